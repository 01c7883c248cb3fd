package app.util3

import android.widget.TextView

/** The view's text; setting it goes through [UiEventTracker.setTextSafely], as the screens' hooks do. */
var TextView.textSafely: CharSequence?
    get() = text
    set(value) = UiEventTracker.setTextSafely(this, value)
