/*
 * Starts the active session on one keyed source, passing its id, the date and whether the app is
 * visible, then logs the source's key.
 */
package app.settings2

import app.lifecycle.ActivityLifecycle
import app.lifecycle.AppVisibility
import app.logging.Logger
import io.heap.core.api.plugin.contract.Source
import io.heap.core.common.proto.CommonProtos.SessionInfo
import java.util.Date

class SessionStartLaunch(
  private val entry: Map.Entry<String, Source>,
  private val activeSession: SessionInfo,
  private val date: Date
) {
  suspend operator fun invoke() {

    entry.value.onSessionStart(
      activeSession.id,
      date,
      AppVisibility.isForeground()
    )
    // This runs only after the suspending onSessionStart call has returned without throwing.
    Logger.log(
      "Source ${entry.key} has completed all work related to session initialization."
    )

    // The activity is reported with the same date as the session start, and only when an activity
    // is current.
    ActivityLifecycle.currentActivity()?.let { activityInfo ->
      entry.value.onActivityForegrounded(activityInfo, date)
    }

  }
}
