/*
 * Reports element appear and disappear lists as component transition tracking calls and exposes
 * the pending interaction event. Both entry points do nothing when capture is disabled.
 */
package app.ui.capture

import app.track.ElementNodeInfo
import app.core.ConfigHolder
import app.dispatch.EventDispatcher
import app.handler.TransitionEventHandler
import app.pageview.LinkEdge
import app.config.RuntimeConfig
import app.track.InteractionMessage
import io.heap.core.Heap

internal object ComponentTransitionReporter {

    /**
     * Returns null when capture is disabled. Otherwise it asks Heap for the interaction event not
     * yet committed, tagged with the current source info.
     */
    fun getUncommittedEvent(): InteractionMessage? {
        return if (ConfigHolder.isCaptureEnabled()) {
            Heap.uncommittedInteractionEvent(
                    sourceInfo = ConfigHolder.sourceInfo()
            )
        } else {
            null
        }
    }

    fun reportComponentTransitions(invisibleToVisible: List<ElementNodeInfo>,
                                   visibleToInvisible: List<ElementNodeInfo>) {
        if (!ConfigHolder.isCaptureEnabled()) {
            return
        }
        val activeContexts =
            RuntimeConfig.activeContexts()
        val componentTransitionEvent =
                ComponentTransitionEvent(invisibleToVisible, visibleToInvisible, activeContexts)
        // The pageview and contexts are read before dispatch. The tracking lambda then takes the
        // lists and contexts from the event it is handed, not from the parameters.
        val pageview: LinkEdge? = RuntimeConfig.currentPageview()
        EventDispatcher.dispatch(componentTransitionEvent, TransitionEventHandler()) {
            Heap.trackComponentTransition(
                it.invisibleToVisible, it.visibleToInvisible,
                sourceInfo = ConfigHolder.sourceInfo(),
                pageview = pageview, activeContexts = it.activeContexts
            )
        }
    }

}
