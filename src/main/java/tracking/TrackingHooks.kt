/*
 * Thin extension and top-level forms that pass their argument or receiver straight to
 * UiEventTracker, so fragments and views can call the tracker as members. Several names lead to
 * one tracker method: four click forms reach onViewClick, and four fragment forms reach
 * trackFragmentAttached.
 */
package tracking

import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.util3.UiEventTracker

// Extension forms of the UiEventTracker hooks, as the fragments call them.

fun View.trackClick() = UiEventTracker.onViewClick(this)

fun View.onViewClick() = UiEventTracker.onViewClick(this)

fun View.trackViewClick() = UiEventTracker.onViewClick(this)

fun View.trackOnClick() = UiEventTracker.onViewClick(this)

fun TextView.setTextSafely(text: CharSequence?) = UiEventTracker.setTextSafely(this, text)

fun android.widget.CompoundButton.setCheckedSafely(checked: Boolean) = UiEventTracker.setCheckedSafely(this, checked)

fun TextView.setTextResourceSafely(resId: Int) = UiEventTracker.setTextResourceSafely(this, resId)

fun TextView.addTextChangedListenerSafely(watcher: TextWatcher?) = UiEventTracker.addTextChangedListenerSafely(this, watcher)

fun Fragment.trackFragmentAttached() = UiEventTracker.trackFragmentAttached(this)

/**
 * On the JVM, both trackFragmentAttached forms would compile to a static method taking one
 * Fragment and would clash. This one is renamed for Java callers; Kotlin callers still call it
 * trackFragmentAttached.
 */
@JvmName("trackFragmentAttachedTo")
fun trackFragmentAttached(fragment: Fragment?) = UiEventTracker.trackFragmentAttached(fragment)

fun Fragment.trackOnStart() = UiEventTracker.trackFragmentAttached(this)

fun trackFragmentState(fragment: Fragment?) = UiEventTracker.trackFragmentAttached(fragment)
