// Stand-in for Heap's io.heap.core.Heap (Heap SDK, served by no registry). Heap is not running
// here: no interaction event is open, and component transitions are not recorded.
package io.heap.core

import android.content.Context
import app.core.ConfigHolder
import app.pageview.LinkEdge
import app.track.ElementNodeInfo
import app.track.InteractionMessage

object Heap {
    fun uncommittedInteractionEvent(sourceInfo: ConfigHolder.SourceInfo?): InteractionMessage? = null

    fun trackComponentTransition(
        invisibleToVisible: List<ElementNodeInfo>,
        visibleToInvisible: List<ElementNodeInfo>,
        sourceInfo: ConfigHolder.SourceInfo?,
        pageview: LinkEdge?,
        activeContexts: List<Any?>
    ) {
    }

    // The analytics provider's calls (app.di3.HeapAnalyticsProvider): nothing is recorded or sent.
    fun startRecording(context: Context, envId: String) {
    }

    fun identify(identity: String) {
    }

    fun resetIdentity() {
    }

    fun addUserProperties(properties: Map<String, Any?>) {
    }
}
