/*
 * Publishes a visibility value for a label that shows only when the MSI renters insurance flag is
 * on and more than one provider is eligible. Eligibility updates and flag changes both call
 * updateLabelVisibility, which combines the stored eligibility with the flag and pushes the mapped
 * value into the replaying label stream. loadData must run before flag changes arrive.
 */
package app.renters

import android.view.View
import app.api.UnitQuery
import app.core.FeatureFlagManager2
import app.epoxy.visibilityMap
import app.lease.FeatureFlag
import app.session2.ICurrentUserProvider
import app.viewmodels.FeatureFlagListener
import com.almedor.resident.data.RentersInsuranceEligibilityDTO
import java.text.DateFormat
import java.text.NumberFormat
import io.reactivex.rxjava3.subjects.BehaviorSubject

class RentersInsuranceDetailsPresenter(override val rentersInsuranceModel: UnitQuery,
    override val dateFormat: DateFormat, override val currencyFormat: NumberFormat,
    override val currentUserProvider: ICurrentUserProvider,
    override val featureFlagManager: FeatureFlagManager2
) : AgreementMapper.DetailsPresenterBase() , FeatureFlagListener{

    /**
     * Seeded with View.GONE so any subscriber sees a hidden label before the first eligibility or
     * flag update.
     */
    private val labelSubject = BehaviorSubject
        .create<Int>().apply {
            onNext(View.GONE)
        }
    override val labelStream = asObservable(labelSubject)

    private val flagWatcher = FeatureFlagListener.FeatureFlagWatcher(this, FeatureFlag.MSI_RENTERS_INSURANCE_SERVICE_FLAG)
    /**
     * Placeholder that keeps eligibility non-null until onEligibilityChanged first runs.
     */
    private var _eligibility: RentersInsuranceEligibilityDTO = RentersInsuranceEligibilityDTO(0, 0, 0)

    val eligibility: RentersInsuranceEligibilityDTO
        get() = _eligibility

    private fun updateLabelVisibility() {
        val visibilities = visibilityMap
        // Example: flag on with providerCount 2 gives the visible value, while providerCount 1 or
        // the flag off gives the hidden one. getValue throws if the map lacks the key.
        val visible = isFlagEnabled(FeatureFlag.MSI_RENTERS_INSURANCE_SERVICE_FLAG) && eligibility.providerCount > 1
        labelSubject.onNext(
            visibilities.getValue(visible)
        )
    }
    override fun onEligibilityChanged(value: RentersInsuranceEligibilityDTO) {
        this._eligibility = value
        updateLabelVisibility()
    }

    override fun onFeatureFlagChanged(flag: FeatureFlag, enabled: Boolean) {
        if(flag == FeatureFlag.MSI_RENTERS_INSURANCE_SERVICE_FLAG) {
            updateLabelVisibility()
        }
    }

    override fun hasNoEligibility() = this.currentDetails() == null

    override fun loadData() {
        super.loadData()
        flagWatcher.bind(disposables())
    }
}
