package app.core

import android.net.ConnectivityManager
import android.os.Looper
import app.auth.support.ScrubbingLogger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * With the banner flag on, an added listener hears the current state and each change of the
 * active network until it is removed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetworkAvailabilityManagerTest {
    @Test
    fun anAddedListenerHearsTheNetworkUntilRemoved() {
        val context = RuntimeEnvironment.getApplication()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val manager = NetworkAvailabilityManager(context, ScrubbingLogger({ it }, null), { true })
        val heard = mutableListOf<String>()
        val listener = object : ProgressController.ProgressListener {
            override fun onStarted() { heard += "offline" }
            override fun onCompleted() { heard += "online" }
        }
        // The shadow tells the registered callbacks when the default network comes or goes.
        fun network(active: Boolean) {
            shadowOf(connectivity).setDefaultNetworkActive(active)
            shadowOf(Looper.getMainLooper()).idle()
        }

        manager.addListener(listener)
        shadowOf(Looper.getMainLooper()).idle()
        network(false)
        network(true)
        manager.removeListener(listener)
        network(false)
        assertEquals(listOf("online", "offline", "online"), heard)
    }
}
