/*
 * Represents a 2D point or displacement whose x and y float bit patterns share one Long, with x in
 * the high half and y in the low half. Each arithmetic operator unpacks both coordinates, computes
 * each lane separately and repacks the results through create, so every result is a new value.
 */
package ui.geometry

import kotlin.math.sqrt

@JvmInline
value class Offset(val packedValue: Long) {

    val x: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    val y: Float
        get() = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())

    /**
     * Gives the Euclidean length from the origin, so (3, 4) gives 5. distanceSquared skips the
     * square root.
     */
    val distance: Float get() = sqrt(x * x + y * y)

    val distanceSquared: Float get() = x * x + y * y

    // Lane-wise check that neither packed coordinate is NaN or infinite.
    val isFinite: Boolean
        get() {
            val lo = packedValue and 0x7FFFFFFF_7FFFFFFFL
            return ((lo + 0x00800000_00800000L) and -9223372034707292160L) == 0L
        }

    fun copy(x: Float = this.x, y: Float = this.y): Offset = create(x, y)

    // ---- Operator functions ----

    operator fun plus(other: Offset): Offset = create(x + other.x, y + other.y)
    operator fun minus(other: Offset): Offset = create(x - other.x, y - other.y)
    operator fun times(operand: Float): Offset = create(x * operand, y * operand)
    operator fun div(operand: Float): Offset = create(x / operand, y / operand)

    // Flips the sign bit of both packed coordinates.
    operator fun unaryMinus(): Offset = Offset(packedValue xor -9223372034707292160L)

    // ---- Companion ----

    companion object {
        val Zero: Offset = create(0f, 0f)
        val Infinite: Offset = create(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
        val Unspecified: Offset = create(Float.NaN, Float.NaN)

        private fun create(x: Float, y: Float): Offset =
            Offset(Packer.pack(x, y))

        private object Packer {
            // y's raw bits are masked to 32 bits because toLong sign-extends a negative Int, which
            // for a negative y would fill x's half with ones.
            fun pack(x: Float, y: Float): Long =
                (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
        }
    }

    override fun toString(): String =
        if (OffsetChecks.isSpecified(packedValue))
            "Offset(${FloatFormatter.format(x, 1)}, ${FloatFormatter.format(y, 1)})"
        else
            "Offset.Unspecified"
}
