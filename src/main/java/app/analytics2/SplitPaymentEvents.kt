package app.analytics2

import analytics.AnalyticsEvent2
import app.core.EventFactory

/** Events of a one-time card payment whose allocation splits it between accounts (ConfirmPaymentActivity). */
object SplitPaymentEvents : EventFactory("split_payment") {
    val submitScheduledSplitPayment: AnalyticsEvent2 = createEvent("Submit scheduled split payment")
    val submitOneTimeSplitPayment: AnalyticsEvent2 = createEvent("Submit one time split payment")
}
