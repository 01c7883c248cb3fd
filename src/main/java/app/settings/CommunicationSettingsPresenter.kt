/*
 * Publishes a filtered list of option ids for the communication settings screen through a
 * BehaviorSubject that getStartSettings exposes. start emits straight away using the current
 * agreement count. The first onRefresh loads the current user's agreements and re-emits the list
 * on each result. secondRes is shown only when the stored communication settings are enabled, and
 * sixthRes only when the user has more than one agreement.
 */
package app.settings

import app.api.IUserUnitAgreementModel
import app.core.FeatureFlagManager2
import app.display.isEnabled
import app.listmodels.ListViewModel
import app.presenter.base.Pausable
import app.session2.SessionStorage
import com.almedor.resident.data.UserUnitAgreementDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class CommunicationSettingsPresenter(
    private val userUnitAgreementModel: IUserUnitAgreementModel,
    private val sessionStorage: SessionStorage,
    private val featureFlagManager: FeatureFlagManager2
) : ItemIds.ItemBase() {

    private var pausable: Pausable? = null

    /**
     * A BehaviorSubject replays the latest list, so anyone who subscribes after start still gets
     * the current options.
     */
    private val stateSubject: BehaviorSubject<ListViewModel> = BehaviorSubject.create()

    /**
     * Stays false until the first agreements result arrives, so sixthRes is hidden in the list
     * that start emits.
     */
    private var hasMultipleAgreements = false

    private fun List<Int>.filterOptions() = filter { option ->
        when (option) {
            // Missing communication settings count as disabled because the check is `== true`.
            ItemIds.constants.secondRes -> sessionStorage.getCommunicationSettings()?.isEnabled == true
            ItemIds.constants.sixthRes -> hasMultipleAgreements
            else -> true
        }
    }

    private fun buildViewState(): ListViewModel {
        // filter keeps this order, so fifthRes is listed before fourthRes.
        val defaultOptions = listOf(
            ItemIds.constants.firstRes,
            ItemIds.constants.secondRes,
            ItemIds.constants.thirdRes,
            ItemIds.constants.fifthRes,
            ItemIds.constants.fourthRes,
            ItemIds.constants.sixthRes,
            ItemIds.constants.seventhRes
        )
        return ListViewModel(defaultOptions.filterOptions())
    }

    private fun onAgreementsLoaded(agreements: List<*>) {
        // For example, zero or one agreement gives false and two gives true.
        hasMultipleAgreements = agreements.size > 1
        stateSubject.onNext(buildViewState())
    }

    override fun getStartSettings(): Observable<ListViewModel> = asStream(stateSubject)

    override fun fetch(): Observable<*> = errors

    override fun onRefresh() {
        // Once pausable is set it is never cleared, so only the first onRefresh starts loading and
        // later calls do nothing.
        if (pausable == null) {
            pausable = userUnitAgreementModel.getUserUnitAgreementsSection(sessionStorage.getCurrentUser()?.id).apply {
                stop()
            }
            disposables.add(subscribeToErrors(userUnitAgreementModel.getProgressFor(false)))
            // Nothing is subscribed if pause() returns null; otherwise every emission rebuilds the
            // list.
            pausable?.pause()?.let { agreements ->
                disposables.add(agreements.subscribe { list ->
                    onAgreementsLoaded(list as List<*>)
                })
            }
        }
    }

    override fun start() {
        stateSubject.onNext(buildViewState())
    }
}
