/*
 * Read-only row that shows either text or an image. A non-empty imgUrl hides the value view and
 * shows the image; the default empty imgUrl does the reverse.
 */
package com.renradex.sg.employee.modules.components.internal.models

import android.view.View
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.services.models.BaseModel
import com.orhanobut.logger.Logger

class LabelValueModel (
    val label: String,
    var displayValue: String,
    val imgUrl: String = ""
) : BaseModel() {
    var actionListener: ActionListener? = null

    val valueVisibility: Int
        get() {
            return (if (imgUrl == "") View.VISIBLE else View.GONE)
        }

    val imgVisibility: Int
        get() {
            return (if (imgUrl != "") View.VISIBLE else View.GONE)
        }

    fun onImgClicked(view: View) {
        Logger.d("START")
        // Nothing happens when no actionListener is set.
        actionListener?.handleAction("showImagePreview", mapOf("url" to imgUrl))
    }
}
