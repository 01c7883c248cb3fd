package common

import androidx.fragment.app.Fragment
import app.dialogs.DialogOwner
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Shows [message] in the screen's dialog while [shown] is true, and dismisses it when it turns
 * false. The dialog is the one its DialogOwner keeps, so showing another replaces it.
 */
fun <T> T.versatileMessage(shown: Boolean, message: String?) where T : Fragment, T : DialogOwner {
    dialog?.dismiss()
    dialog = if (shown) MaterialDialog.Builder(requireContext()).content(message ?: "").show() else null
}
