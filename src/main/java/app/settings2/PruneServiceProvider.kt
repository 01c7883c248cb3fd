/*
 * Each invocation returns whatever the factory's createPruneService call builds.
 */
package app.settings2

import app.data.PruneService

public class PruneServiceProvider(
  private val factory: PruneService.Factory
) : () -> PruneService by { factory.createPruneService() }
