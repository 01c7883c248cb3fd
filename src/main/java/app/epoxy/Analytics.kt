package app.epoxy

import android.app.Activity
import androidx.fragment.app.Fragment
import app.api.ResidentMarker
import app.presenter.base.SessionEndReason
import org.koin.core.component.KoinComponent

/**
 * Ends the signed-in session for a reason: the auth model logs the reason, revokes and clears
 * the stored tokens and reports the user as signed out, which takes the app back to sign-in.
 */
object Analytics : KoinComponent {
    private fun endSession(reason: SessionEndReason) {
        getKoin().get<ResidentMarker>().logout(reason)
    }

    fun trackSessionEnd(activity: Activity, reason: SessionEndReason) = endSession(reason)

    fun trackSessionEnd(fragment: Fragment, reason: SessionEndReason) = endSession(reason)

    fun trackSessionEndFragment(fragment: Fragment, reason: SessionEndReason) = endSession(reason)
}

/**
 * Ends the session from a screen (see [Analytics]).
 */
fun Activity.sessionEnded(reason: SessionEndReason) = Analytics.trackSessionEnd(this, reason)
