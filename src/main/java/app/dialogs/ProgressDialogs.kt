package app.dialogs

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Shows or hides the screen's progress dialog: an indeterminate, non-cancellable dialog with
 * [message], kept in [DialogOwner.dialog] so that hiding (or showing another) dismisses it.
 */
fun <T> T.showLoading(shown: Boolean, message: String?) where T : Context, T : DialogOwner {
    dialog?.dismiss()
    dialog = if (shown) {
        MaterialDialog.Builder(this)
            .content(message ?: "")
            .progress(true, 0)
            .cancelable(false)
            .show()
    } else {
        null
    }
}
