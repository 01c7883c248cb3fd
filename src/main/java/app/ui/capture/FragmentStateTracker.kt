/*
 * Maintains a set of fragment snapshots considered visible and calls a callback whenever an add or
 * remove changes that set. Lifecycle entry points post their work to a main-looper handler. Each
 * posted task first checks ShutdownHooks, rethrows ThreadDeath and passes any other throwable to
 * ShutdownHooks.shutdown. While tracking is paused, processFragment queues fragments instead of
 * evaluating them, and resumeTracking drains the queue in arrival order. The callback receives the
 * live mutable set, not a copy.
 */
package app.ui.capture

import android.os.Handler
import android.os.Looper
import android.view.View
import app.core.ConfigHolder
import app.events.ShutdownHooks
import app.lifecycle.ActivityLifecycleWatcher
import app.ui.capture.ComponentIdentity.ComponentData
import java.util.LinkedHashSet
import java.util.LinkedList

/**
 * Keeps track of which fragments are currently in a "visible" state.
 * Fragments reported while tracking is paused are processed once tracking resumes.
 */
internal class FragmentStateTracker(private val fragmentSetChangedCallback: FragmentSetChangedCallback) : ActivityLifecycleWatcher.TrackingPauseListener {
    interface FragmentSetChangedCallback {
        fun onFragmentSetChanged(visibleFragments: Set<ComponentData>)
    }

    private var paused: Boolean = false
    /**
     * FIFO queue of fragments reported while paused. The same fragment can appear several times
     * and is re-evaluated each time.
     */
    private val pendingFragments: LinkedList<ComponentIdentity> = LinkedList<ComponentIdentity>()
    /**
     * Insertion-ordered set of snapshots. Add and remove match entries by ComponentData equality,
     * not by fragment object.
     */
    private val visibleFragments: MutableSet<ComponentData> = LinkedHashSet()
    private val handler: Handler = Handler(Looper.getMainLooper())

    private fun isFullyVisible(fragmentIdentity: ComponentIdentity): Boolean {
        // A dialog fragment needs a showing dialog, while any other fragment needs isVisible. Both
        // kinds also need isUserVisible.
        return if (fragmentIdentity.isDialogFragment) fragmentIdentity.isDialogShowing && fragmentIdentity.isUserVisible else fragmentIdentity.isVisible && fragmentIdentity.isUserVisible
    }

    private fun isUserVisible(fragment: ComponentIdentity): Boolean {
        // When window focus is required, the activity's window must hold focus as well. Without
        // that requirement, a dialog fragment counts as visible even when its dialog is not
        // showing.
        return if(ConfigHolder.requiresWindowFocus()) {
            // The activity's window must also have focus.
            isFullyVisible(fragment)
                    && fragment.activity?.hasWindowFocus() == true
        } else if (fragment.isDialogFragment) {
            true
        } else {
            isFullyVisible(fragment)
        }
    }

    /**
     * @return true if the set was changed, false otherwise.
     */
    private fun updateVisibleSet(fragment: ComponentIdentity, visible: Boolean = isFullyVisible(fragment)): Boolean {
        // The default test is isFullyVisible, and runVisibilityCheck passes isUserVisible instead.
        // A duplicate add or an absent remove returns false, so callers notify only on a real
        // change.
        return if (visible) {
            visibleFragments.add(fragment.snapshot())
        } else {
            visibleFragments.remove(fragment.snapshot())
        }
    }

    private fun processFragment(fragment: ComponentIdentity) {
        if (paused) {
            pendingFragments.addLast(fragment)
            return
        }

        if (updateVisibleSet(fragment)) {
            fragmentSetChangedCallback.onFragmentSetChanged(visibleFragments)
        }
    }

    override fun pauseTracking() { paused = true }

    override fun resumeTracking() {
        paused = false
        // Visibility is evaluated at resume time, not when the fragment was reported. Each
        // effective change fires its own callback.
        while (true) {
            val nextFragmentToProcess: ComponentIdentity = pendingFragments.poll() ?: break
            if (updateVisibleSet(nextFragmentToProcess)) {
                fragmentSetChangedCallback.onFragmentSetChanged(visibleFragments)
            }
        }
    }

