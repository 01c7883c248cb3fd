package app.epoxy

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

/** Timing shared by the app's layout transitions. */
object TransitionConfig {
    /** The standard easing curve: quick to start, slow to settle. */
    fun defaultEasing(): Interpolator = PathInterpolator(0.4f, 0f, 0.2f, 1f)
}
