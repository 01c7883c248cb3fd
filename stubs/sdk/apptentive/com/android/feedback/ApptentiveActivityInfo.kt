// Stand-in for apptentive.com.android.feedback.ApptentiveActivityInfo (Apptentive SDK, which no
// registry here serves): the screen hands the survey SDK its current activity; nothing else runs.
package apptentive.com.android.feedback

import android.app.Activity

interface ApptentiveActivityInfo {
    fun getApptentiveActivityInfo(): Activity?
}
