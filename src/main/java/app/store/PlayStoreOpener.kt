/*
 * Opens the store listing for a fixed package id, first through a market: URI and, when nothing
 * handles it, through the https store page.
 */
package app.store

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.share.IntentHelper

object PlayStoreOpener {
    fun openPlayStore(activity: BaseActivity) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
                .apply {
                    data = Uri.parse("market://details?id=com.example.tenantportal")
                }
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Reached when no installed activity resolves the market: URI, so the browser page is
            // used instead.
            IntentHelper.UriIntents.viewUri("https://play.google.com/store/apps/details?id=com.example.tenantportal")
                .launch(activity.asCallbacks)
        }
    }
}
