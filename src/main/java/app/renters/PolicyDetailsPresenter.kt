/*
 * Sets up the shared agreement presenter for the policy-details screen by handing the injected
 * query models, date and currency formats, user provider and flag manager to the base class. Its
 * data stream is fixed at a single View.GONE, while liability visibility comes from
 * setUnlimitedLiability through a replaying subject. onStart fills the end, primary and secondary
 * text streams once the base class has started.
 */
package app.renters

import android.view.View
import app.api.PairQuery
import app.api.UnitQuery
import app.core.FeatureFlagManager2
import app.display.activeUserNames
import app.epoxy.visibilityMap
import app.resources2.ResourceIds
import app.session2.ICurrentUserProvider
import com.almedor.resident.data.RentersInsurancePolicyDTO
import io.reactivex.rxjava3.core.Observable
import java.text.DateFormat
import java.text.NumberFormat
import io.reactivex.rxjava3.subjects.BehaviorSubject

class PolicyDetailsPresenter(
    private val rentersInsuranceModel: UnitQuery,
    private val filesModel: PairQuery,
    override val dateFormat: DateFormat,
    private val currencyFormat: NumberFormat,
    private val currentUserProvider: ICurrentUserProvider,
    private val featureFlagManager: FeatureFlagManager2
) : BaseAgreementPresenter() {

    private var loading = false
    override fun isSelectionEnabled() = loading
    override val titleResId = ResourceIds.policyDetailsTitle
    override val subtitleResId = ResourceIds.policyDetailsSubtitle
    /**
     * Replays the most recent visibility value to each new subscriber of liabilityStream.
     */
    private val liabilitySubject = BehaviorSubject.create < Int > ()
    private val defaultStream = Observable.just(View.GONE)
    private val liabilityStream = asObservable(liabilitySubject)
    override fun getCurrentUserProvider() = currentUserProvider
    override fun getDataStream() = defaultStream
    override fun getFeatureFlagManager() = featureFlagManager
    override fun getLiabilityStream() = liabilityStream
    override fun getRentersInsuranceModel() = rentersInsuranceModel
    override fun getCurrencyFormat() = currencyFormat
    override fun getFilesModel() = filesModel

    override fun setUnlimitedLiability(sentinel: Boolean?) {

        // Looks the flag up in visibilityMap; getValue throws if the map has no entry for the
        // given key, null included.
        liabilitySubject.onNext((visibilityMap as Map<Boolean?, Int>).getValue(sentinel))
    }

    override fun onStart() {
        super.onStart()

        // Runs after super.onStart so the base class is started before these streams receive
        // values.
        getEndStream().onNext("")
        getPrimaryStream().onNext(ResourceIds.policyDetailsPrimaryText)
        getSecondaryStream().onNext(getState().activeUserNames())
    }

    override fun onPolicyLoaded(policy: RentersInsurancePolicyDTO) {
    }
}
