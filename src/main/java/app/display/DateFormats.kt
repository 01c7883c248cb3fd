/*
 * Converts between java.util.Date and java.time values in a time zone the caller gives, and
 * formats dates with a "-" fallback.
 */
package app.display

import java.text.DateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Date
import java.util.TimeZone

fun Date.formatDate(dateFormat: DateFormat) = dateFormat.format(this) ?: "-"

fun LocalDateTime.toLegacyDate(timeZone: TimeZone): Date =
    Date.from(this.atZone(timeZone.toZoneId()).toInstant())

fun Date.toLocalDate(timeZone: TimeZone): LocalDate =
    this.toInstant().atZone(timeZone.toZoneId()).toLocalDate()
