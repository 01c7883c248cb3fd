package dialogs

import android.widget.Toast
import androidx.fragment.app.Fragment

/** Shows [message] as a short toast when [shown] is true (a save that went through); nothing otherwise. */
fun Fragment.showToast(shown: Boolean, message: String) {
    if (shown) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}

/** A short toast of [message] (the card form's "card saved"). */
fun Fragment.showToast(message: String) = showToast(true, message)

/** The activities' form of the toast above (the payment screens' save and method messages). */
fun android.app.Activity.showToast(shown: Boolean, message: String) {
    if (shown) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
