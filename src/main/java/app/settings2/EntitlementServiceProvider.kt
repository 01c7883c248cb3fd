/*
 * Each invocation returns whatever the factory's createEntitlementService call builds.
 */
package app.settings2

import app.entitlement.EntitlementService

class EntitlementServiceProvider(
  private val factory: EntitlementService.Factory
) : () -> EntitlementService by { factory.createEntitlementService() }
