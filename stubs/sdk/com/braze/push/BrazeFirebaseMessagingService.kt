// Stand-in for com.braze.push.BrazeFirebaseMessagingService (Braze SDK; see com.braze.Braze for why
// Braze is stood in). MyFirebaseMessagingService asks it first whether a push is Braze's: a Braze
// push carries "_ab" = "true" in its data. Such a push is claimed and dropped (no Braze here); any
// other push is left to the app.
package com.braze.push

import android.content.Context
import com.google.firebase.messaging.RemoteMessage

class BrazeFirebaseMessagingService {
    companion object {
        @JvmStatic
        fun handleBrazeRemoteMessage(context: Context, remoteMessage: RemoteMessage): Boolean =
            remoteMessage.data["_ab"] == "true"
    }
}
