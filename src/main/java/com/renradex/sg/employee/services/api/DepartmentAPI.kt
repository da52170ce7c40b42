package com.renradex.sg.employee.services.api

/**
 * Created by AppService; the app makes no Department API call.
 */
interface DepartmentAPI
