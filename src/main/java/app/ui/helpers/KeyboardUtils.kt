/*
 * Shows, hides and watches the soft keyboard for activities and fragments. Fragment variants
 * forward to their host activity and do nothing when it is detached. Watching registers a
 * KeyboardVisibilityListener on the activity's content view and returns it, which gives a caller
 * what it needs to remove it later. A null return means nothing was registered.
 */
package app.ui.helpers

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment

fun Activity.addKeyboardToggleListener(onKeyboardToggleAction: (Boolean) -> Unit): KeyboardVisibilityListener? {
    val view = findViewById<View>(android.R.id.content)
    val listener = KeyboardVisibilityListener(view, onKeyboardToggleAction)
    view?.viewTreeObserver?.addOnGlobalLayoutListener(listener) ?: return null
    return listener
}

fun Fragment.addFragmentKeyboardToggleListener(onKeyboardToggleAction: (Boolean) -> Unit): KeyboardVisibilityListener? {
    return (activity ?: return null).addKeyboardToggleListener(onKeyboardToggleAction)
}

/**
 * By default this acts on the focused view. With no view or no input method service, nothing
 * happens.
 */
fun Activity.hideKeyboard(view: View? = currentFocus) {
    with(getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return) {
        view ?: return
        view.clearFocus()
        hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }
}

fun Fragment.hideKeyboard() {
    activity?.hideKeyboard()
}

/** The fragment's keyboard: hides it from the activity's focused view. */
fun hideKeyboardFromFragment(fragment: Fragment) = fragment.hideKeyboard()

fun Context.showKeyboard(view: View?) {
    with(getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return) {
        view ?: return
        view.requestFocus()
        showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        if (view is EditText) {
            // Moves the cursor to the end of the existing text.
            view.setSelection(view.length())
        }
    }
}

fun Fragment.showKeyboard(view: View?) {
    activity?.showKeyboard(view)
}
