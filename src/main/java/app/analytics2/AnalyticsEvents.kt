package app.analytics2

import analytics.AnalyticsEvent2
import app.core.EventFactory

/**
 * Events of the violation message screen (ViolationSendMessageFragment): the message sent, its
 * description edited and its photos attached or changed.
 */
object AnalyticsEvents : EventFactory("violations") {
    @JvmStatic fun messageSent(): AnalyticsEvent2 = createEvent("Violation message sent")

    @JvmStatic fun descriptionEdited(): AnalyticsEvent2 = createEvent("Violation message description edited")

    @JvmStatic fun photoAttached(): AnalyticsEvent2 = createEvent("Violation message photo attached")

    @JvmStatic fun photosChanged(): AnalyticsEvent2 = createEvent("Violation message photos changed")

    @JvmStatic fun photosUnchanged(): AnalyticsEvent2 = createEvent("Violation message photos unchanged")
}
