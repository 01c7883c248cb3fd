/*
 * Feeds a resident home screen from two queries. User emissions fill the name, address and user
 * subjects, and unit agreement emissions fill their own subject. Failures from each query's
 * progress stream become error events on refreshSubject. startSubscriptions must run before any
 * data flows, and it subscribes each source at most once. The unit-id stream switches from VISIBLE
 * to GONE once both a user and an agreement have arrived.
 */
package app.home

import android.view.View
import app.api.FeeQuery
import app.api.ReceiptQuery
import events.ErrorEvent
import app.batchupload.UploadProgressSource
import app.listmodels.ApiError
import app.presenter.base.StoppableResult
import app.session2.SessionStorage
import com.almedor.resident.data.UnitAgreementDTO
import com.almedor.resident.data.UserDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class ResidentHomeViewModel(
    private val mUsersModel: FeeQuery,
    private val mUnitAgreementModel: ReceiptQuery,
    private val mSessionStorage: SessionStorage,
) : ViewUserProfile.ViewUserProfileViewModel() {
    /**
     * Non-null once the user query has been subscribed, which stops startSubscriptions from
     * subscribing it twice.
     */
    private var subscriptionsUsers: StoppableResult? = null
    private var subscriptionsUnitAgreement: StoppableResult? = null

    private val nameSubject = BehaviorSubject.create<String>()
    private val addressSubject = BehaviorSubject.create<String>()
    private val userSubject = BehaviorSubject.create<UserDTO>()
    private val unitAgreementSubject = BehaviorSubject.create<UnitAgreementDTO>()
    private val refreshSubject = BehaviorSubject.create<ErrorEvent<ApiError>>()

    private val loadingSubject = BehaviorSubject.create<Boolean>()

    var unitName: String? = null

    override fun startSubscriptions() {
        if (subscriptionsUsers == null) {
            val stoppable = mUsersModel.feeSummary
            stoppable.stop()
            subscriptionsUsers = stoppable
            (stoppable.result() as Observable<UserDTO>?)?.let(::subscribeUsers)
            loadingSubject.onNext(true)
        }

        if (subscriptionsUnitAgreement == null) {
            val stoppable = mUnitAgreementModel.receipt
            stoppable?.stop()
            // When receipt is null this field stays null, so a later startSubscriptions call tries
            // again, and the loading flag is still pushed.
            subscriptionsUnitAgreement = stoppable
            (stoppable?.result() as Observable<UnitAgreementDTO>?)?.let(::subscribeUnitAgreements)
            loadingSubject.onNext(true)
        }
    }

    override fun nameObservable(): BehaviorSubject<String> = nameSubject

    override fun addressObservable(): BehaviorSubject<String> = addressSubject

    override fun currentUnitName(): String? {
        // Falls back to the initials of the session's current agreement until a user emission sets
        // unitName, and is null when neither exists.
        return unitName ?: mSessionStorage.getCurrentAgreement()?.userUnitAgreement?.initials
    }

    private fun subscribeUsers(usersObservable: Observable<UserDTO>) {
        disposables.add(
            usersObservable.subscribe {
                unitName = it.initials
                nameSubject.onNext(it.displayName ?: "")
                // The address subject carries the profile photo URL, or an empty string when it is
                // null.
                addressSubject.onNext((it.profilePhotoUrl).orEmpty())
                userSubject.onNext(it)
            },
            mUsersModel.getProgressFor(false).subscribe {
                // Each progress item must be an UploadHandle or this cast throws. The handle is
                // cancelled and its request is reported on refreshSubject.
                it as UploadProgressSource.UploadHandle
                it.cancel()
                ErrorEvent(it.request, refreshSubject).send()
            }
        )
    }

    private fun subscribeUnitAgreements(unitAgreementObservable: Observable<UnitAgreementDTO>) {
        disposables.add(
            unitAgreementObservable.subscribe {
                unitAgreementSubject.onNext(it)
            },
            mUnitAgreementModel.getProgressFor(false).subscribe {
                it as UploadProgressSource.UploadHandle
                it.cancel()
                ErrorEvent(it.request, refreshSubject).send()
            }
        )
    }

    /**
     * Emits nothing until both subjects hold a value, then emits a fresh pair whenever either one
     * emits.
     */
    private val userUnitAgreementPairs = Observable.combineLatest<UserDTO, UnitAgreementDTO, Pair<UserDTO, UnitAgreementDTO>>(
        userSubject,
        unitAgreementSubject
    ) { user, unitAgreement -> Pair(user, unitAgreement) }

    // Emits VISIBLE first, then GONE for every user/unit agreement pair.
    private val unitIds: Observable<Int> = Observable.merge(
        Observable.just(View.VISIBLE),
        userUnitAgreementPairsObservable().map { View.GONE }
    )

    /**
     * True only for the first VISIBLE item and false after each pair. unitIdObservable() returns
     * the unitIds field, so this declaration must stay below that field, or it would read null
     * during construction.
     */
    private val isUnitZero: Observable<Boolean> =
        unitIdObservable().map { unitId -> unitId == View.VISIBLE }

    private val unitAgreementLoaded = asStream(refreshSubject)

    override fun userUnitAgreementPairsObservable(): Observable<Pair<UserDTO, UnitAgreementDTO>> =
        userUnitAgreementPairs

    override fun unitIdObservable(): Observable<Int> = unitIds

    override fun unitAgreementLoadedObservable(): Observable<ErrorEvent<ApiError>> =
        unitAgreementLoaded

}
