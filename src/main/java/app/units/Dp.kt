/*
 * Wraps a Float as an ordered dp measure, with NaN marking the Unspecified value.
 */
package app.units

@JvmInline
value class Dp(val value: Float) : Comparable<Dp> {

    /**
     * Float.compareTo gives a total order, ranking NaN above Infinity and -0f below 0f.
     */
    override operator fun compareTo(other: Dp): Int {
        return value.compareTo(other.value)
    }

    override fun toString(): String {
        if (value.isNaN()) {
            return "Dp.Unspecified"
        }

        return "$value.dp"
    }

    companion object {
        val Zero = Dp(0f)

        val Infinity = Dp(Float.POSITIVE_INFINITY)

        val Unspecified = Dp(Float.NaN)
    }
}
