/*
 * Holds the mutable current state: the environment, the effective and client-provided options, and
 * the last pageview, all resettable to default instances.
 */
package app.state

import io.heap.core.Options
import io.heap.core.common.proto.CommonProtos.PageviewInfo
import io.heap.core.common.proto.EnvironmentStateProtos.EnvironmentState

data class State(
        var environment: EnvironmentState,
        var options: Options,
        var clientProvidedOptions: Options,
        var lastPageviewInfo: PageviewInfo,
        var versionCheckPerformed: Boolean = false) {

  companion object {
    /**
     * All fields are var, so mutating this shared instance changes it for every reader of DEFAULT.
     */
    val DEFAULT = State(EnvironmentState.getDefaultInstance(), Options(), Options(), PageviewInfo.getDefaultInstance())
  }

  /**
   * Clears what resetEnvironment clears, then both option sets and the version-check flag.
   */
  fun reset() {
    resetEnvironment()
    options = Options()
    clientProvidedOptions = Options()
    versionCheckPerformed = false
  }

  fun resetEnvironment() {
    environment = EnvironmentState.getDefaultInstance()
    lastPageviewInfo = PageviewInfo.getDefaultInstance()
  }

  /**
   * Uses ==, which calls equals, so the result depends on how Options defines equality.
   */
  fun isClientProvided(options: Options): Boolean {
    return options == this.clientProvidedOptions
  }
}
