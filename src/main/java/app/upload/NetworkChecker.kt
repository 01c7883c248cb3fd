/*
 * Reports whether the active network advertises internet capability, fetching ConnectivityManager
 * lazily on first use.
 */
package app.upload

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkChecker(private val context: Context) {
    private val connectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    fun hasInternetConnection(): Boolean {
        val activeNetwork = connectivityManager.getNetworkCapabilities(
            connectivityManager.activeNetwork
        )
        // With no active network or no capabilities, the lookup gives null, which becomes false.
        return activeNetwork?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
    }
}
