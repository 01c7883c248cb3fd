/*
 * Holds the customer's beta feature list in a single-item loader that fetches it through the beta
 * feature API. The loader starts from the list saved in session storage. Every list it then emits
 * is passed to the feature-flag attribute consumer and saved back to session storage. getProfile
 * hands out this one shared loader.
 */
package app.api

import app.api2.CustomerBetaFeatureApi
import app.batchupload.BasePresenter
import app.di3.ListConsumer
import app.session2.SessionStorage
import com.almedor.resident.data.CustomerBetaFeatureDTO

class CustomerBetaFeaturesRepository(
    private val customerBetasApi: CustomerBetaFeatureApi,
    private val featureFlagCustomAttributes: ListConsumer,
    private val sessionStorage: SessionStorage,
    dependencies: BasePresenter.Dependencies,
) : BasePresenter(dependencies), ProfileQuery {
    private val customerBetaFeatures: SingleItemLoader = object: SingleItemLoader (
        "CustomerBetaFeatures",
        {
            fetchCustomerBetas()
        }
    ) {
        init {
            // A missing stored list becomes an empty list, so the loader always starts with a list
            // value.
            val customerBetas = sessionStorage.getCustomerBetaFeatures() ?: emptyList()
            objectSubject.onNext(customerBetas)
            // From here on, each list the loader emits goes through updateCustomerBetas.
            objectSubject.subscribe { updateCustomerBetas(it as List<CustomerBetaFeatureDTO>) }
        }

        private fun updateCustomerBetas(customerBetas: List<CustomerBetaFeatureDTO>) {
            featureFlagCustomAttributes.accept(customerBetas)
            sessionStorage.setCustomerBetaFeatures(customerBetas)
        }
    }

    override fun getProfile(): SingleItemLoader = customerBetaFeatures

    private fun fetchCustomerBetas() =
        customerBetasApi.getCustomerBetaFeatures()
}
