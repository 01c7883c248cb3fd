package app.home

import app.api.FeeQuery
import app.api.ReceiptQuery
import app.error.ErrorEvent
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
) : UserProfile.ViewUserProfileViewModel() {
    private var subscriptionsUsers: StoppableResult? = null
    private var subscriptionsUnitAgreement: StoppableResult? = null

    private val nameSubject = BehaviorSubject.c0<String>()
    private val addressSubject = BehaviorSubject.c0<String>()
    private val userSubject = BehaviorSubject.c0<UserDTO>()
    private val unitAgreementSubject = BehaviorSubject.c0<UnitAgreementDTO>()
    private val refreshSubject = BehaviorSubject.c0<Unit>()

    private val loadingSubject = BehaviorSubject.c0<Boolean>()

    var unitName: String? = null

    override fun startSubscriptions() {
        // These null checks make repeated calls set up each source only once.
        if (subscriptionsUsers == null) {
            val stoppable = mUsersModel.feeSummary
            stoppable.start()
            subscriptionsUsers = stoppable
            // subscribeUsers runs only when result() is non-null.
            stoppable.result()?.let(::subscribeUsers)
            loadingSubject.d(true)
        }

        if (subscriptionsUnitAgreement == null) {
            val stoppable = mUnitAgreementModel.receipt
            subscriptionsUnitAgreement = stoppable
            // receipt may be null. The field then stays null, so a later call tries again.
            stoppable?.result()?.let(::subscribeUnitAgreements)
            loadingSubject.d(true)
        }
    }

    override fun nameObservable(): BehaviorSubject<String> = nameSubject

    override fun addressObservable(): BehaviorSubject<String> = addressSubject

    override fun currentUnitName(): String? {
        // Uses the stored agreement's initials until a user has been received.
        return unitName ?: mSessionStorage.userUnitAgreementAddress()?.userUnitAgreement?.initials
    }

    private fun subscribeUsers(usersObservable: Observable<UserDTO>) {
        bag.add(
            usersObservable.Q {
                // Cached so currentUnitName prefers the latest user's initials over the stored
                // ones.
                unitName = it.initials
                // Null names and photo URLs are published as empty strings.
                nameSubject.d(it.displayName ?: "")
                addressSubject.d((it.profilePhotoUrl).orEmpty())
                userSubject.d(it)
            },
            mUsersModel.observe(false).Q {
                it.cancel()
                // Errors are published with refreshSubject, the same source that feeds
                // unitAgreementLoaded.
                ErrorEvent(it.request, refreshSubject).publish()
            }
        )
    }

    private fun subscribeUnitAgreements(unitAgreementObservable: Observable<UnitAgreementDTO>) {
        bag.add(
            unitAgreementObservable.Q {
                unitAgreementSubject.d(it)
            },
            mUnitAgreementModel.observe(false).Q {
                it.cancel()
                ErrorEvent(it.request, refreshSubject).publish()
            }
        )
    }

    /**
     * Must stay above unitIds, which reads it through userUnitAgreementPairsObservable() during
     * construction. Below it, that call would return null.
     */
    private val userUnitAgreementPairs = Observable.i<UserDTO, UnitAgreementDTO, Pair<UserDTO, UnitAgreementDTO>>(
        userSubject,
        unitAgreementSubject
    ) { user, unitAgreement -> Pair(user, unitAgreement) }

    // Emits 0 first, then 8 for every user/unit agreement pair.
    private val unitIds: Observable<Int> = Observable.G(
        Observable.E(0),
        userUnitAgreementPairsObservable().F { 8 }
    )

    /**
     * Reads unitIds through unitIdObservable(), so it must stay declared below unitIds.
     */
    private val isUnitZero: Observable<Boolean> =
        unitIdObservable().F { unitId -> unitId == 0 }

    /**
     * refreshSubject has to be initialized above this line.
     */
    private val unitAgreementLoaded = observeRefreshLoading(refreshSubject)

    override fun userUnitAgreementPairsObservable(): Observable<Pair<UserDTO, UnitAgreementDTO>> =
        userUnitAgreementPairs

    override fun unitIdObservable(): Observable<Int> = unitIds

    override fun unitAgreementLoadedObservable(): Observable<Boolean> =
        unitAgreementLoaded

}
