package dialogs

import androidx.fragment.app.Fragment
import app.dialogs.DialogOwner
import app.dialogs.setProgressDialog

/**
 * A screen fragment's progress dialog, as app.dialogs.showLoading for activities: an
 * indeterminate, non-cancellable dialog with [message], kept in [DialogOwner.dialog] so that
 * hiding (or showing another) dismisses it.
 */
fun <T> T.setProgressDialogVisible(shown: Boolean, message: String?) where T : Fragment, T : DialogOwner =
    setProgressDialog(shown, message) { requireContext() }
