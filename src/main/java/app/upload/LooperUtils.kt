package app.upload

import android.os.Looper

object LooperUtils {
    // Methodology to quit a Looper safely
    fun quitSafely(looper: Looper) {
        // Messages that are already due are still delivered. Messages scheduled for later are
        // dropped.
        looper.quitSafely()
    }
}
