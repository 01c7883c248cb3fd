package app.injection

import app.preview.BasePreviewActivity
import com.almedor.resident.R

/**
 * Strings of the photo preview's leave confirmation: a new photo asks whether to discard it, an
 * existing one whether to discard the changes made to it. The screen inflates its own layout.
 */
class PhotoPreviewConfig : BasePreviewActivity.Dependencies {
    override val layoutRes: Int? = null
    override val confirmBackTitle: (isNew: Boolean) -> Int =
        { isNew -> if (isNew) R.string.discard_photo_title else R.string.discard_changes_title }
    override val confirmBackMessage: (isNew: Boolean) -> Int =
        { isNew -> if (isNew) R.string.discard_photo_message else R.string.discard_changes_message }
    override val confirmBackPositiveAction: (isNew: Boolean) -> Int = { R.string.discard_confirm }
    override val confirmBackNegativeAction: (isNew: Boolean) -> Int = { R.string.keep_editing }
}
