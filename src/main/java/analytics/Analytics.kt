package analytics

import app.analytics.ParcelableAnalyticsEvent
import app.core.EventFactory

/**
 * Analytics of the app's hand-offs to other apps (calendar, dialer, mail, browser, file pickers):
 * each destination names the event sent when its app opens or none is found, and a picker's
 * destinations also name the pick and its failure. Also the events of the file, scan and download screens.
 */
object Analytics {
    object Destinations {
        open class Destination(protected val name: String) {
            fun launched(): AnalyticsEvent = event("${name}_launched")

            fun noAppFound(): AnalyticsEvent = event("${name}_no_app_found")

            protected fun event(eventName: String, details: String? = null): AnalyticsEvent =
                object : AnalyticsEvent {
                    override fun getName(): String = eventName

                    override fun getDetails(): String? = details
                }
        }

        class DestinationList(name: String) : Destination(name) {
            fun picked(): AnalyticsEvent = event("${name}_picked")

            /** The picker came back without a file; resultCode says why (cancelled or failed). */
            fun failed(resultCode: Int): AnalyticsEvent = event("${name}_failed", "resultCode=$resultCode")
        }

        @JvmStatic fun calendar() = Destination("intent_calendar")
        @JvmStatic fun sms() = Destination("intent_sms")
        @JvmStatic fun messaging() = Destination("intent_messaging")
        @JvmStatic fun email() = Destination("intent_email")
        @JvmStatic fun emailApp() = Destination("intent_email_app")
        @JvmStatic fun dial() = Destination("intent_dial")
        @JvmStatic fun shareFile() = Destination("intent_share_file")
        @JvmStatic fun viewUri() = Destination("intent_view_uri")
        @JvmStatic fun viewFile() = Destination("intent_view_file")
        @JvmStatic fun appSettings() = Destination("intent_app_settings")
        @JvmStatic fun filePicker() = DestinationList("intent_file_picker")
        @JvmStatic fun multiFilePicker() = DestinationList("intent_multi_file_picker")
        @JvmStatic fun imagePicker() = DestinationList("intent_image_picker")
    }

    /** Builds the event [name] names. */
    class Builder(private val name: String) {
        fun build(): ParcelableAnalyticsEvent = ParcelableAnalyticsEvent(name, null)
    }

    object Events {
        /** A download's event, told apart by whether it took under or over one second. */
        class TimedEventBuilder(private val name: String) {
            fun underOneSecond(): ParcelableAnalyticsEvent = ParcelableAnalyticsEvent(name, null).withProperty("Duration", "Under one second")

            fun overOneSecond(): ParcelableAnalyticsEvent = ParcelableAnalyticsEvent(name, null).withProperty("Duration", "Over one second")
        }

        @JvmStatic fun downloadSuccess() = TimedEventBuilder("Download success")
        @JvmStatic fun downloadFailure() = TimedEventBuilder("Download failure")

        /** A file was handed to the cropper. */
        @JvmStatic fun current() = Builder("Crop image")
    }

    object AnalyticsEvents {
        @JvmStatic fun schedulingEvent() = Builder("Scheduling")

        /** The scanned-document page editor. */
        object EventBuilder {
            @JvmStatic fun pageScanned() = Builder("Page scanned")
            @JvmStatic fun pagesReordered() = Builder("Pages reordered")
            @JvmStatic fun saveDialogConfirmed() = Builder("Save dialog confirmed")
        }
    }

    /** Event classes with no type of their own: their events carry an empty type. */
    open class EventSource : EventFactory("")
}
