package app.ui.helpers

import android.view.View
import android.view.ViewTreeObserver

/**
 * Reports on every layout pass whether the soft keyboard seems open, judged by how much taller
 * the root view is than the observed view.
 */
class KeyboardVisibilityListener(private val view: View?, private val keyboardToggleAction: (Boolean) -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view?.run {
            // True when the root is over 200dp taller, e.g. root 2000px minus view 1300px is
            // 700px, above 600px at density 3. Fires on every layout.
            keyboardToggleAction(rootView.height - height > dpToPxFromView(200))
        }
    }
}
