// Stand-in for apptentive.com.android.feedback.Apptentive (Apptentive SDK, which no registry here
// serves): the calls app.di3.ApptentiveClient makes. Nothing registers with a service, no person
// data is kept, no interaction is engaged, and no survey event is ever announced.
package apptentive.com.android.feedback

import android.app.Application
import apptentive.com.android.core.BehaviorSubject
import apptentive.com.android.feedback.model.EventNotification

object Apptentive {
    val eventNotificationObservable: BehaviorSubject<EventNotification?> = BehaviorSubject(null)

    fun register(application: Application, configuration: ApptentiveConfiguration) {
    }

    fun registerApptentiveActivityInfoCallback(apptentiveActivityInfo: ApptentiveActivityInfo) {
    }

    fun unregisterApptentiveActivityInfoCallback() {
    }

    fun addCustomPersonData(key: String?, value: String?) {
    }

    fun removeCustomPersonData(key: String?) {
    }

    fun engage(eventName: String) {
    }
}
