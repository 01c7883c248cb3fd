package app.events

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2

/**
 * Analytics events of a request's attachments (NewRequestAttachmentsFragment,
 * NewRequestUpdateAttachmentsFragment): one per kind of file the resident adds.
 */
object RequestActionFactory {
    class Attachment(private val kind: String) {
        fun upload(): AnalyticsEvent = AnalyticsEvent2("Request", "Added $kind To Request")
    }

    @JvmStatic fun image() = Attachment("Photo")
    @JvmStatic fun video() = Attachment("Video")
    @JvmStatic fun file() = Attachment("File")
}
