package app.browser

import app.share.IntentHelper
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Helper to open external links with consistent fallback behavior.
 */
object ExternalLinkOpener {
    /** The opener itself, as AboutFragment reaches it (ExternalLinkOpener.instance.openUrl). */
    val instance: ExternalLinkOpener get() = this

    /**
     * Try to open a web link from the host's activity and fall back to a view intent when that
     * fails. Nothing is opened when the host has no activity.
     */
    fun openUrl(
        externalActivityContext: IntentHelper.IntentRequest.LaunchHost,
        url: String
    ) {
        try {
            val activity = externalActivityContext.activity2
            // With no activity nothing throws, so neither the first attempt nor the fallback opens
            // anything.
            if (activity != null) {
                CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url))
            }
        } catch (exception: Exception) {
            // Any exception from the activity path falls back to a view intent for the same url.
            IntentHelper.UriIntents.viewUri(url).launch(externalActivityContext)
        }
    }
}
