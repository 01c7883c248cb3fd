/*
 * Invoking this object tells each source in list order, then each bridge, that the application
 * went to the background at the given date.
 */
package app.settings2

import io.heap.core.api.plugin.contract.RuntimeBridge
import io.heap.core.api.plugin.contract.Source
import java.util.Date
import kotlinx.coroutines.runBlocking

class BackgroundLaunch(
  private val sources: List<Source>,
  private val bridges: Set<RuntimeBridge>,
  private val date: Date
) : () -> Unit by({
  for (source in sources) {
    // Each call completes before the next one starts.
    runBlocking {
      source.onApplicationBackgrounded(date)
    }
  }

  for (bridge in bridges) {
    runBlocking {
      bridge.onApplicationBackgrounded(date)
    }
  }
})
