// Stand-in for khronos (Kotlin date extensions, not served): the one extension the app imports.
package khronos

import java.text.SimpleDateFormat
import java.util.Date

/** Formats the date with a SimpleDateFormat pattern in the default locale and time zone. */
fun Date.toString(format: String): String = SimpleDateFormat(format).format(this)
