package app.ui.capture

/**
 * Holds both transition lists and the contexts that were active when they were reported.
 */
internal data class ComponentTransitionEvent(
    val invisibleToVisible: List<ComponentIdentity.NodeInfo>,
    val visibleToInvisible: List<ComponentIdentity.NodeInfo>,
    val activeContexts: List<Any?>
)
