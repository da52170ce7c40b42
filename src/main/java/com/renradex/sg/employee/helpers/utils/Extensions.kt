package com.renradex.sg.employee.helpers.utils

import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap

//region Date
fun Date.isSameMonthYearTo(date2: Date): Boolean {
    // Compares formatted strings, so day and time are ignored: 1 Sep and 30 Sep 2020 both give
    // "202009". Formatting uses the default time zone.
    val thisMonthYear = this.toString("yyyyMM")
    val otherMonthYear = date2.toString("yyyyMM")

    return thisMonthYear == otherMonthYear
}

fun Date.isSameYearTo(date2: Date): Boolean {
    val thisYear = this.toString("yyyy")
    val otherYear = date2.toString("yyyy")
    return thisYear == otherYear
}

/**
 * Returns a new date object which has [monthsToAdd] added (can be negative) to the month of the original date.
 * @param monthsToAdd The number of months to add (can be negative).
 * @return The new date.
 */
fun Date.addMonths(monthsToAdd: Int): Date {
    // Calendar clamps the day when the target month is shorter, e.g. 31 Jan plus one month gives
    // the last day of February.
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.MONTH, monthsToAdd)

    return calendar.time
}

/**
 * Returns a new date object which has [daysToAdd] added (can be negative)
 * @param daysToAdd The number of days to add (can be negative).
 * @return The new date.
 */
fun Date.addDays(daysToAdd: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.DATE, daysToAdd)

    return calendar.time
}

fun Date.getStringRange(endDate: Date): String {
    val startDate = this
    return when {
        // The first check matches only the same millisecond, the second any two times on the same
        // day, which give one date.
        startDate == endDate -> {
            startDate.toString("dd MMM yyyy")
        }
        startDate.toString("yyyyMMdd") == endDate.toString("yyyyMMdd") -> {
            startDate.toString("dd MMM yyyy")
        }
        startDate.isSameMonthYearTo(endDate) -> { // 1 to 30 Sep 2020
            "${startDate.toString("dd")} to ${endDate.toString("dd MMM yyyy")}"
        }
        startDate.isSameYearTo(endDate) -> { // 1 Jun to 2 Sep 2020
            "${startDate.toString("dd MMM")} to ${endDate.toString("dd MMM yyyy")}"
        }
        else -> {
            "${startDate.toString("dd MMM yyyy")} to ${endDate.toString("dd MMM yyyy")}"
        }
    }
}

/**
 * Locale.US keeps month names in English whatever the device locale. A new formatter is built on
 * each call because SimpleDateFormat is not thread-safe.
 */
fun Date.toString(format: String, locale: Locale = Locale.US) =
    SimpleDateFormat(format, locale).format(this)!!
//endregion

//region Double
/**
 * this will format the double to string with [decimalPlace] decimal places.
 * eg: 1.2345 (2 decimal place will become) 1.23
 * eg: 1.2345 (1 decimal place will become) 1.2
 * eg: 1.2345 (0 decimal place will become) 1
 */
fun Double.toStr(decimalPlace: Int = 2) = String.format("%." + decimalPlace + "f", this)

/**
 * Convert the count to a string representation suffixed with the appropriate decade shortcode.
 *
 * @return A string representation of the count with a suffix.
 */
fun Double.abbreviate(): String {
    // Filled on first use; floorEntry below picks the largest threshold not above the value.
    if (suffixes.isEmpty()) {
        suffixes[1e3] = "K"
        suffixes[1e6] = "M"
        suffixes[1e9] = "G"
        suffixes[1e12] = "T"
        suffixes[1e15] = "P"
        suffixes[1e18] = "E"
    }
    // Double.MIN_VALUE is the smallest positive double, not the most negative one.
    if (this == Double.MIN_VALUE) return 1.0.abbreviate()
    if (this < 0) return "-${(-this).abbreviate()}"
    // Formatted with at most one decimal, e.g. 12.34 gives "12.3".
    if (this < 1000) return "${this.format(0, 1)}" //deal with easy case
    // Never null here, because the value is at least 1000 and 1e3 is the smallest key.
    val entry = suffixes.floorEntry(this)
    val divideBy = entry!!.key
    val suffix = entry.value

    // Example: 1234 uses 1e3, so truncated is 12.34, and 12.34 / 10 formats as "1.2K". 1,500,000
    // gives 15, then "1.5M".
    val truncated = this / (divideBy / 10) //the number part of the output times 10
    val hasDecimal = truncated < 100 && truncated / 10.0 != truncated / 10.toDouble()
    return if (hasDecimal) "${(truncated / 10.0).format(0, 1)}$suffix"
    else "${(truncated / 10.toDouble()).format(0, 1)}$suffix"
}

