/*
 * Invoking this object saves each property through the coordinator's update service.
 */
package app.settings2

import app.state.State

class PropertyUpdater(
  private val properties: Map<String, String>,
  private val coordinator: TrackingCoordinator,
  private val state: State
) : () -> Unit by({
  for ((key, value) in properties) {
    // The environment and user ids are read from the state on every iteration.
    coordinator.updateService.saveProperty(state.environment.envId, state.environment.userId, key, value)
  }
})
