package com.renradex.sg.employee.config

import com.renradex.sg.employee.BuildConfig

/**
 * Build settings of the app (flavor hreLive).
 */
object AppConfig {
    val LOGGER_ENABLED = BuildConfig.DEBUG

    const val FRESHCHAT_API_ID = "renradex-employee"
    const val FRESHCHAT_API_KEY = "renradex-employee-chat"
    const val FRESHCHAT_DOMAIN = "msdk.freshchat.com"

    const val CLIENT_ID = "renradex-employee-android"
    const val CLIENT_SECRET = "b7c1e4f09a2d4e6f8a3b5c7d9e1f2a4b"

    // key of the working host in the base-URL lookup's answer (see APIUrlModel)
    const val BASE_URL = "hre_base_domain"

    const val LIVENESS_KEY = "renradex-employee-liveness"
}
