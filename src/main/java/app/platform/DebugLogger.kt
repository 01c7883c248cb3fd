/*
 * Forwards each logged message to a logger obtained from d_2.a, created with a flag that is true
 * when the app is debuggable.
 */
package app.platform

import Q9.d_2
import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.annotation.VisibleForTesting

class DebugLogger(context: Context) : MessageSink {
    @VisibleForTesting
    var forceEnabled: Boolean = false

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags.
     */
    private val isDebuggable: Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) > 0

    private val logger = d_2.a.a(isDebuggable || forceEnabled)

    override fun log(message: String) {
        logger.a(message)
    }
}
