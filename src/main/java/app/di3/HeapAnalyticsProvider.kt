/*
 * Forwards analytics calls to the Heap SDK under the sink interface: setUserId identifies a
 * non-null id and resets Heap's identity on null, exactly as clearUserId does.
 */
package app.di3

import android.content.Context
import app.core.ConditionalAnalytics as HeapAnalyticsManager
import io.heap.core.Heap
import io.heap.autocapture.ViewAutocaptureSDK

/**
 * Implementación de Analytics de Heap.
 */
class HeapAnalyticsProvider : HeapAnalyticsManager.AnalyticsSink {

    /**
     * Recording starts before ViewAutocaptureSDK.register() runs. Moving
     * ViewAutocaptureSDK.register() earlier would change that order.
     */
    override fun initBackend(context: Context, appId: String) {
        Heap.startRecording(context, appId)
        ViewAutocaptureSDK.register()
    }

    override fun setUserId(userId: String?) {
        if (userId != null) {
            Heap.identify(userId)
        } else {
            Heap.resetIdentity()
        }
    }

    override fun setUserProperty(key: String, value: String) {
        // Each call sends a one-entry map, so several properties take several calls.
        Heap.addUserProperties(mapOf(key to value))
    }

    override fun clearUserId() {
        Heap.resetIdentity()
    }
}
