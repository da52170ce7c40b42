/*
 * Face authentication settings read from JSON, including a confidence threshold that falls back to
 * a fixed default.
 */
package com.renradex.sg.employee.modules.attendance.models

import com.renradex.sg.employee.services.models.SerializableModel
import com.squareup.moshi.Json

class FaceAuthenticationSettingsModel : SerializableModel() {
    companion object {
        const val DEFAULT_CONFIDENCE_LEVEL: Double = 85.0
    }

    @Json(name = "api_key")
    var apiKey: String? = null

    @Json(name = "api_secret")
    var apiSecret: String? = null

    @Json(name = "confidence_level")
    var confidenceLevel: Double? = null

    @Json(name = "android_liveness_key")
    var livenessKey: String? = null

    /**
     * Returns the parsed confidence_level when present and DEFAULT_CONFIDENCE_LEVEL otherwise, so
     * a missing key gives 85.0.
     */
    fun getConfidenceLevel(): Double {
        confidenceLevel?.let {
            return it
        }

        return DEFAULT_CONFIDENCE_LEVEL
    }
}
