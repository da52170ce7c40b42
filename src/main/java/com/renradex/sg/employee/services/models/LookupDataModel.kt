package com.renradex.sg.employee.services.models

/**
 * An entry of the server's lookup data.
 */
class LookupDataModel : SerializableModel()
