package com.renradex.sg.employee.services.api

/**
 * Created by AppService; the app makes no Company API call.
 */
interface CompanyAPI
