/*
 * Loads and updates email preferences through EmailPreferenceApi, using an UpdatableLoader taken
 * from a cache keyed by the current agreement id.
 */
package app.api

import app.api2.EmailPreferenceApi
import app.batchupload.BasePresenter
import app.presenter.base.UpdatableStoppable
import app.session2.SessionStorage
import com.almedor.resident.data.EmailPreferenceDTO

class EmailPreferencesPresenter(
    private val emailPreferencesApi: EmailPreferenceApi,
    private val sessionStorage: SessionStorage,
    dependencies: Dependencies
) : ReportQuery, BasePresenter(dependencies) {

    override fun getReport(): UpdatableStoppable {
            return sectionCache.get(getCurrentAgreementId())
        }


    private fun getCurrentAgreementId(): Long {
        // Returns 0 when the session has no current agreement or no userUnitAgreement.
        return sessionStorage.getCurrentAgreement()?.userUnitAgreement?.id ?: 0L
    }

    /**
     * The key is not used to build the loader, and an update must pass an EmailPreferenceDTO or
     * the cast throws.
     */
    private var sectionCache = CachedSectionFactory { _: Long ->
        UpdatableLoader(
            "EmailPreferences",
            { emailPreferencesApi.get() },
            { emailPreferencesApi.updateEmailPreference(it as EmailPreferenceDTO) },
            {  }
        )
    }
}
