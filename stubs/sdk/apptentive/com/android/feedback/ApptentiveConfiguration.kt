// Stand-in for apptentive.com.android.feedback.ApptentiveConfiguration (Apptentive SDK, served by no
// registry): the key, signature and log setting that registration takes; nothing reads them here.
package apptentive.com.android.feedback

class ApptentiveConfiguration(val apptentiveKey: String, val apptentiveSignature: String) {
    var shouldSanitizeLogMessages: Boolean = true
}
