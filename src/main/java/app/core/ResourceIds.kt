/*
 * Collects the resource ids that the UI-tracking code uses as view-tag keys in one object.
 */
package app.core

import com.almedor.resident.R

/** View-tag keys of the UI-tracking code (ids declared in values/tracking_tags.xml). */
object ResourceIds {
    @JvmField val checkSuppressedTag = R.id.check_suppressed_tag
    @JvmField val checkTrackedTag = R.id.check_tracked_tag
    @JvmField val checkListenerTag = R.id.check_listener_tag
    @JvmField val radioSuppressedTag = R.id.radio_suppressed_tag
    @JvmField val radioListenerTag = R.id.radio_listener_tag
    @JvmField val spinnerSuppressedTag = R.id.spinner_suppressed_tag
    @JvmField val fragmentTag = R.id.fragment_tag
    @JvmField val trackedName = R.id.tracked_name
    @JvmField val textOverride = R.id.text_override
    @JvmField val ignoreInteractions = R.id.ignore_interactions
    @JvmField val redactText = R.id.redact_text
}
