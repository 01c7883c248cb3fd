/*
 * Decides whether an app shortcut feature is available to the current user. Each feature id has
 * one Requirements entry holding its feature flags, user group, extra condition and analytics
 * event. Checker supplies session, settings and flag state, and its isFeatureEnabled looks up the
 * id and calls matches. A match needs a nonzero account, a group that fits the user's
 * association-owner flag, every listed flag enabled and an extra condition that returns exactly
 * true.
 */
package app.di3

import app.core.FeatureFlagManager2
import app.core.FeatureGate
import app.api.HistoryQuery
import app.api.InvoiceQuery
import app.api.ResidentMarker
import app.session2.IPaymentSettingsStorage
import app.session2.LoginSettingsStorage
import app.analytics2.AppShortcutEvents.INSTANCE as AppShortcutEvents
import app.lease.FeatureFlag
import analytics.AnalyticsEvent2
import app.events.ErrorEvent
import app.events.Event
import io.reactivex.rxjava3.core.Observer
import app.di3.Controller as IResidentMainNavigationManager
import app.di3.NoOpHub.INSTANCE as NoOpHub
import app.di3.NoOpScope.INSTANCE as NoOpScope

/**
 * Encapsulate feature requirements in a compact form.
 */
data class Requirements(
    private val featureFlags: List<FeatureFlag> = emptyList(),
    val group: TaskDescriptionPresenter = object : TaskDescriptionPresenter {},
    private val otherConditions: (Checker) -> Boolean? = ::alwaysTrue,
    val analyticsEvent: AnalyticsEvent2
) {
    /**
     * Decide on feature flag. Return false if some data is missing to decide.
     */
    fun matches(checker: Checker): Boolean {
        // The checks short-circuit in order, so the flag check and the condition lambda are
        // skipped for a user in the wrong group; a null from otherConditions counts as false.
        return isRequired(checker) && allFlagsEnabled(
            checker.featureFlagState,
            featureFlags
        ) && otherConditions(checker) == true
    }

    private fun isRequired(checker: Checker): Boolean {
        // Owners map to NoOpHub and non-owners to NoOpScope, so hoa entries match owners and
        // rental entries match non-owners. When the owner flag or the settings are missing, a
        // fresh UnrestrictedGroup is created, which equals no stored group, so the result is
        // false.
        val group = when (checker.loginSettings.settings?.currentUser?.isAssociationOwner) {
            true -> NoOpHub
            false -> NoOpScope
            null -> UnrestrictedGroup()
        }
        // An accountId of 0 fails every requirement.
        return checker.accountState.accountId != 0L && group == this.group
    }

    class UnrestrictedGroup : TaskDescriptionPresenter

    companion object {
        /**
         * Keys are the same ids IntentResolver switches on; for example, hoaMakePayment passes for
         * an owner with a nonzero account, PAYMENTS_SERVICE_FLAG enabled and loaded payment
         * settings.
         */
        val requirements = mapOf(
            "rentalMakePayment" to Requirements(
                featureFlags = listOf(FeatureFlag.PAYMENTS_SERVICE_FLAG),
                group = NoOpScope,
                otherConditions = ::isPaymentAllowed,
                analyticsEvent = AppShortcutEvents.makePayment
            ),
            "rentalCreateRequest" to Requirements(
                group = NoOpScope,
                otherConditions = ::isRentalRequestAllowed,
                analyticsEvent = AppShortcutEvents.createRequest
            ),
            "rentalViewAnnouncements" to Requirements(
                group = NoOpScope,
                otherConditions = ::isRentalAnnouncementsAllowed,
                analyticsEvent = AppShortcutEvents.viewAnnouncements
            ),
            "hoaMakePayment" to Requirements(
                featureFlags = listOf(FeatureFlag.PAYMENTS_SERVICE_FLAG),
                group = NoOpHub,
                otherConditions = ::isHoaPaymentAllowed,
                analyticsEvent = AppShortcutEvents.makePayment
            ),
            "hoaCreateRequest" to Requirements(
                group = NoOpHub,
                otherConditions = ::isHoaRequestAllowed,
                analyticsEvent = AppShortcutEvents.createRequest
            ),
            "hoaViewAnnouncements" to Requirements(
                group = NoOpHub,
                otherConditions = ::isHoaAnnouncementsAllowed,
                analyticsEvent = AppShortcutEvents.viewAnnouncements
            ),
            "hoaViewViolations" to Requirements(
                group = NoOpHub,
                otherConditions = ::isHoaViolationsAllowed,
                analyticsEvent = AppShortcutEvents.viewViolations
            )
        )

        private fun alwaysTrue(@Suppress("UNUSED_PARAMETER") state: Checker): Boolean = true

        /**
         * Rental payments need loaded payment settings with pre-lease payments not paused; a null
         * settings object or a null pause field counts as not paused.
         */
        private fun isPaymentAllowed(state: Checker): Boolean {
            return state.paymentState.isLoaded && state.paymentState.settings?.arePreLeasePaymentsPaused != true
        }

        /**
         * Returns null when login settings are absent, which matches treats as not allowed.
         */
        private fun isRentalRequestAllowed(state: Checker): Boolean? {
            return state.loginSettings.settings?.canViewRequests
        }

        private fun isRentalAnnouncementsAllowed(state: Checker): Boolean? {
            return state.loginSettings.settings?.canViewAnnouncements
        }

        private fun isHoaPaymentAllowed(state: Checker): Boolean {
            return state.paymentState.isLoaded
        }

        private fun isHoaRequestAllowed(state: Checker): Boolean? {
            return state.loginSettings.settings?.canViewRequests
        }

        private fun isHoaAnnouncementsAllowed(state: Checker): Boolean? {
            return state.loginSettings.settings?.canViewAnnouncements
        }

        private fun isHoaViolationsAllowed(state: Checker): Boolean? {
            return state.loginSettings.settings?.canViewViolations
        }
    }

    interface Checker : FeatureGate, FeatureFlagAware {
        val loginSettings: LoginSettingsStorage
        val accountSettings: IResidentMainNavigationManager
        val accountState: ResidentMarker
        val featureFlagState: FeatureFlagManager2
        val paymentState: IPaymentSettingsStorage
        val announcementState: InvoiceQuery
        val ownerState: HistoryQuery

        /** Where IntentResolver reports a shortcut that resolved before a late flag check. */
        val flagName: Observer<ErrorEvent<Event>>

        /**
         * Ids with no entry in requirements are reported as disabled.
         */
        override fun isFeatureEnabled(id: String): Boolean =
            requirements[id]?.matches(this) ?: false
    }
}
