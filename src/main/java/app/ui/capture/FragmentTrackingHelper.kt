package app.ui.capture

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.core.ResourceIds

/**
 * Tags fragment views with the fragment's class name and forwards fragment
 * lifecycle changes to a [FragmentStateTracker].
 */
internal object FragmentTrackingHelper {

    private fun tagFragmentView(fragment: Fragment?) {
        // Dialog fragments are tagged on their window's decor view. Without a dialog or a window,
        // nothing is tagged.
        if (fragment is DialogFragment) {
            // Dialog fragments are tagged on the decor view of their dialog's window.
            fragment.dialog?.window?.decorView
                    ?.setTag(
                            ResourceIds.fragmentTag,
                            fragment.javaClass.canonicalName)
        } else {
            // A null fragment, or one without a view, is left untagged.
            fragment?.view?.setTag(ResourceIds.fragmentTag, fragment.javaClass.canonicalName)
        }
    }

    /**
     * Straight pass-through. The tracker posts the work to the main thread.
     */
    fun onFragmentAttachedTo(fragmentState: FragmentStateTracker, fragment: ComponentIdentity) = fragmentState.onFragmentAttached(fragment)


    fun onFragmentDetachedFrom(fragmentState: FragmentStateTracker, fragment: ComponentIdentity) = fragmentState.onFragmentDetached(fragment)

    fun trackFragmentView(fragmentState: FragmentStateTracker, fragment: ComponentIdentity) {
        (fragment as? FragmentComponent)?.let{ tagFragmentView(it.component) }
        fragmentState.trackViewAttach(fragment)
    }

    fun onFragmentChanged(fragmentState: FragmentStateTracker, fragment: ComponentIdentity) = fragmentState.onFragmentViewChanged(fragment)

}
