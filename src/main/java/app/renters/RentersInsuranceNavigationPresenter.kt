package app.renters

import app.api.UnitQuery
import app.core.FeatureFlagManager2
import app.lease.FeatureFlag
import app.presenter.base.StoppableResult
import app.viewmodels.FeatureFlagListener
import com.almedor.resident.data.RentersInsuranceEligibilityDTO
import dd.h_2
import xd.a_2

/**
 * Nothing in this file unsubscribes insuranceState or disposes disposables(); that depends on how
 * the base presenter uses them.
 */
class RentersInsuranceNavigationPresenter(private val mRentersInsuranceModel: UnitQuery, override val featureFlagManager: FeatureFlagManager2
) : FeatureFlagAware.BasePresenter(), FeatureFlagListener {
    private val flagWatcher =
        FeatureFlagListener.FeatureFlagWatcher(this, FeatureFlag.MSI_RENTERS_INSURANCE_SERVICE_FLAG)
    private var insuranceState: StoppableResult? = null
    private val eligibilitySubject = a_2.c0<RentersInsuranceEligibilityDTO>()
    override val eligibilityStream: h_2<RentersInsuranceEligibilityDTO> = asObservable(eligibilitySubject)

    private val screenSubject = a_2.c0<FeatureFlagAware.BaseAccountTypePresenter>()
    override val screenStream: h_2<FeatureFlagAware.BaseAccountTypePresenter> = asObservable(screenSubject)

    private val dismissSubject = xd.b_2.n()
    override val dismissStream: dd.b_2 = asCompletable(dismissSubject)

    private var eligibility : RentersInsuranceEligibilityDTO? = null

    private fun subscribeEligibility(results: h_2<RentersInsuranceEligibilityDTO>) {
        disposables().add(
            results.Q { applyEligibility(it) }
        )
    }

    private fun applyEligibility(it: RentersInsuranceEligibilityDTO) {
        // This must be stored before updateScreen, which reads the eligibility field and does
        // nothing while it is null.
        storeEligibility(it)
        showLoading(false)
        updateScreen()
    }

    override fun loadData() {
        // Eligibility is subscribed only on the first loadData call, so repeated calls reuse
        // insuranceState and add no second subscription.
        if (insuranceState == null) {
            insuranceState = mRentersInsuranceModel.eligibilityQuery()?.also { sr ->
                sr.results()?.also { subscribeEligibility(it) }
            }
        }
        flagWatcher.bind(disposables())
    }



    override fun onFeatureFlagChanged(flag: FeatureFlag, enabled: Boolean) {
        super<FeatureFlagListener>.onFeatureFlagChanged(flag, enabled)
    }

    override fun isFlagEnabled(flag: FeatureFlag): Boolean {
        return super<FeatureFlagListener>.isFlagEnabled(flag)
    }

    override fun start() {
        insuranceState?.stop()

        watchErrors(mRentersInsuranceModel.getErrorStream(false))

        // Loading shows only until a first eligibility has been stored.
        showLoading(eligibility == null)
    }

    private fun storeEligibility(eligibility: RentersInsuranceEligibilityDTO?) {
        this.eligibility = eligibility
        eligibility?.also {
            eligibilitySubject.d(it)
        }
    }

    /**
     * Returns null and pushes no screen while no eligibility has been stored.
     */
    private fun updateScreen() : RentersInsuranceEligibilityDTO? {
        return eligibility?.also {
            val hasMultiple = it.providerCount >= 2
            val flagEnabled = this@RentersInsuranceNavigationPresenter.isFlagEnabled(FeatureFlag.MSI_RENTERS_INSURANCE_SERVICE_FLAG)

            // A known provider type opens its details; otherwise the landing screen or dismissal
            val screen = when (it.providerType) {
                // Provider types 1 and 2 win regardless of provider count or the flag.
                1 -> {
                    FeatureFlagAware.BaseAccountTypePresenter.MSI_DETAILS
                }
                2 -> {
                    FeatureFlagAware.BaseAccountTypePresenter.OTHER_DETAILS
                }
                else -> if (hasMultiple && flagEnabled) FeatureFlagAware.BaseAccountTypePresenter.LANDING_SCREEN else {
                    // Without two or more providers and the flag on (e.g. providerCount 1), this
                    // branch yields NONE; the o() check keeps c() from being called more than
                    // once.
                    if (!dismissSubject.o()) {
                        dismissSubject.c()
                    }
                    FeatureFlagAware.BaseAccountTypePresenter.NONE
                }
            }
            screenSubject.d(screen)
        }
    }
}
