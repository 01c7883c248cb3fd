/*
 * Converts between epoch milliseconds and fractional seconds; toMillis truncates, so 1.2345 gives
 * 1234, and formatDecimal rounds 1.23456 to "1.235".
 */
package app.core4

import java.util.TimeZone

fun nowSeconds(): Double = toSeconds(System.currentTimeMillis())

fun toSeconds(value: Long): Double = value * 0.001

fun toMillis(value: Double): Long = (value * 1000).toLong()

fun formatDecimal(value: Double, decimals: Int = 3): String =
    String.format("%.${decimals}f", value)

fun isPast(timestamp: Double): Boolean = nowSeconds() > timestamp

/**
 * Includes daylight saving at the current instant; a UTC+5:30 zone yields 19800.
 */
fun timezoneOffsetSeconds(): Int {
    return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000
}
