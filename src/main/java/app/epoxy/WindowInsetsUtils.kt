/*
 * Applies system-bar, cutout and keyboard insets as padding or margins to a screen's root and to
 * descendants marked with fixed tag strings. applyWindowInsets installs one insets listener per
 * tagged view. Each handler first lets applyInsetsPadding add side padding when the view is the
 * root and IME handling is on, then sets its own top or bottom values. Every handler returns the
 * insets unchanged, so they keep reaching other views. Tags ending in .NoIme read system bars
 * only, while the others also include the keyboard.
 */
package app.epoxy

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.google.android.material.textfield.TextInputLayout

/**
 * Pads left and right by the cutout and navigation bars only for the root itself, and only with
 * includeImeListener on; for any other view it does nothing.
 */
private fun applyInsetsPadding(activityView: View, includeImeListener: Boolean, targetView: View, insets: WindowInsetsCompat) {
    if (includeImeListener && activityView == targetView) {
        insets.getInsets(WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.navigationBars()).let { padding ->
            targetView.updatePadding(left = padding.left, right = padding.right)
        }
    }
}

fun View.applyWindowInsets(includeImeListener: Boolean = false) {
    if (includeImeListener) {
        // The root's listener passes the root as both views, so the root receives the side
        // padding.
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
            applyInsetsListener(this, includeImeListener, view, insets)
        }
    }

    // findViewWithTag checks this view and its descendants and returns the first match, so each
    // tag affects one view; setting a listener on a view again replaces its earlier one.
    findViewWithTag<View>("ApplyTopInsetToPadding")?.let { view ->
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyTopInsetToPadding(this, includeImeListener, v, insets)
        }
    }

    findViewWithTag<View>("ApplyBottomInsetToMargins")?.let { view ->
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyBottomInsetToMargins(this, includeImeListener, v, insets)
        }
    }

    findViewWithTag<View>("ApplyBottomInsetToMargins.NoIme")?.let { view ->
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyBottomInsetToMarginsNoIme(this, includeImeListener, v, insets)
        }
    }

    findViewWithTag<View>("ApplyBottomInsetToPadding")?.let { view ->
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyBottomInsetToPadding(this, includeImeListener, v, insets)
        }
    }

    findViewWithTag<View>("ApplyBottomInsetToPadding.NoIme")?.let { view ->
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyBottomInsetToPaddingNoIme(this, includeImeListener, v, insets)
        }
    }

    findViewWithTag<View>("ApplyTopAndBottomInsetsToPadding")?.let { view ->
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyTopAndBottomInsetsToPadding(this, includeImeListener, v, insets)
        }
    }

    findViewWithTag<View>("ApplyTopAndBottomInsetsToPadding.NoIme")?.let { view ->
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyTopAndBottomInsetsToPaddingNoIme(this, includeImeListener, v, insets)
        }
    }
}

private fun applyInsetsListener(activityView: View, includeImeListener: Boolean, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    applyInsetsPadding(activityView, includeImeListener, v, insets)
    return insets
}

private fun applyTopInsetToPadding(activityView: View, includeImeListener: Boolean, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    applyInsetsPadding(activityView, includeImeListener, v, insets)
    insets.getInsets(WindowInsetsCompat.Type.systemBars()).let { padding ->
        v.updatePadding(top = padding.top)
    }
    return insets
}

private fun applyBottomInsetToMargins(activityView: View, includeImeListener: Boolean, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    applyInsetsPadding(activityView, includeImeListener, v, insets)
    // With both types, the bottom inset is the larger of the two: a 48 px navigation bar with a
    // 300 px keyboard gives 300, then 48 once the keyboard hides.
    insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()).let { padding ->
        v.layoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
            bottomMargin = padding.bottom
        }
    }
    return insets
}

private fun applyBottomInsetToMarginsNoIme(activityView: View, includeImeListener: Boolean, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    applyInsetsPadding(activityView, includeImeListener, v, insets)
    // Reads system bars only, so the margin stays at the navigation bar height while the keyboard
    // is open.
    insets.getInsets(WindowInsetsCompat.Type.systemBars()).let { padding ->
        v.layoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
            bottomMargin = padding.bottom
        }
    }
    return insets
}

private fun applyBottomInsetToPadding(activityView: View, includeImeListener: Boolean, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    applyInsetsPadding(activityView, includeImeListener, v, insets)
    // The padding rises with the keyboard, for example to 300 px while a 300 px keyboard is up.
    insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()).let { padding ->
        v.updatePadding(bottom = padding.bottom)
    }
    return insets
}

private fun applyBottomInsetToPaddingNoIme(
    activityView: View,
    includeImeListener: Boolean,
    v: View,
    insets: WindowInsetsCompat,
): WindowInsetsCompat {
    applyInsetsPadding(activityView, includeImeListener, v, insets)
    insets.getInsets(WindowInsetsCompat.Type.systemBars()).let { padding ->
        v.updatePadding(bottom = padding.bottom)
    }
    return insets
}

private fun applyTopAndBottomInsetsToPadding(
    activityView: View,
    includeImeListener: Boolean,
    v: View,
    insets: WindowInsetsCompat,
): WindowInsetsCompat {
    applyInsetsPadding(activityView, includeImeListener, v, insets)
    // Only the top and bottom change; the left and right padding, which applyInsetsPadding may
    // have set just before, are kept.
    insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()).let { padding ->
        v.updatePadding(top = padding.top, bottom = padding.bottom)
    }
    return insets
}

private fun applyTopAndBottomInsetsToPaddingNoIme(
    activityView: View,
    includeImeListener: Boolean,
    v: View,
    insets: WindowInsetsCompat,
): WindowInsetsCompat {
    applyInsetsPadding(activityView, includeImeListener, v, insets)
    insets.getInsets(WindowInsetsCompat.Type.systemBars()).let { padding ->
        v.updatePadding(top = padding.top, bottom = padding.bottom)
    }
    return insets
}

fun View.setEndIconClickListener(
    textInputLayout: TextInputLayout,
    onClick: View.OnClickListener,
) {
    // The same listener serves both the end icon and this view, so tapping either one runs
    // onClick.
    textInputLayout.setEndIconOnClickListener(onClick)
    setOnClickListener(onClick)
}
