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

    /**
     * Looked up by agreement id (0 when none is stored), so repeated reads for one agreement reach
     * the same loader.
     */
    override val report: UpdatableStoppable
        get() {
            return sectionCache.get(getCurrentAgreementId())
        }


    private fun getCurrentAgreementId(): Long {
        return sessionStorage.getUserUnitAgreementAddress()?.userUnitAgreement?.userUnitAgreementId ?: 0L
    }

    /**
     * Fetch and update both use EmailPreferenceDTO. The key is only used for lookup, and the fetch
     * ignores it.
     */
    private var sectionCache = CachedSectionFactory { _: Long ->
        UpdatableLoader<EmailPreferenceDTO, EmailPreferenceDTO>(
            "EmailPreferences",
            { emailPreferencesApi.getEmailPreference() },
            { emailPreferencesApi.updateEmailPreference(it) },
            {  }
        )
    }
}
