// Stand-in for com.braze.Braze (Braze SDK). Braze's AARs are on the registry, but its UI AAR needs
// AndroidX newer than the set that links here, and the live SDK opens sessions and sends data on
// every activity start and user change. Customer engagement does not run here: configure is taken,
// the user change and custom events that app.di3.BrazeIntegration sends are dropped.
package com.braze

import android.content.Context
import com.braze.configuration.BrazeConfig

class Braze private constructor() {
    fun changeUser(userId: String?) {
    }

    fun logCustomEvent(eventName: String?) {
    }

    companion object {
        private val instance = Braze()

        @JvmStatic
        fun configure(context: Context, config: BrazeConfig?): Boolean = true

        @JvmStatic
        fun getInstance(context: Context): Braze = instance
    }
}
