/*
 * Provides the dialog styling values that DialogBuilders.Requirements asks for, resolved against
 * the given context. Properties with getters, such as primaryColor, accentColor, hintColor and
 * outlineColor, read theme attributes each time they are accessed, so they follow the context's
 * current theme. The other values are fixed resource ids or nulls set when the object is built.
 */
package app.epoxy

import android.content.Context
import app.branding.BrandingTheme
import app.branding.ThemeBase
import app.ui.helpers.DialogBuilders
import app.resources2.AttrIds
import app.resources2.ResourceIds
import app.resources2.ViewIds
import com.afollestad.materialdialogs.Theme as DialogTheme

class ThemeResources(private val mContext: Context) : DialogBuilders.Requirements {
    override val context: Context
        get() = mContext
    override val optionalColor: Int? = null
    override val primaryColor: Int
        get() = mContext.getThemeAttrResourceId(AttrIds.primaryColor)
    override val iconColor: Int = ViewIds.icon
    override val titleRes = ResourceIds.dialogTitle
    override val subtitleRes = ResourceIds.dialogSubtitle
    override val dividerRes = ResourceIds.dialogDivider
    override val backgroundRes = ResourceIds.dialogBackground

    override val themeMode: DialogTheme
        get() {
            // A new BrandingTheme is made on every read; only a true isDarkMode gives DARK, and
            // false falls through to LIGHT.
            return when (BrandingTheme().isDarkMode) {
                true -> DialogTheme.DARK
                else -> DialogTheme.LIGHT
            }
        }

    override val accentColor: Int
        get() = mContext.getThemeAttrResourceId(AttrIds.primaryColor)
    override val hintColor: Int
        get() = mContext.getThemeAttrResourceId(AttrIds.hintColor)
    override val shapeRes: Int = ResourceIds.dialogShape
    override val spacingRes = ViewIds.spacing
    override val strokeRes = ResourceIds.dialogSubtitle
    override val textRes: Int = ResourceIds.dialogText
    /**
     * A new ThemeBase is built on each read to supply the elevation resource.
     */
    override val elevationRes: Int
        get() = ThemeBase().elevationRes()
    override val isEnabled = true
    override val rippleRes = ResourceIds.dialogRipple
    override val outlineColor: Int
        get() = mContext.getThemeAttrResourceId(AttrIds.primaryColor)
    /**
     * footerRes and badgeRes are null, so no footer or badge resource is given.
     */
    override val footerRes = null
    override val badgeRes = null
}
