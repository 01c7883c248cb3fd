package app.units

@JvmInline
value class DpOffset(val packedValue: Long) {

    // The x value is kept in the upper 32 bits
    val x: Dp
        get() = Dp(Float.fromBits((packedValue shr 32).toInt()))

    // The y value is kept in the lower 32 bits
    val y: Dp
        get() = Dp(Float.fromBits((packedValue and 0xFFFFFFFFL).toInt()))

    override fun toString(): String {
        if (packedValue == Unspecified.packedValue) {
            return "DpOffset.Unspecified"
        }

        return "($x, $y)"
    }

    companion object {
        val Zero = DpOffset(0L)

        /**
         * Both 32-bit halves hold the same bit pattern, so x and y decode to identical values.
         */
        val Unspecified = DpOffset(0x7FC00000_7FC00000L)
    }
}