    fun getVisibleFragments(): Set<ComponentData> {
        return visibleFragments
    }

    fun onFragmentAttached(fragment: ComponentIdentity) {
        // Both attach and detach are posted, so evaluation runs after the current main-thread
        // message.
        handler.post { tryProcessFragment(this, fragment) }
    }

    fun onFragmentDetached(fragment: ComponentIdentity) {
        handler.post { tryProcessRemovedFragment(this, fragment) }
    }

    fun trackViewAttach(fragment: ComponentIdentity) {
        // Dialog fragments are processed without waiting for their view to attach.
        if(fragment.isDialogFragment) {
            handler.post { tryProcessFragment(this, fragment) }
            return
        }

        // A fragment that has no view is never processed by this path.
        val view = fragment.view
        if(view != null) {
            val viewAttachedToWindow =  fragment.windowToken != null
            if(viewAttachedToWindow) {
                // The view is already attached to a window.
                handler.post { tryProcessFragment(this, fragment) }
            } else {
                // Wait for the view to attach before processing the fragment.
                view.addOnAttachStateChangeListener(
                    object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            try {
                                try {
                                    if (!ShutdownHooks.isShutdown()) {
                                        // Runs synchronously inside the attach callback rather
                                        // than through the handler.
                                        processFragment(fragment)
                                    }
                                } catch (death: ThreadDeath) {
                                    throw death
                                } catch (e: Throwable) {
                                    ShutdownHooks.shutdown(e)
                                }
                            } finally {
                                // The listener is removed in finally, so it fires at most once
                                // even when processing throws.
                                view.removeOnAttachStateChangeListener(this)
                            }
                        }

                        override fun onViewDetachedFromWindow(v: View) {}
                    }
                )
            }
        }
    }

    /**
     * When we receive a callback to a fragment "visibility" related lifecycle method
     * we'll need to make sure we recalculate that given fragment's visibility so we can
     * accurately track it.
     */
    fun onFragmentViewChanged(fragment: ComponentIdentity) {
        handler.post { runVisibilityCheck(this, fragment) }
    }

    companion object {
        /**
         * Shared tracker whose callback is the shared VisibleFragmentsDispatcher.
         */
        @JvmStatic
        val instance : FragmentStateTracker = FragmentStateTracker(VisibleFragmentsDispatcher.instance)

        @JvmStatic
        private fun tryProcessFragment(tracker: FragmentStateTracker, fragment: ComponentIdentity) {
            try {
                if (ShutdownHooks.isShutdown()) {
                    return
                }
                tracker.processFragment(fragment)
            } catch (death: ThreadDeath) {
                throw death
            } catch (e: Throwable) {
                ShutdownHooks.shutdown(e)
            }
        }

        @JvmStatic
        private fun tryProcessRemovedFragment(tracker: FragmentStateTracker, fragment: ComponentIdentity) {
            try {
                if (ShutdownHooks.isShutdown()) {
                    return
                }
                // This skips the paused check and recomputes isFullyVisible, so a detached
                // fragment is removed only if it no longer reports visible.
                if (tracker.updateVisibleSet(fragment)) {
                    tracker.fragmentSetChangedCallback.onFragmentSetChanged(tracker.visibleFragments)
                }
            } catch (death: ThreadDeath) {
                throw death
            } catch (e: Throwable) {
                ShutdownHooks.shutdown(e)
            }
        }

        private fun runVisibilityCheck(tracker: FragmentStateTracker, fragment: ComponentIdentity) {
            try {
                if (ShutdownHooks.isShutdown()) {
                    return
                }
                tracker.run {
                    // This also skips the paused queue and uses isUserVisible, which adds the
                    // focus and dialog rules.
                    if (updateVisibleSet(fragment, isUserVisible(fragment))) {
                        fragmentSetChangedCallback.onFragmentSetChanged(visibleFragments)
                    }
                }
            } catch (death: ThreadDeath) {
                throw death
            } catch (e: Throwable) {
                ShutdownHooks.shutdown(e)
            }
        }

    }


}
