package progress

import androidx.fragment.app.Fragment
import app.dialogs.DialogOwner
import app.dialogs.setProgressDialog
import com.afollestad.materialdialogs.MaterialDialog

/** A [DialogOwner] whose progress dialog is kept under the name [materialDialog]. */
interface ProgressDialogHost : DialogOwner {
    var materialDialog: MaterialDialog?

    override var dialog: MaterialDialog?
        get() = materialDialog
        set(value) {
            materialDialog = value
        }
}

/** Shows (with [message]) or hides the fragment's progress dialog. */
fun <T> T.showProgress(shown: Boolean, message: String = "") where T : Fragment, T : ProgressDialogHost =
    setProgressDialog(shown, message) { requireContext() }
