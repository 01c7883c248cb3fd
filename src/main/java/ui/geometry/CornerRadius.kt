/*
 * Stores the horizontal and vertical corner radii as float bit patterns in one Long, with radiusX
 * in the high 32 bits and radiusY in the low 32.
 */
package ui.geometry

/**
 * Immutable pair of X/Y radii for rounded corners.
 */
@JvmInline
value class CornerRadius(val packedValue: Long) {

    val radiusX: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    val radiusY: Float
        get() = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())

    /**
     * Equal radii print as circular, and unequal ones as elliptical.
     */
    override fun toString(): String =
        if (radiusX == radiusY) "CornerRadius.circular(${FloatFormatter.format(radiusX, 1)})"
        else "CornerRadius.elliptical(${FloatFormatter.format(radiusX, 1)}, ${FloatFormatter.format(radiusY, 1)})"

    companion object {
        val Zero: CornerRadius = CornerRadius(CornerRadiusPacker.pack(0f))
    }
}
