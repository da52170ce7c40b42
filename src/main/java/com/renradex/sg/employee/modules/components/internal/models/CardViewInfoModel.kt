/*
 * Holds the title, subtitle, button texts, switch text and an ordered list of label/value rows for
 * one card, and shows each text only when it is non-empty. The add methods turn doubles, dates and
 * field models into row strings. Null values go through addItem, where showNullValues decides
 * whether a blank row is kept. Selection is asked of the attached listener using this card's
 * index.
 */
package com.renradex.sg.employee.modules.components.internal.models

import android.view.View

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.UTCToLocal
import com.renradex.sg.employee.helpers.utils.getFormattedMoney
import com.renradex.sg.employee.helpers.utils.localToUTC
import com.renradex.sg.employee.helpers.utils.toStr
import com.renradex.sg.employee.helpers.utils.Translation
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.services.models.BaseModel
import com.renradex.sg.employee.services.models.FieldInfoModel

/**
 * Model class holding the data displayed in a card view.
 */
class CardViewInfoModel(
    var title: String = ""
) : BaseModel() {

    /**
     * Must be set before rows are added, because it only affects rows added afterwards.
     */
    var showNullValues: Boolean = false
    /**
     * The position passed to the listener's isSelected, which is -1 until assigned.
     */
    var index = -1
    var subtitle: String = ""
    var color = ContextUtil.getInstance().getColor(R.color.colorAccent2)
    var buttonText1: String = ""
    var buttonText2: String = ""
    var switchBtnText: String = ""
    val listLabelValues: MutableList<LabelValueModel> = mutableListOf()
    var translation: Translation = Translation()
    var cardViewListener: CardViewInterface? = null

    fun getTitleVisibility(): Int {
        return if (title != "") View.VISIBLE else View.GONE
    }

    fun getSubtitleVisibility(): Int {
        return if (subtitle != "") View.VISIBLE else View.GONE
    }

    fun getButton1Visibility(): Int {
        return if (buttonText1 != "") View.VISIBLE else View.GONE
    }

    fun getButton2Visibility(): Int {
        return if (buttonText2 != "") View.VISIBLE else View.GONE
    }

    fun getSwitchVisibility(): Int {
        return if (switchBtnText != "") View.VISIBLE else View.GONE
    }

    /**
     * With no listener attached, the card reports that it is not selected.
     */
    fun isSelected(): Boolean {
        return cardViewListener?.isSelected(index) ?: false
    }


    fun addDoubleItem(
        label: String,
        value: Double?,
        currency: String? = null,
        decimalPlace: Int = 2
    ) {
        if (value == null) {
            addItem(label, null)
        } else {
            // with 2 decimal places, format the value as money with the currency
            if (decimalPlace == 2) {
                listLabelValues.add(
                    LabelValueModel(
                        label,
                        value.getFormattedMoney(currency)
                    )
                )

                // else, simply convert the double value to string only and ignore the currency
            } else listLabelValues.add(LabelValueModel(label, value.toStr(decimalPlace)))
        }
    }

    /**
     * A non-null value is added as is, even when empty. A null value adds a row with an empty
     * value only when showNullValues is true.
     */
    fun addItem(label: String, value: String?) {
        value?.let {
            listLabelValues.add(LabelValueModel(label, it))
        } ?: run {
            if (showNullValues) listLabelValues.add(LabelValueModel(label, ""))
        }
    }

    fun addImgItem(label: String, imgUrl: String?, actionListener: ActionListener?) {
        // Nothing is added when imgUrl is null, whatever showNullValues says. The row's value is
        // empty, and the URL and listener are carried on the row model.
        imgUrl?.let {
            with(LabelValueModel(label, "", it)) {
                this.actionListener = actionListener
                listLabelValues.add(this)
            }
        }
    }

    fun addDateItem(
        label: String,
        date: String?,
        format: String = "dd MMM yyyy HH:mm:ss"
    ) {
        date?.let {
            // The local date string is converted to UTC and back to local time in the requested
            // format, then translated. The !! throws if localToUTC returns null.
            val utc = date.localToUTC()
            val localTime = utc!!.UTCToLocal(format)
            val displayDate = translation.getStrDateTranslation(localTime)
            listLabelValues.add(LabelValueModel(label, displayDate))
        } ?: run { addItem(label, null) }
    }

    fun addItems(items: List<FieldInfoModel?>) {
        items.forEach {
            // Null entries and fields whose canShow is false are skipped. Shown fields get a
            // translated label and can still meet the null-value rule in addItem.
            if (it != null && it.canShow())
                addItem(
                    translation.getLabelTranslation(it.label),
                    it.getDisplayValueStr()
                )
        }
    }

}
