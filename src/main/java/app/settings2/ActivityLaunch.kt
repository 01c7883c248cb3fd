/*
 * Invoking this object tells each source in list order, then each bridge, that the given activity
 * came to the foreground at the given date.
 */
package app.settings2

import app.activity.ActivityInfo
import io.heap.core.api.plugin.contract.RuntimeBridge
import io.heap.core.api.plugin.contract.Source
import java.util.Date
import kotlinx.coroutines.runBlocking

class ActivityLaunch(
  private val sources: List<Source>,
  private val bridges: Set<RuntimeBridge>,
  private val activity: ActivityInfo,
  private val date: Date
) : () -> Unit by({
  for (source in sources) {
    // runBlocking holds the calling thread until each call finishes, so an exception skips every
    // later notification.
    runBlocking {
      source.onActivityForegrounded(activity, date)
    }
  }

  for (bridge in bridges) {
    runBlocking {
      bridge.onActivityForegrounded(activity, date)
    }
  }

})
