/*
 * Loads the current unit agreement through UnitAgreementApi and copies each loaded value into
 * CurrentAgreementStorage. getReceipt returns a section from a cache keyed by the agreement id
 * read from ICurrentUserUnitAgreementStorage. Each section subscribes to its own objectSubject,
 * and that subscription is kept in a DisposableBag.
 */
package app.api

import app.api2.UnitAgreementApi
import app.batchupload.BasePresenter
import app.branding.DisposableBag
import app.presenter.base.StoppableResult
import app.session2.CurrentAgreementStorage
import app.session2.ICurrentUserUnitAgreementStorage
import com.almedor.resident.data.UnitAgreementDTO

class CurrentUnitAgreementPresenter(
    dependencies: Dependencies,
    private val unitAgreementApi: UnitAgreementApi,
    private val currentUserUnitAgreementStorage: ICurrentUserUnitAgreementStorage,
    private val currentAgreementStorage: CurrentAgreementStorage,
) : ReceiptQuery, BasePresenter(dependencies) {
    override fun getReceipt(): StoppableResult =
        sectionCache.get(getCurrentAgreementId())

    private fun getCurrentAgreementId(): Long {
        // Falls back to 0 when no agreement, or no userUnitAgreement, is stored.
        return currentUserUnitAgreementStorage.getAgreement()?.userUnitAgreement?.id ?: 0L
    }

    private val disposables = DisposableBag()

    private inner class CurrentUnitAgreementSection :
        SingleItemLoader("CurrentUnitAgreement", {
            unitAgreementApi.getCurrentUnitAgreement()
        }) {
        init {
            this.objectSubject.subscribe {
                // The cast throws if the subject emits anything other than a UnitAgreementDTO.
                currentAgreementStorage.setCurrentUnitAgreement(it as UnitAgreementDTO)
            }.apply {
                disposables.add(this)
            }
        }
    }

    private var sectionCache = CachedSectionFactory { _: Long ->
        CurrentUnitAgreementSection()
    }
}
