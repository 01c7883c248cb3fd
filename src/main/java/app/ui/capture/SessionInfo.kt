package app.ui.capture

import app.track.ElementNodeInfo

/**
 * The ancestry an interaction is reported under: the fragments visible when it happened.
 */
internal object SessionInfo {
    fun currentAncestors(): List<ElementNodeInfo> =
        FragmentStateTracker.instance.getVisibleFragments().map { it.nodeInfo }
}