fun Double.getFormattedMoney(
    currency: String? = "",
    putSpace: Boolean = false,
    showAllDecimal: Boolean = false
): String {
    val doubleFormatter = getDoubleFormatter()

    // A null or empty currency adds no prefix. With showAllDecimal the raw Double.toString is
    // used, so "$1234.5" rather than "$1,234.50".
    return if (currency != null && currency != "") {
        var cur = currency
        if (putSpace) cur += " "
        if (showAllDecimal) {
            cur + this
        } else {
            cur + doubleFormatter.format(this)
        }
    } else {
        doubleFormatter.format(this)
    }
}

/*
    eg:number = 1234.5671
    min = 0
    max = 2
    output = 1,234.57
 */
fun Double.format(minFracDigits: Int = 0, maxFracDigits: Int = 1) =
    getDoubleFormatter(minFracDigits, maxFracDigits).format(this)!!

fun Double.format(showDecimalIfHave: Boolean) =
    if (showDecimalIfHave && (this % 1 != 0.0)) format() else format(0, 0)

/**
 * The integer instance rounds HALF_EVEN and groups by the default locale. With the defaults,
 * 1234.5671 gives "1,234.57" and 0.125 gives "0.12".
 */
fun getDoubleFormatter(minFracDigits: Int = 2, maxFracDigits: Int = 2): NumberFormat {
    val numberFormatter = NumberFormat.getIntegerInstance()
    numberFormatter.maximumFractionDigits = maxFracDigits
    numberFormatter.minimumFractionDigits = minFracDigits
    return numberFormatter
}
//endregion

fun Int.getOrdinal(): String = when (this) {
    in 1..31 -> {
        // Only 1..31 get a suffix; 11, 12 and 13 fall through to "th". The result keeps a trailing
        // space, e.g. "2nd ".
        when (this) {
            1, 21, 31 -> "${this}st "
            2, 22 -> "${this}nd "
            3, 23 -> "${this}rd "
            else -> "${this}th "
        }
    }
    else -> ""
}

/**
 * getFileNameFromPathStr("/storage/emulated/0/Android/data/Android/data/com.renradex.sg.employee/files/Pictures/Android/data/Android/data/com.renradex.sg.employee/files/Pictures/Android/data/Android/data/com.renradex.sg.employee/files/Pictures/Android/data/Android/data/com.renradex.sg.employee/files/Pictures/Android/data/Android/data/com.renradex.sg.employee/files/Pictures/Android/data/android/data/com.renradex.sg.employee/files/Pictures/Android/data/Pictures/Android/data/com.renradex.sg.employee/files/Pictures/IMG_20200924_101811.jpg")
 * output -> IMG_20200924_101811.jpg
 */
fun String.getFileNameFromPathStr() = this.substring(this.lastIndexOf('/') + 1)

/**
 * converting the double format to string depend on the device's locale
 * eg: "1,234.56" -> 1234.56
 */
fun String.toDoubleWithLocale(): Double {
    // Parsing uses the device locale, so "1.234,56" reads as 1234.56 under German. Unparsable
    // input gives 0.0, which looks the same as a real zero.
    return try {
        (NumberFormat.getInstance(Locale.getDefault()).parse(this))?.toDouble() ?: 0.0
    } catch (e: ParseException) {
        0.0
    }
}

/**
 * converting the date string format to date depend on the input's string format and locale
 */
fun String.toDate(format: String, locale: Locale = Locale.US): Date {
    // Throws ParseException on input that does not match, unlike localToUTC.
    return SimpleDateFormat(format, locale).parse(this)
}

/**
 * convert local datetime to UTC
 * eg: 2020-12-22 18:00:00
 * convert to UTC
 * output -> 2020-12-22 10:00:00
 */
fun String.localToUTC(): Date? {
    val utcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    // The input is read as GMT+08:00 whatever the device zone, so 18:00 becomes the instant 10:00
    // UTC.
    utcFormat.timeZone = TimeZone.getTimeZone("GMT+08:00")
    var createdDate: Date? = null
    try {
        createdDate = utcFormat.parse(this)
    } catch (e: ParseException) {
        // unparsable input gives null
    }
    return createdDate
}

//convert UTC date to local date format
fun Date.UTCToLocal(dateFormat: String, timeZone: TimeZone = TimeZone.getDefault()): String {
    // Month and day names follow the device locale here, unlike toString.
    val df = SimpleDateFormat(dateFormat, Locale.getDefault())
    df.timeZone = timeZone
    return df.format(this)
}

/**
 * Shared by every abbreviate call and filled lazily on the first one.
 */
private val suffixes = TreeMap<Double, String>()
