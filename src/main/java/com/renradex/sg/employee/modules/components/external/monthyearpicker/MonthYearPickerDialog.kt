package com.renradex.sg.employee.modules.components.external.monthyearpicker

import android.app.Activity
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.afollestad.materialdialogs.MaterialDialog
import com.renradex.sg.employee.R
import java.util.Calendar

/**
 * Dialog with a month and a year wheel. OK reports the chosen year and 0-based month index into
 * listMonths; "All" reports that no month filter is wanted; Cancel reports nothing.
 */
class MonthYearPickerDialog(
    private val activity: Activity,
    private val monthIndex: Int,
    private val year: Int,
    private val listMonths: List<String>,
    private val listener: OnDateSetListener
) {

    interface OnDateSetListener {
        fun onYearMonthSet(year: Int, month: Int)
        fun onAllSelected()
    }

    fun show() {
        val monthPicker = NumberPicker(activity).apply {
            minValue = 0
            maxValue = listMonths.size - 1
            displayedValues = listMonths.toTypedArray()
            value = monthIndex.coerceIn(0, listMonths.size - 1)
        }
        val yearPicker = NumberPicker(activity).apply {
            // years run from the first payslip year (2014) to this year
            minValue = minOf(FIRST_YEAR, year)
            maxValue = maxOf(Calendar.getInstance().get(Calendar.YEAR), year)
            value = year
        }
        val layout = LinearLayout(activity).apply {
            gravity = Gravity.CENTER
            addView(monthPicker)
            addView(yearPicker)
        }

        MaterialDialog.Builder(activity)
            .customView(layout, false)
            .positiveText(R.string.ok)
            .negativeText(R.string.cancel)
            .neutralText(R.string.all)
            .onPositive { _, _ -> listener.onYearMonthSet(yearPicker.value, monthPicker.value) }
            .onNeutral { _, _ -> listener.onAllSelected() }
            .show()
    }

    companion object {
        const val FIRST_YEAR = 2014
    }
}
