package app.branding

import android.content.res.ColorStateList

/**
 * Colours and tints derived from the account's branding.
 */
interface AccountBrandingInfo {
    val brandColor: Int
    val translucentColor: Int
    val enabledTint: ColorStateList
    val selectedTint: ColorStateList
    val blendedTint: ColorStateList
    val checkedTint: ColorStateList
}
