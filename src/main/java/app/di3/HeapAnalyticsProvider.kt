package app.di3

import android.content.Context
import app.core.HeapAnalyticsManager
import io.heap.core.Heap
import lc.b_2

/**
 * Implementación de Analytics de Heap.
 */
class HeapAnalyticsProvider : HeapAnalyticsManager.IAnalyticsProvider {

    /**
     * Recording starts before b_2.b() runs. Moving b_2.b() earlier would change that order.
     */
    override fun initBackend(context: Context, appId: String) {
        Heap.startRecording(context, appId)
        b_2.b()
    }

    override fun setUserId(userId: String?) {
        // A null userId resets the identity, so setUserId(null) behaves the same as clearUserId().
        if (userId != null) {
            Heap.identify(userId)
        } else {
            Heap.resetIdentity()
        }
    }

    override fun setUserProperty(key: String, value: String) {
        // Each call sends a single key/value pair as its own property map.
        Heap.addUserProperties(mapOf(key to value))
    }

    override fun clearUserId() {
        Heap.resetIdentity()
    }
}
