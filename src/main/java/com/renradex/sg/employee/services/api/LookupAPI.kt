package com.renradex.sg.employee.services.api

/**
 * Created by AppService; the app makes no Lookup API call.
 */
interface LookupAPI
