package time

import java.util.Date

/**
 * The same wall-clock reading moved by offset milliseconds (a site's zone offset, negative west
 * of GMT).
 */
fun Date.shiftByOffset(offset: Long): Date = Date(time + offset)
