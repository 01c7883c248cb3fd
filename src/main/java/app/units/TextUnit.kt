/*
 * Packs a unit-type index into bits 32–39 and a float's raw bits into the low 32 bits of one Long.
 * The getters unpack these, and toString formats the value by its type.
 */
package app.units

@JvmInline
value class TextUnit(val packedValue: Long) {

    // The unit type index is kept in bits 32 to 39
    val rawType: Long
        get() = packedValue and 0xFF00000000L

    /**
     * The index selects from units, so 0 is Unspecified, 1 is Sp and 2 is Em; any higher index
     * throws ArrayIndexOutOfBoundsException.
     */
    val unitType: TextUnitType
        get() = units[(rawType ushr 32).toInt()]

    // The value is kept in the lower 32 bits
    val value: Float
        get() = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())

    /**
     * Compares the raw type with index 1 shifted left by 32, which matches Sp without an array
     * lookup.
     */
    val isSp: Boolean
        get() = rawType == 0x100000000L

    override fun toString(): String {
        val unitType = unitType

        return when {
            unitType == TextUnitType.Unspecified -> "Unspecified"
            unitType == TextUnitType.Sp -> "$value.sp"
            unitType == TextUnitType.Em -> "$value.em"
            else -> "Invalid"
        }
    }

    companion object {
        private val units: Array<TextUnitType> = arrayOf(
            TextUnitType.Unspecified,
            TextUnitType.Sp,
            TextUnitType.Em
        )

        val Unspecified = TextUnitFactory.createTextUnit(0L, Float.NaN)
    }
}
