package app.core

import com.almedor.resident.R

/** View-tag keys of the UI-tracking code (ids declared in values/tracking_tags.xml). */
object ResourceIds {
    @JvmField val checkSuppressedTag = R.id.p03_check_suppressed_tag
    @JvmField val checkTrackedTag = R.id.p03_check_tracked_tag
    @JvmField val checkListenerTag = R.id.p03_check_listener_tag
    @JvmField val radioSuppressedTag = R.id.p03_radio_suppressed_tag
    @JvmField val radioListenerTag = R.id.p03_radio_listener_tag
    @JvmField val spinnerSuppressedTag = R.id.p03_spinner_suppressed_tag
    @JvmField val fragmentTag = R.id.p03_fragment_tag
    @JvmField val trackedName = R.id.p03_tracked_name
    @JvmField val textOverride = R.id.p03_text_override
    @JvmField val ignoreInteractions = R.id.p03_ignore_interactions
    @JvmField val redactText = R.id.p03_redact_text
}
