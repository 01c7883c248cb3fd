/*
 * Invoking this object adds the given tracking context to the coordinator's info builder.
 */
package app.settings2

import app.tracking.TrackingContext

class InfoBuilderAdder(
  private val coordinator: TrackingCoordinator,
  private val context: TrackingContext
): () -> Unit by {
  coordinator.infoBuilder.add(context)
}
