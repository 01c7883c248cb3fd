package util

import java.util.Calendar

/**
 * Sets target's wall-clock fields (date and time of day down to the millisecond) to this
 * calendar's, each read in this calendar's own zone; target keeps its zone.
 */
fun Calendar.copyFields(target: Calendar) {
    target.set(Calendar.YEAR, get(Calendar.YEAR))
    target.set(Calendar.MONTH, get(Calendar.MONTH))
    target.set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH))
    target.set(Calendar.HOUR_OF_DAY, get(Calendar.HOUR_OF_DAY))
    target.set(Calendar.MINUTE, get(Calendar.MINUTE))
    target.set(Calendar.SECOND, get(Calendar.SECOND))
    target.set(Calendar.MILLISECOND, get(Calendar.MILLISECOND))
}
