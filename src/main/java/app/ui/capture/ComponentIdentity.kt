/*
 * Defines the identity of a captured UI component, where equality and hashing both depend only on
 * the wrapped component object. Subclasses supply the activity, view, visibility and dialog state.
 */
package app.ui.capture

import android.app.Activity
import android.view.View
import app.track.ElementNodeInfo

abstract class ComponentIdentity {

    data class ComponentData(
        val nodeInfo: ElementNodeInfo,
        val tag: String?,
        val fragmentHash: Int,
    )

    fun snapshot() = ComponentData(nodeInfo, tag, component?.hashCode() ?: 0)

    // Two identities are equal when they wrap the same component.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ComponentIdentity) return false
        return component == other.component
    }

    /**
     * Matches equals: identities whose component is null, for example after it has been released,
     * hash to 0 and also compare equal.
     */
    override fun hashCode(): Int = component?.hashCode() ?: 0

    abstract val activity: Activity?
    abstract val nodeInfo: ElementNodeInfo
    abstract val tag: String?
    abstract val component: Any?
    abstract val isUserVisible: Boolean
    abstract val view: View?
    abstract val windowToken: Any?
    abstract val isDialogFragment: Boolean
    abstract val isDialogShowing: Boolean
    abstract val isVisible: Boolean
}
