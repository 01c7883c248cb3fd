package analytics

import app.analytics.ParcelableAnalyticsEvent

/** One event the analytics backends record: its name and, where it has them, details. */
interface AnalyticsEvent {
    fun getName(): String

    fun getDetails(): String? = null

    /** The event as an Intent extra. */
    fun toParcelable(): ParcelableAnalyticsEvent = ParcelableAnalyticsEvent(getName(), getDetails())

    companion object Factory {
        /** The event an Intent extra carried, or null when there was none. */
        fun fromParcel(event: ParcelableAnalyticsEvent?): AnalyticsEvent? = event

        /** A card saved to the resident's methods, and one entered for this payment only. */
        fun creditCardSaved() = app.analytics2.PaymentMethodsEvents.INSTANCE.savedCreditCard

        fun creditCardAdded() = app.analytics2.PaymentMethodsEvents.INSTANCE.creditCardWithoutSaving
    }
}
