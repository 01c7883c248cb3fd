package app.api

import app.api2.CustomerBetaFeatureApi
import app.batchupload.BasePresenter
import app.di3.ListConsumer
import app.session2.SessionStorage

class CustomerBetaFeaturesRepository(
    private val customerBetasApi: CustomerBetaFeatureApi,
    private val featureFlagCustomAttributes: ListConsumer,
    private val sessionStorage: SessionStorage,
    dependencies: BasePresenter.Dependencies,
) : BasePresenter(dependencies), AnalyticsManager {
    /**
     * The loader starts from the stored betas and persists every list it emits.
     */
    private val customerBetaFeatures: SingleItemLoader = object: SingleItemLoader (
        "CustomerBetaFeatures",
        {
            fetchCustomerBetas()
        }
    ) {
        init {
            // Nothing stored yet gives an empty list, never null.
            val customerBetas = sessionStorage.customerBetas ?: emptyList()
            objectSubject.onNext(customerBetas)
            objectSubject.subscribe(::updateCustomerBetas)
        }

        // Each emitted list goes to the feature-flag attributes and is saved, so the next start is
        // seeded from it.
        private fun updateCustomerBetas(customerBetas: List<String>) {
            featureFlagCustomAttributes.accept(customerBetas)
            sessionStorage.customerBetas = customerBetas
        }
    }

    override val profile: SingleItemLoader
        get() = customerBetaFeatures

    private fun fetchCustomerBetas() =
        customerBetasApi.customerBetaFeatures
}
