/*
 * Maps a shortcut feature id to the intents that open it. The first intent is always a
 * MainActivity intent that selects a tab by its DrawableIds constant. For announcements and
 * violations, the checker's allowed tabs decide between opening that tab directly and opening the
 * contract tab with the feature screen after it. Payment ids also send a late-check ErrorEvent.
 * Any other id, null included, ends on UnsupportedFeatureActivity.
 */
package app.di3

import android.content.Context
import android.content.Intent
import app.resources2.DrawableIds
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.activity.UnsupportedFeatureActivity
import com.almedor.resident.activity.requests.NewRequestActivity
import com.almedor.resident.fragment.announcements.ViewAnnouncementsFragment
import com.almedor.resident.fragment.violations.ViewViolationsFragment
import app.events.ErrorEvent
import app.events.Event

/**
 * Builds the intents that open a feature by its id.
 */
object IntentResolver {

    /**
     * Find a page that matches the feature flag.
     * Tasks can have multiple intents, not only activities but fragments, too.
     */
    fun resolveIntents(context: Context, flag: String?, checker: Requirements.Checker): Array<Intent> = when (flag) {
        "rentalMakePayment", "hoaMakePayment" -> {
            // Rental and HOA payment ids share one target, the payment tab, so the result holds a
            // single intent.
            val result = arrayOf(
                MainActivity.intentFactory.createIntent(context, DrawableIds.FRAGMENT_PAYMENT)
            )
            // For either payment id, an ErrorEvent tagged FEATURE_FLAG_LATE_CHECK is built with
            // the checker's flagName observer and sent; this does not change the returned intents.
            ErrorEvent(Event.FEATURE_FLAG_LATE_CHECK, checker.flagName).send()
            result
        }
        "rentalCreateRequest", "hoaCreateRequest" ->
            arrayOf(
                MainActivity.intentFactory.createIntent(context, DrawableIds.FRAGMENT_REQUESTS),
                NewRequestActivity.FACTORY.createIntent(context)
            )
        "rentalViewAnnouncements", "hoaViewAnnouncements" ->
            when (DrawableIds.FRAGMENT_ANNOUNCEMENTS) {
                in checker.accountSettings.allowedTabs -> arrayOf(
                    MainActivity.intentFactory.createIntent(context, DrawableIds.FRAGMENT_ANNOUNCEMENTS)
                )
                else -> arrayOf(
                    MainActivity.intentFactory.createIntent(context, DrawableIds.FRAGMENT_CONTRACT),
                    ViewAnnouncementsFragment.createIntent(context)
                )
            }
        "hoaViewViolations" -> {
            // If the violations tab is in accountSettings.allowedTabs, one intent opens it;
            // otherwise the contract tab opens first and ViewViolationsFragment's intent follows,
            // giving two intents.
            when (DrawableIds.FRAGMENT_VIOLATIONS) {
                in checker.accountSettings.allowedTabs -> arrayOf(
                    MainActivity.intentFactory.createIntent(context, DrawableIds.FRAGMENT_VIOLATIONS)
                )
                else -> arrayOf(
                    MainActivity.intentFactory.createIntent(context, DrawableIds.FRAGMENT_CONTRACT),
                    ViewViolationsFragment.createIntent(context)
                )
            }
        }
        else -> arrayOf(
            MainActivity.intentFactory.createIntent(context, DrawableIds.FRAGMENT_CONTRACT),
            UnsupportedFeatureActivity.createIntent(context)
        )
    }
}
