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
) : AgreementModel, BasePresenter(dependencies) {
    override val receipt: StoppableResult
        get() = sectionCache.get(getCurrentAgreementId())

    private fun getCurrentAgreementId(): Long {
        return currentUserUnitAgreementStorage.getUserUnitAgreementAddress()?.userUnitAgreement?.userUnitAgreementId ?: 0L
    }

    private val disposables = DisposableBag()

    /**
     * An inner class, so the section can reach the presenter's API, storage and disposables.
     */
    private inner class CurrentUnitAgreementSection :
        SingleItemLoader<Unit, UnitAgreementDTO>("CurrentUnitAgreement", {
            unitAgreementApi.getCurrentUnitAgreement()
        }) {
        init {
            // Every fetched agreement is written to currentAgreementStorage. The subscription goes
            // into the presenter's bag, tying its lifetime to the presenter rather than the
            // section.
            this.objectSubject.subscribe {
                currentAgreementStorage.save(it)
            }.apply {
                disposables.add(this)
            }
        }
    }

    /**
     * One section per agreement id. Each new section adds one more subscription to the bag.
     */
    private var sectionCache = CachedSectionFactory { _: Long ->
        CurrentUnitAgreementSection()
    }
}
