/*
 * Loads master insurance settings through MasterInsuranceApi as a SingleItemLoader, served from a
 * cache keyed by the session's current agreement id.
 */
package app.api

import app.api2.MasterInsuranceApi
import app.batchupload.BasePresenter
import app.presenter.base.StoppableResult
import app.session2.SessionStorage

class MasterInsurancePresenter(
    dependencies: Dependencies,
    private val masterInsuranceSettingsApi: MasterInsuranceApi,
    private val sessionStorage: SessionStorage,
) : BasePresenter(dependencies), DocumentQuery {

    override fun getDocument(): StoppableResult =
        sectionCache.get(getCurrentAgreementId())

    private fun getCurrentAgreementId(): Long {
        // Returns 0 when no current agreement or userUnitAgreement is set.
        return sessionStorage.getCurrentAgreement()?.userUnitAgreement?.id ?: 0L
    }

    /**
     * The key is not used to build the loader; the API call takes no arguments.
     */
    private val sectionCache = CachedSectionFactory { _: Long ->
        SingleItemLoader("MasterInsuranceSettings") {
            masterInsuranceSettingsApi.get()
        }
    }
}
