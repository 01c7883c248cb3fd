package app.dialogs

import android.content.Context
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Shows or hides the screen's progress dialog: an indeterminate, non-cancellable dialog with
 * [message], kept in [DialogOwner.dialog] so that hiding (or showing another) dismisses it.
 */
fun <T> T.showLoading(shown: Boolean, message: String?) where T : Context, T : DialogOwner =
    setProgressDialog(shown, message) { this }

/** The same from a screen fragment that is a [DialogOwner]. */
fun <T> T.showLoading(shown: Boolean, message: String? = null) where T : Fragment, T : DialogOwner =
    setProgressDialog(shown, message) { requireContext() }

/** The progress dialog of any [DialogOwner]; [context] is read only when the dialog is shown. */
fun DialogOwner.setProgressDialog(shown: Boolean, message: String?, context: () -> Context) {
    dialog?.dismiss()
    dialog = if (shown) {
        MaterialDialog.Builder(context())
            .content(message ?: "")
            .progress(true, 0)
            .cancelable(false)
            .show()
    } else {
        null
    }
}
