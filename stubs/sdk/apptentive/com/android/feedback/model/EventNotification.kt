// Stand-in for apptentive.com.android.feedback.model.EventNotification (Apptentive SDK, served by no
// registry): the interaction and event name of an engaged event.
package apptentive.com.android.feedback.model

data class EventNotification(val name: String, val interaction: String)
