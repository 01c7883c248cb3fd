package app.epoxy

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.api.ResidentMarker
import app.presenter.base.SessionEndReason
import com.almedor.resident.activity.signIn.LaunchActivity
import org.koin.core.component.KoinComponent

/**
 * Ends the signed-in session for a reason: the auth model logs the reason, revokes and clears
 * the stored tokens and reports the user as signed out, which takes the app back to sign-in.
 */
object Analytics : KoinComponent {
    private fun endSession(screen: Context?, reason: SessionEndReason) {
        getKoin().get<ResidentMarker>().logout(reason)
        // The screen that ended the session takes the app back to sign-in: the landing, alone in
        // a new task.
        screen?.startActivity(LaunchActivity.createIntent(screen)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    fun trackSessionEnd(activity: Activity, reason: SessionEndReason) = endSession(activity, reason)

    fun trackSessionEnd(fragment: Fragment, reason: SessionEndReason) = endSession(fragment.activity, reason)

    fun trackSessionEndFragment(fragment: Fragment, reason: SessionEndReason) = endSession(fragment.activity, reason)
}

/**
 * Ends the session from a screen (see [Analytics]).
 */
fun Activity.sessionEnded(reason: SessionEndReason) = Analytics.trackSessionEnd(this, reason)
