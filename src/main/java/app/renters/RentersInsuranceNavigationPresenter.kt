/*
 * Decides which renters insurance screen to show from the unit's eligibility and the MSI renters
 * insurance flag. loadData requests the unit status once and subscribes to its result. Each
 * emitted eligibility is stored, replayed on eligibilityStream, ends the loading state and
 * recomputes the screen. Flag changes recompute the screen from the last stored eligibility, and
 * when no screen applies the dismiss stream completes.
 */
package app.renters

import app.api.UnitQuery
import app.core.FeatureFlagManager2
import app.lease.FeatureFlag
import app.presenter.base.StoppableResult
import app.viewmodels.FeatureFlagListener
import com.almedor.resident.data.RentersInsuranceEligibilityDTO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.CompletableSubject

class RentersInsuranceNavigationPresenter(private val mRentersInsuranceModel: UnitQuery, override val featureFlagManager: FeatureFlagManager2
) : FeatureFlagAware.BasePresenter(), FeatureFlagListener {
    private val flagWatcher =
        FeatureFlagListener.FeatureFlagWatcher(this, FeatureFlag.MSI_RENTERS_INSURANCE_SERVICE_FLAG)
    private var insuranceState: StoppableResult? = null
    private val eligibilitySubject = BehaviorSubject.create<RentersInsuranceEligibilityDTO>()
    override val eligibilityStream: Observable<RentersInsuranceEligibilityDTO> = asObservable(eligibilitySubject)

    private val screenSubject = BehaviorSubject.create<FeatureFlagAware.BaseAccountTypePresenter>()
    override val screenStream: Observable<FeatureFlagAware.BaseAccountTypePresenter> = asObservable(screenSubject)

    private val dismissSubject = CompletableSubject.create()
    override val dismissStream: Completable = asCompletable(dismissSubject)

    /**
     * Null until the first emission; start uses it to decide whether to show loading, and
     * updateScreen does nothing while it is null.
     */
    private var eligibility : RentersInsuranceEligibilityDTO? = null

    private fun subscribeEligibility(results: Observable<RentersInsuranceEligibilityDTO>) {
        disposables().add(
            results.subscribe { applyEligibility(it) }
        )
    }

    private fun applyEligibility(it: RentersInsuranceEligibilityDTO) {
        storeEligibility(it)
        showLoading(false)
        updateScreen()
    }

    override fun loadData() {
        // Guard so repeated loadData calls subscribe only once; if getUnitStatus returns null, the
        // state stays null and the next call asks again.
        if (insuranceState == null) {
            insuranceState = mRentersInsuranceModel.getUnitStatus()?.also { sr ->
                (sr.result() as Observable<RentersInsuranceEligibilityDTO>?)?.also { subscribeEligibility(it) }
            }
        }
        // Binds the flag watcher on every loadData call, including calls that skip the status
        // request.
        flagWatcher.bind(disposables())
    }



    override fun onFeatureFlagChanged(flag: FeatureFlag, enabled: Boolean) {
        super<FeatureFlagListener>.onFeatureFlagChanged(flag, enabled)
        updateScreen()
    }

    /**
     * The super qualifier picks FeatureFlagListener's implementation, which updateScreen relies on
     * for the flag check.
     */
    override fun isFlagEnabled(flag: FeatureFlag): Boolean {
        return super<FeatureFlagListener>.isFlagEnabled(flag)
    }

    override fun start() {
        insuranceState?.stop()

        watchErrors(mRentersInsuranceModel.getProgressFor(false))

        // Loading shows only while no eligibility has arrived; applyEligibility turns it off on
        // each emission.
        showLoading(eligibility == null)
    }

    private fun storeEligibility(eligibility: RentersInsuranceEligibilityDTO?) {
        this.eligibility = eligibility
        eligibility?.also {
            eligibilitySubject.onNext(it)
        }
    }

    private fun updateScreen() : RentersInsuranceEligibilityDTO? {
        return eligibility?.also {
            // Example: providerType 0 with providerCount 3 and the flag on opens LANDING_SCREEN;
            // with providerCount 1 the presenter dismisses and emits NONE.
            val hasMultiple = it.providerCount >= 2
            val flagEnabled = this@RentersInsuranceNavigationPresenter.isFlagEnabled(FeatureFlag.MSI_RENTERS_INSURANCE_SERVICE_FLAG)

            // A known provider type opens its details; otherwise the landing screen or dismissal
            val screen = when (it.providerType) {
                1 -> {
                    FeatureFlagAware.BaseAccountTypePresenter.MSI_DETAILS
                }
                2 -> {
                    FeatureFlagAware.BaseAccountTypePresenter.OTHER_DETAILS
                }
                else -> if (hasMultiple && flagEnabled) FeatureFlagAware.BaseAccountTypePresenter.LANDING_SCREEN else {
                    // Completes dismissal once; later updates that fall through still emit NONE
                    // without completing again.
                    if (!dismissSubject.hasComplete()) {
                        dismissSubject.onComplete()
                    }
                    FeatureFlagAware.BaseAccountTypePresenter.NONE
                }
            }
            screenSubject.onNext(screen)
        }
    }
}
