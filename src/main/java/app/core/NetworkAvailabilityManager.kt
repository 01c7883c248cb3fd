/*
 * Tracks whether any network is available and reports it to a single ProgressController listener
 * on the main thread. A callback registered in the constructor hears Wi-Fi and cellular networks
 * with internet capability appear and disappear. Each event re-reads the active network into
 * isAvailable, then posts onCompleted if isRunning is true or onStarted if it is false. A feature
 * flag decides whether availability matters at all.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import app.auth.support.ScrubbingLogger

class NetworkAvailabilityManager(
    context: Context,
    private val mLogger: ScrubbingLogger,
    private val mFeatureFlagCheck: () -> Boolean,
    networkRequestBuilder: () -> NetworkRequest.Builder = { NetworkRequest.Builder() },
    private val mHandler: (Looper) -> Handler = { Handler(it) },
) : ProgressController {
    private var listener: ProgressController.ProgressListener? = null
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val mMainLooper = context.mainLooper
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            mLogger.debug("NetworkAvailabilityManager", "Network is available: $network")
            refresh()
        }

        override fun onLost(network: Network) {
            mLogger.debug("NetworkAvailabilityManager", "Network is lost: $network")
            refresh()
        }
    }
    // Seeded from the active network at construction, before any callback fires.
    private var isAvailable: Boolean = connectivityManager.activeNetwork != null

    init {
        // Track Wi-Fi and cellular networks with internet capability to determine availability
        val request = networkRequestBuilder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    // Reads the active network rather than the network in the event, so losing Wi-Fi while
    // cellular stays active keeps availability true.
    private fun refresh() {
        updateFromActiveNetwork()
        mHandler(mMainLooper).post {
            if (isRunning()) {
                listener?.onCompleted()
            } else {
                listener?.onStarted()
            }
        }
    }

    private fun updateFromActiveNetwork() {
        updateAvailability(connectivityManager.activeNetwork != null)
    }

    @Synchronized
    private fun updateAvailability(active: Boolean) {
        if (isAvailable != active) {
            mLogger.debug("NetworkAvailabilityManager", "Overall network availability changed: $isAvailable -> $active")
        }
        isAvailable = active
    }

    // With the feature flag off this is always true, so refresh always posts onCompleted.
    override fun isRunning(): Boolean =
        if (mFeatureFlagCheck()) {
            this.isAvailable
        } else {
            true
        }

    // Holds a single listener: adding one replaces any previous listener and immediately posts the
    // current state to it.
    override fun addListener(callback: ProgressController.ProgressListener) {
        listener = callback
        refresh()
    }

    // Clears the listener only if it is the one registered; availability is still refreshed, but
    // no one is notified.
    override fun removeListener(callback: ProgressController.ProgressListener) {
        if (isCallback(callback)) {
            listener = null
        }
        updateFromActiveNetwork()
    }

    fun isCallback(callback: ProgressController.ProgressListener) = this.listener == callback
}
