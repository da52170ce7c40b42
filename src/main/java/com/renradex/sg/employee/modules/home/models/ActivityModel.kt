package com.renradex.sg.employee.modules.home.models

import androidx.core.text.HtmlCompat
import com.renradex.sg.employee.services.models.SerializableModel

/**
 * One entry of the user's recent activities, as read by item_activity_view.
 */
class ActivityModel : SerializableModel() {
    var id: Int? = null
    var name: String? = null
    var photo: String? = null
    var date: String? = null
    var content: String? = null

    /**
     * The content may carry simple HTML markup (e.g. <b>); it is shown as plain text.
     */
    fun formattedContent(): String = HtmlCompat.fromHtml(content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
}
