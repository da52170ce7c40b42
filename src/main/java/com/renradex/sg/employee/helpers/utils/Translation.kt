/*
 * Maps dates, month abbreviations, statuses, event types and free-text labels to localized strings
 * from the app's resources, reading each one through ContextUtil's shared instance. Most lookups
 * match exact English keys and return the resource string. When no key matches, months and days
 * give empty text, while statuses, event types and labels are returned unchanged.
 * getStrDateTranslation relies on listShortMonths and getShortMonthTranslation, and
 * getLabelTranslation relies on stringToKey to turn a label into a resource name.
 */
package com.renradex.sg.employee.helpers.utils

import android.content.Context
import com.renradex.sg.employee.R
import java.util.Date

class Translation {
    /**
     * Filled once when the instance is constructed; index 0 holds the January resource, so
     * getMonthTranslation indexes it with a zero-based month.
     */
    var listTranslationMonths = arrayOf(
            ContextUtil.getInstance().getString(R.string.january),
            ContextUtil.getInstance().getString(R.string.february),
            ContextUtil.getInstance().getString(R.string.march),
            ContextUtil.getInstance().getString(R.string.april),
            ContextUtil.getInstance().getString(R.string.may),
            ContextUtil.getInstance().getString(R.string.june),
            ContextUtil.getInstance().getString(R.string.july),
            ContextUtil.getInstance().getString(R.string.august),
            ContextUtil.getInstance().getString(R.string.september),
            ContextUtil.getInstance().getString(R.string.october),
            ContextUtil.getInstance().getString(R.string.november),
            ContextUtil.getInstance().getString(R.string.december))
    /**
     * Scanned in order by getStrDateTranslation; each entry matches a case in
     * getShortMonthTranslation, so every listed abbreviation gets replaced.
     */
    var listShortMonths = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

    fun getMonthTranslation(date: Date): String {
        // The "M" text is parsed as an Int and reduced by one, so "3" selects index 2 (the march
        // string), followed by a space and the "yyyy" text. A value outside 1 to 12 throws
        // ArrayIndexOutOfBoundsException.
        return listTranslationMonths[date.toString("M").toInt().minus(1)] + " " + date.toString("yyyy")
    }

    fun getShortMonthTranslation(month: String): String {
        // Matching is exact and case-sensitive, so "jan" or "January" falls through to the empty
        // result.
        when (month) {
            "Jan" -> return ContextUtil.getInstance().getString(R.string.jan)
            "Feb" -> return ContextUtil.getInstance().getString(R.string.feb)
            "Mar" -> return ContextUtil.getInstance().getString(R.string.mar)
            "Apr" -> return ContextUtil.getInstance().getString(R.string.apr)
            "May" -> return ContextUtil.getInstance().getString(R.string.may_)
            "Jun" -> return ContextUtil.getInstance().getString(R.string.jun)
            "Jul" -> return ContextUtil.getInstance().getString(R.string.jul)
            "Aug" -> return ContextUtil.getInstance().getString(R.string.aug)
            "Sep" -> return ContextUtil.getInstance().getString(R.string.sep)
            "Oct" -> return ContextUtil.getInstance().getString(R.string.oct)
            "Nov" -> return ContextUtil.getInstance().getString(R.string.nov)
            "Dec" -> return ContextUtil.getInstance().getString(R.string.dec)
        }

        return ""
    }

    fun getShortDayTranslation(date: Date): String {
        // The "E" text is compared only with English three-letter abbreviations; any other text
        // yields an empty string.
        when (date.toString("E")) {
            "Mon" -> return ContextUtil.getInstance().getString(R.string.mon)
            "Tue" -> return ContextUtil.getInstance().getString(R.string.tue)
            "Wed" -> return ContextUtil.getInstance().getString(R.string.wed)
            "Thu" -> return ContextUtil.getInstance().getString(R.string.thu)
            "Fri" -> return ContextUtil.getInstance().getString(R.string.fri)
            "Sat" -> return ContextUtil.getInstance().getString(R.string.sat)
            "Sun" -> return ContextUtil.getInstance().getString(R.string.sun)
        }

        return ""
    }

    fun getTranslationStatus(status: String): String {
        when (status) {
            "Draft" -> {
                return ContextUtil.getInstance().getString(R.string.draft)
            }
            "Approved" -> {
                return ContextUtil.getInstance().getString(R.string.approved)
            }
            "Rejected" -> {
                return ContextUtil.getInstance().getString(R.string.rejected)
            }
            "Cancelled" -> {
                return ContextUtil.getInstance().getString(R.string.cancelled)
            }
            "Processed" -> {
                return ContextUtil.getInstance().getString(R.string.processed)
            }
            "Deleted" -> {
                return ContextUtil.getInstance().getString(R.string.deleted)
            }
            "Pending Approval" -> {
                return ContextUtil.getInstance().getString(R.string.pending_approval)
            }
            "Pending Cancellation Approval" -> {
                // Uses the same pending_cancellation string as the "Pending Cancellation" case
                // below.
                return ContextUtil.getInstance().getString(R.string.pending_cancellation)
            }
            "Pending Recommendation" -> {
                return ContextUtil.getInstance().getString(R.string.pending_recommendation)
            }
            "Pending Cancellation" -> {
                return ContextUtil.getInstance().getString(R.string.pending_cancellation)
            }
        }

        // Unknown statuses are returned unchanged rather than emptied.
        return status
    }

    fun getStrDateTranslation(date: String): String {
        var newDate = date
        for (month in listShortMonths) {
            // Every occurrence is replaced, so "12 Mar 2020" becomes "12 " plus the mar string
            // plus " 2020"; text with no abbreviation comes back as is.
            newDate = newDate.replace(month, getShortMonthTranslation(month))
        }
        return newDate
    }

    // Looks up a string resource named after the label; falls back to the label itself
    fun getLabelTranslation(label: String): String {
        // The !! throws NullPointerException if ContextUtil does not yet hold a context.
        val context = ContextUtil.getInstance().context!!
        // getIdentifier returns 0 when no string resource has that name, for example when "Leave
        // Type" becomes "leave_type" but no such key exists.
        val identifier = context.resources.getIdentifier(stringToKey(label), "string", context.packageName)
        return if (identifier != 0) ContextUtil.getInstance().getString(identifier)
        else label
    }

    fun getEventTypeTranslation(type: String): String {
        when (type) {
            "Reminder" -> return ContextUtil.getInstance().getString(R.string.reminder)
            "Holiday" -> return ContextUtil.getInstance().getString(R.string.holiday)
            "Anniversary" -> return ContextUtil.getInstance().getString(R.string.anniversary)
            "Birthday" -> return ContextUtil.getInstance().getString(R.string.birthday)
        }
        // Other event types are returned unchanged.
        return type
    }

    // Strips non-alphanumeric characters, joins words with underscores and lowercases the result
    fun stringToKey(string: String): String {
        // Whitespace is kept at this step, so "Start Date (UTC)" becomes "Start Date UTC".
        var key = Regex("[^A-Za-z0-9\\s]").replace(string, "")
        // Only runs of spaces become a single underscore; tabs and newlines stay. The example ends
        // as "start_date_utc".
        key = Regex("( )+").replace(key, "_").toLowerCase()
        return key
    }
}
