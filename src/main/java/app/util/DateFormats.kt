/*
 * Supplies an ISO-8601 style date formatter for each thread, shared by the Date.format extension
 * and DateParser, along with DateParser's class name as a log tag.
 */
package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormats {

    private val tag = DateParser::class.java.simpleName
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private val dateFormat = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
    }

    fun getDateFormat(): SimpleDateFormat {
        return dateFormat.get()!!
    }

    fun getTag() = tag

}

fun Date.format(): String {
    return DateFormats.getDateFormat().format(this)
}
