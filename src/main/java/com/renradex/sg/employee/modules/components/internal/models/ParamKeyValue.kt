/*
 * Holds the request data of one form field and turns it into multipart parts: text becomes form
 * RequestBody entries keyed by name, and a Uri becomes a single file part.
 */
package com.renradex.sg.employee.modules.components.internal.models

import android.graphics.Bitmap
import android.net.Uri
import com.renradex.sg.employee.helpers.utils.FileUtils
import com.orhanobut.logger.Logger
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ParamKeyValue {
    var key = ""
    var strValue = ""
    var bitmap: Bitmap? = null
    var fileUri: Uri? = null
    var fileName = ""
    val map = mutableMapOf<String, Any>()
    var removeAttachment = false

    fun createMultiBodyParts(): Map<String, RequestBody> {
        val result = mutableMapOf<String, RequestBody>()

        // Skipped when key or value is empty; map entries are added afterwards and replace an
        // entry with the same key.
        if (this.key != "" && this.strValue != "") {
            val paramValue = RequestBody.create(MultipartBody.FORM, this.strValue)
            result[this.key] = paramValue
        }

        for ((key, value) in this.map) {
            // Each map value must be a String, or the cast throws.
            val paramValue = RequestBody.create(MultipartBody.FORM, value as String)
            result[key] = paramValue
        }

        return result
    }

    fun createFilePart(): MultipartBody.Part? {
        Logger.d("fileUri=${this.fileUri}")
        // Returns null without a Uri; otherwise it records the file name that FileUtils returns.
        return this.fileUri?.let {
            val (_fileName, part) = FileUtils.createFilePart(this.key, it)
            fileName = _fileName
            Logger.d("fileName=${this.fileName}")
            part
        }
    }
}
