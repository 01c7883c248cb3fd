/*
 * Holds the zone that newCalendar uses, captured from the JVM default when the object is first
 * initialized.
 */
package app.display

import java.util.TimeZone

object TimeZoneHolder {
    private var timeZone: TimeZone = TimeZone.getDefault()
    fun getTimeZone() = timeZone
}
