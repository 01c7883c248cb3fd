// Stand-in for apptentive.com.android.core.BehaviorSubject (Apptentive SDK, served by no registry):
// observers are accepted; this stand-in never emits, as no Apptentive event happens here.
package apptentive.com.android.core

class BehaviorSubject<T>(val value: T) {
    fun observe(observer: (T) -> Unit) {
    }
}
