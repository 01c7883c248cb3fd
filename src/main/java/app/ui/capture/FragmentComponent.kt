/*
 * Adapts an androidx Fragment to ComponentIdentity while holding it only through a weak reference.
 * Each getter re-reads the live fragment and falls back to null or false once it has been
 * collected, while the node name, tag and dialog kind are fixed at construction.
 */
package app.ui.capture

import android.app.Activity
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.track.ElementNodeInfo
import java.lang.ref.WeakReference

/**
 * Component implementation backed by a weakly held androidx [Fragment].
 * Also reports the dialog state of a [DialogFragment].
 */
class FragmentComponent(fragment: Fragment)
    : ComponentIdentity() {
    private val fragmentRef = WeakReference(fragment)
    /**
     * Computed from the constructor argument so the dialog-kind check still answers after the
     * fragment has been collected.
     */
    private val dialogFragment = fragment is DialogFragment
    override val nodeInfo: ElementNodeInfo = fragment.javaClass.name.let { elementTree ->
        ElementNodeInfo.Builder().setNodeName(elementTree).build()
    }

    // Captured once, when the component is created.
    override val tag: String? = fragment.tag

    override val activity: Activity?
        get() = fragmentRef.get()?.activity

    override val component: Fragment?
        get() = fragmentRef.get()

    override val isUserVisible: Boolean
        get() = fragmentRef.get()?.userVisibleHint == true

    override val view: View?
        get() = fragmentRef.get()?.view

    /**
     * Goes through the view getter, so it is null when either the fragment or its view is gone.
     */
    override val windowToken: Any?
        get() = view?.windowToken

    override val isDialogFragment: Boolean
        get() = dialogFragment

    override val isDialogShowing: Boolean
        get() = (fragmentRef.get() as? DialogFragment)?.dialog?.isShowing == true

    override val isVisible: Boolean
        get() = fragmentRef.get()?.isVisible == true
}
