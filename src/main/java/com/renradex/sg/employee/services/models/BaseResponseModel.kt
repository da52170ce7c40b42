/*
 * Shared parent of the response models, adding nothing to the serializable base.
 */
package com.renradex.sg.employee.services.models

open class BaseResponseModel : SerializableModel()
