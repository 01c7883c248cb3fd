/*
 * Represents a width and height as float bit patterns in one Long, with the width high and the
 * height low. One packed value, SZ_UNSPECIFIED, marks a size with no dimensions. width, height,
 * minDimension, isEmpty and times call checkFailed on it first, while toString tests for it and
 * prints Size.Unspecified.
 */
package ui.geometry

import kotlin.math.min

private const val SZ_UNSPECIFIED = 0x7FC00000_7FC00000L

/**
 * Immutable size with width and height packed into a Long.
 */
@JvmInline
value class Size(val packedValue: Long) {

    val width: Float
        get() {
            if (packedValue == SZ_UNSPECIFIED) checkFailed("Size is unspecified")
            return Float.fromBits((packedValue shr 32).toInt())
        }

    val height: Float
        get() {
            if (packedValue == SZ_UNSPECIFIED) checkFailed("Size is unspecified")
            return Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())
        }

    /**
     * The 0x7FFFFFFF masks clear each sign bit, so the result is the smaller absolute value: a
     * width of -10 and a height of 4 gives 4.
     */
    val minDimension: Float
        get() {
            if (packedValue == SZ_UNSPECIFIED) checkFailed("Size is unspecified")
            return min(
                Float.fromBits(((packedValue shr 32) and 0x7FFFFFFFL).toInt()),
                Float.fromBits((packedValue and 0x7FFFFFFFL).toInt()),
            )
        }

    fun isEmpty(): Boolean {
        if (packedValue == SZ_UNSPECIFIED) checkFailed("Size is unspecified")
        // Negative components are masked off, so the size is empty when either one is zero or negative.
        val masked = packedValue and (((packedValue and -9223372034707292160L) ushr 31) * -1).inv()
        return (masked and 0xFFFFFFFFL) == 0L || (masked ushr 32) == 0L
    }

    /**
     * Scales both dimensions by the same factor, so (2, 3) times 1.5 gives (3, 4.5).
     */
    operator fun times(operand: Float): Size {
        if (packedValue == SZ_UNSPECIFIED) checkFailed("Size is unspecified")
        return Size(
            Packer.pack(
                Float.fromBits((packedValue shr 32).toInt()) * operand,
                Float.fromBits((packedValue and 0xFFFFFFFFL).toInt()) * operand,
            )
        )
    }

    override fun toString(): String {
        return if (packedValue != SZ_UNSPECIFIED)
            "Size(${FloatFormatter.format(width, 1)}, ${FloatFormatter.format(height, 1)})"
        else "Size.Unspecified"
    }

    private object Packer {
        fun pack(width: Float, height: Float): Long =
            (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xFFFFFFFFL)
    }

    companion object {
        /**
         * Both halves hold zero bits, which read back as a width of 0 and a height of 0.
         */
        val Zero: Size = Size(0L)
        val Unspecified: Size = Size(SZ_UNSPECIFIED)
    }
}
