package util

import java.util.Calendar

/**
 * Copies this calendar's wall-clock date and time (year to millisecond) into [target], which keeps
 * its own time zone: the same clock reading, seen in the target's zone.
 */
fun Calendar.copyFields(target: Calendar) {
    target.set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH),
        get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE), get(Calendar.SECOND))
    target.set(Calendar.MILLISECOND, get(Calendar.MILLISECOND))
}
