/*
 * Stores the customer's beta features whenever a changed list arrives and registers a flag-manager
 * update listener that sets attribute "beta-<key>" to true for each active feature with a non-null
 * key.
 */
package app.di3

import app.core.FeatureFlagManager2
import com.almedor.resident.data.CustomerBetaFeatureDTO

internal class BetaFeatureSync(
    private val mFeatureFlagManager: FeatureFlagManager2,
) : ListConsumer {
    private var betaFeatures = emptyList<CustomerBetaFeatureDTO>()

    private fun applyBetaFlags() {
        mFeatureFlagManager.setUpdateListener { attributes ->
            betaFeatures.filter { it.isActive }.map {
                it.featureFlagKey
            }.filterNotNull().map {
                "beta-$it"
            }.forEach {
                attributes.putBoolean(key = it, value = true)
            }
        }
    }

    override fun accept(customerBetaFeatures: List<CustomerBetaFeatureDTO>) {
        // An equal list returns here, so the listener is not registered again.
        if (betaFeatures == customerBetaFeatures) return
        betaFeatures = customerBetaFeatures
        applyBetaFlags()
    }
}
