/*
 * Invoking this object tells each source in list order, then each bridge, that the application
 * came to the foreground at the given date.
 */
package app.settings2

import io.heap.core.api.plugin.contract.RuntimeBridge
import io.heap.core.api.plugin.contract.Source
import java.util.Date
import kotlinx.coroutines.runBlocking

class ForegroundBackgroundLaunch(
  private val sources: List<Source>,
  private val bridges: Set<RuntimeBridge>,
  private val date: Date
) : () -> Unit by({
  for (source in sources) {
    // Blocking per call keeps the notifications strictly ordered, and an exception stops the rest.
    runBlocking {
      source.onApplicationForegrounded(date)
    }
  }
  for (bridge in bridges) {
    runBlocking {
      bridge.onApplicationForegrounded(date)
    }
  }
})
