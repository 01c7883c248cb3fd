/*
 * Implements Density by passing dp-to-sp and sp-to-px arithmetic to a UnitConverter and wrapping
 * the results in TextUnit and Dp.
 */
package app.units

internal data class DensityWithConverter(
    override val density: Float,
    override val fontScale: Float,
    private val converter: UnitConverter,
) : Density {
    override fun toSp(dp: Float) = TextUnitFactory.fromSp(converter.dpToSp(dp))

    /**
     * Em and Unspecified inputs throw IllegalStateException through error.
     */
    override fun toPx(sp: TextUnit): Dp {
        if (sp.unitType != TextUnitType.Sp) {
            error("Only Sp can convert to Px")
        }

        return Dp(converter.spToPx(sp.value))
    }
}
