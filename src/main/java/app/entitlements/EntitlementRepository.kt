/*
 * Answers whether an environment has an entitlement, using a map from environment to features. The
 * map is filled once, on first use, from EntitlementProvider implementations found through
 * ServiceLoader.
 */
package app.entitlements

import contracts.EntitlementService
import coroutines.Blocking
import coroutines.withTimeoutOrNull
import features.EntitlementFeature
import io.heap.core.entitlement.contract.EntitlementProvider
import java.util.ServiceLoader

class EntitlementRepository : EntitlementService {
    private val entitlementsLazy: Map<String, List<EntitlementFeature>> by lazy {
        entitlementMapOf()
    }

    private fun entitlementMapOf(): Map<String, List<EntitlementFeature>> {
        return Blocking.launch {
            // The ?: mapOf() below falls back to an empty map when this result is null, such as
            // after the 10 000 ms timeout.
            withTimeoutOrNull(10_000) {
                val providers = ServiceLoader.load(
                    EntitlementProvider::class.java,
                    javaClass.classLoader
                )

                // If two providers report the same environment, associate keeps the later one.
                providers?.associate { provider ->
                    provider.environment to provider.entitlements
                }
            }
        } ?: mapOf()
    }

    override fun hasEntitlement(
        environmentId: String,
        entitlement: EntitlementFeature
    ): Boolean {
        return entitlementsLazy[environmentId]?.contains(entitlement) ?: false
    }

    class EntitlementProviderFactory : EntitlementService.Factory {
        /**
         * Each create call returns this one repository, so the map loads at most once per factory.
         */
        private val repository = EntitlementRepository()

        override fun create(): EntitlementService {
            return repository
        }
    }
}
