/*
 * Starts the active session on one bridge, passing its id, the date and whether the app is
 * currently visible.
 */
package app.settings2

import app.lifecycle.ActivityLifecycle
import app.lifecycle.AppVisibility
import io.heap.core.api.plugin.contract.RuntimeBridge
import io.heap.core.common.proto.CommonProtos.SessionInfo
import java.util.Date

class SessionInitLaunch(
  private val bridge: RuntimeBridge,
  private val activeSession: SessionInfo,
  private val date: Date
) {
  suspend operator fun invoke() {

    bridge.onSessionStart(
      activeSession.id,
      date,
      AppVisibility.isForeground()
    )

    // When no activity is current, the bridge receives only the session start, with no
    // foregrounded activity.
    ActivityLifecycle.currentActivity()?.let { activityInfo ->
      bridge.onActivityForegrounded(activityInfo, date)
    }
  }
}
