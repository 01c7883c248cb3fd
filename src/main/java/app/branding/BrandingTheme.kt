package app.branding

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.core.graphics.toColorInt
import app.epoxy.getThemeAttrData
import app.resources2.AttrIds
import app.session2.SessionStorage
import com.almedor.resident.data.AccountBrandingDTO

/**
 * A class to handle app theming based on the AccountBrandingDTO.
 */
class BrandingTheme : ThemeBase(), AccountBrandingInfo, org.koin.core.component.KoinComponent {
    private val injectedContext: Context by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(Context::class, null, null) as Context
    }

    // Account branding information
    private val brandingService: SessionStorage by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(SessionStorage::class, null, null) as SessionStorage
    }
    /**
     * Read once at construction, which forces the lazy lookup here; later branding changes are not
     * seen by this instance.
     */
    private val accountBranding: AccountBrandingDTO? = brandingService.getAccountBranding()

    // Tint collections
    override val enabledTint: ColorStateList

    // Branding colors
    override val brandColor: Int

    /**
     * Resolves the injected context at construction; only the create*TintList methods read it.
     */
    var context: Context = injectedContext

    override val translucentColor: Int

    override val selectedTint: ColorStateList
    override val blendedTint: ColorStateList
    override val checkedTint: ColorStateList

    /** The brand colours under the names the payment sheet and the date picker read them by. */
    val primaryColor: Int get() = brandColor

    fun primaryColor(): Int = brandColor

    val secondaryColor: Int get() = translucentColor

    val backgroundTint: ColorStateList get() = blendedTint

    /**
     * Creates a color state list for checked states.
     */
    fun createCheckedTintList(): ColorStateList {
        // The first matching state set wins: checked beats selected, and the empty set, which
        // matches everything, must stay last.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf()
        )

        // Alpha 50 of 255 is about 20% opacity; the final 0 is fully transparent.
        val colors = intArrayOf(
            Color.argb(
                50,
                Color.red(brandColor),
                Color.green(brandColor),
                Color.blue(brandColor)
            ), // Faded color for checked
            Color.argb(
                50,
                Color.red(brandColor),
                Color.green(brandColor),
                Color.blue(brandColor)
            ), // Faded color for selected
            context.getThemeAttrData(AttrIds.disabledColor),
            0
        )

        return ColorStateList(states, colors)
    }

    /**
     * Creates a color state list for selected states.
     */
    fun createSelectedTintList(): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf()
        )

        val colors = intArrayOf(
            brandColor,
            brandColor,
            context.getThemeAttrData(AttrIds.disabledColor),
            context.getThemeAttrData(AttrIds.defaultColor)
        )

        return ColorStateList(states, colors)
    }

    /**
     * Creates a color state list for toggle button tint.
     */
    fun createToggleTintList(): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val contentColorTint = context.getThemeAttrData(AttrIds.contentColor)

        // In dark mode no state uses the brand color.
        val colors = intArrayOf(
            if (isDarkMode) contentColorTint else brandColor,
            if (isDarkMode) contentColorTint else brandColor,
            contentColorTint
        )
        return ColorStateList(states, colors)
    }

    /**
     * Parses the brand color from account branding information.
     */
    private fun parseBrandColor(): Int? {
        // A missing or unparsable primaryColor yields null, so the init
        // block falls back to textColor.
        return accountBranding?.primaryColor?.let { colorString ->
            val colorInt = runCatching { colorString.toColorInt() }.getOrNull() ?: return null
            // A light theme keeps any brand color; a dark theme swaps dark ones for a fixed
            // fallback.
            if (isLightTheme || isLightColor(colorInt)) {
                colorInt
            } else {
                "#73b680".toColorInt()
            }
        }
    }

    /**
     * Determines if a color is light.
     */
    private fun isLightColor(color: Int): Boolean {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // On a 0–255 scale, pure red gives 76.2 and pure blue 29.1 (dark), while pure green gives
        // 149.7 (light).
        val brightness = (red * 0.299 + green * 0.587 + blue * 0.114)
        return brightness >= 85
    }

    /**
     * Blends a color with white/gray based on theme.
     */
    private fun blendWithBackground(color: Int): Int {
        val whiteBlend = if (isDarkMode) 128 else 200
        // Takes one channel, not a packed color: 40 becomes (40+200)/2 = 120 in light mode and
        // (40+128)/2 = 84 in dark; results stay within 0–255.
        return (color + whiteBlend) / 2
    }

    // Initialize theme and branding colors
    init {
        // Initialize from parsed or default values
        brandColor = parseBrandColor() ?: textColor

        val brandRed = Color.red(brandColor)
        val brandGreen = Color.green(brandColor)
        val brandBlue = Color.blue(brandColor)
        // Alpha 25 of 255, about 10% opacity.
        translucentColor = Color.argb(25, brandRed, brandGreen, brandBlue)

        selectedTint = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf()
            ), intArrayOf(brandColor, secondaryTextColor)
        )

        enabledTint = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf()
            ), intArrayOf(brandColor, Color.GRAY)
        )

        // The non-enabled entry keeps the brand alpha but moves each channel halfway toward a gray
        // level.
        blendedTint = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf()
            ),
            intArrayOf(
                brandColor,
                Color.argb(
                    Color.alpha(brandColor),
                    blendWithBackground(brandRed),
                    blendWithBackground(brandGreen),
                    blendWithBackground(brandBlue)
                )
            )
        )

        checkedTint = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(brandColor, secondaryTextColor)
        )
    }

    /** The date picker's accent and button colours: the brand colour. */
    fun accentColor(): Int = brandColor

    fun buttonColor(): Int = brandColor
}
