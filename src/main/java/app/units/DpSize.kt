package app.units

@JvmInline
value class DpSize(val packedValue: Long) {

    // The width is kept in the upper 32 bits
    val width: Dp
        get() = Dp(Float.fromBits((packedValue shr 32).toInt()))

    // The height is kept in the lower 32 bits
    val height: Dp
        get() = Dp(Float.fromBits((packedValue and 0xFFFFFFFFL).toInt()))

    override fun toString(): String {
        // Compared by raw bits, so only this exact pattern prints as Unspecified; other values
        // print as sizes.
        if (packedValue == Unspecified.packedValue) {
            return "DpSize.Unspecified"
        }

        return "$width x $height"
    }

    companion object {
        val Zero = DpSize(0L)

        val Unspecified = DpSize(0x7FC00000_7FC00000L)
    }
}
