/*
 * Immutable record of elements that appeared, elements that disappeared, and the contexts active
 * at capture.
 */
package app.ui.capture

import app.track.ElementNodeInfo
internal data class ComponentTransitionEvent(
    val invisibleToVisible: List<ElementNodeInfo>,
    val visibleToInvisible: List<ElementNodeInfo>,
    val activeContexts: List<Any?>
)
