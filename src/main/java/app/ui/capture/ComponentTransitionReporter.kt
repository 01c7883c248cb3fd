package app.ui.capture

import app.core.ConfigHolder
import app.dispatch.Convention
import app.handler.TransitionEventHandler
import app.pageview.LinkEdge
import app.runtime.RuntimeConfig
import app.track.InteractionMessage
import io.heap.core.Heap

internal object ComponentTransitionReporter {

    fun getUncommittedEvent(): InteractionMessage? {
        return if (ConfigHolder.isCaptureEnabled()) {
            Heap.uncommittedInteractionEvent(
                    sourceInfo = ConfigHolder.sourceInfo()
            )
        } else {
            null
        }
    }

    fun reportComponentTransitions(invisibleToVisible: List<ComponentIdentity.NodeInfo>,
                                   visibleToInvisible: List<ComponentIdentity.NodeInfo>) {
        // With capture disabled, no event is built and nothing is dispatched.
        if (!ConfigHolder.isCaptureEnabled()) {
            return
        }
        val activeContexts =
            AddressDtoUtils.getActiveContexts()
        val componentTransitionEvent =
                ComponentTransitionEvent(invisibleToVisible, visibleToInvisible, activeContexts)
        // Read here, outside the dispatch callback, so the callback tracks the pageview that was
        // current when these transitions were reported.
        val pageview: LinkEdge? = RuntimeConfig.currentPageview()
        Convention.dispatch(componentTransitionEvent, TransitionEventHandler()) {
            // The lists and contexts come from the event handed to the callback, not from the
            // local lists above.
            Heap.trackComponentTransition(
                it.invisibleToVisible, it.visibleToInvisible,
                sourceInfo = ConfigHolder.sourceInfo(),
                pageview = pageview, activeContexts = it.activeContexts
            )
        }
    }

}
