/*
 * Drives the unit-agreement picker. onRefresh creates the agreements source once and subscribes to
 * its list. onAgreementsLoaded then auto-selects a row, reports an empty list or publishes the
 * list, and selectAgreement completes one of two one-shot signals, which back getSummary and
 * getAction, each delayed 500 ms on the injected scheduler. isLoading, set from outside through
 * setLoading, changes the title and the row colours, and lets the session's current agreement
 * count as already chosen. The loaded list and the tapped index are shared state: mapItems reads
 * them and start re-emits the list.
 */
package app.auth

import app.api.IUserUnitAgreementModel
import app.api.ResidentMarker
import app.batchupload.UploadProgressSource
import app.auth.support.ScrubbingLogger
import app.branding.AccountBrandingInfo
import app.branding.BrandingTheme
import events.ErrorEvent
import app.listmodels.EmptyListViewModel
import app.listmodels.ListViewModel
import app.presenter.base.Pausable
import com.almedor.resident.R
import app.session2.ICurrentUserUnitAgreementStorage
import app.viewmodel.ErrorViewModel
import app.session2.IInMemoryStorage
import app.session2.SessionStorage
import com.almedor.resident.data.UserUnitAgreementAddressDTO
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable

/**
 * Auth screen for picking the unit agreement to sign in with.
 */
class PickUnitAgreementPresenter(
    private val userUnitAgreementModel: IUserUnitAgreementModel,
    private val authModel: ResidentMarker,
    private val currentUnitAgreementStorage: ICurrentUserUnitAgreementStorage,
    private val sessionStorage: SessionStorage,
    private val inMemoryStorage: IInMemoryStorage,
    private val scheduler: Scheduler,
    private val logger: ScrubbingLogger,
    private val accountBrandingProvider: () -> AccountBrandingInfo = { BrandingTheme() }
) : AddressWizardView.AddressWizardViewBase() {

    // Read fresh from the session on each access; null when the session holds no agreement.
    private val currentUnitAgreementId
        get() = sessionStorage.getCurrentAgreement()?.userUnitAgreement?.id

    private var unitAgreementsSource: Pausable? = null
    // 0 means nothing is picked yet: onRefresh then passes null to the source, and
    // onAgreementsLoaded matches the session's agreement by id instead of matching
    // unitAgreementId.
    var selectedUnitAgreementId: Long = 0L
        private set
    // Set only when the user taps a row through showAddress; mapItems highlights it.
    private var selectedIndex: Int? = null
    private var isLoading = false

    // Starts as an EmptyListViewModel; start() keeps reloading and watching auth state while its
    // itemsNull is true.
    private var agreements: app.listmodels.ListState = EmptyListViewModel()

    // output
    private val agreementsSubject = BehaviorSubject.create<app.listmodels.ListState>()

    override fun onRecoverableError() {
        retrySignal.onComplete()
    }

    override fun onRefresh() {
        // The elvis run block makes this a no-op once a source exists, so repeated refreshes
        // subscribe only once.
        unitAgreementsSource ?: run {
            // A positive selected id is passed on; 0 or a negative id becomes null.
            unitAgreementsSource = userUnitAgreementModel.getUserUnitAgreementsSection(selectedUnitAgreementId.takeIf { it > 0L })
            (unitAgreementsSource?.pause() as Observable<List<UserUnitAgreementAddressDTO>>?)?.let(this::observeUnitAgreements)
        }
    }

    override fun start() {
        // Until the list has come, the source (re)loads it (its stop() loads, see
        // BasePresenter.CollectionSection) and auth errors are observed. The list is always re-emitted, so a re-attached view gets the current state.
        if (agreements.itemsNull) {
            unitAgreementsSource?.stop()
            subscribeToAuthState()
        }
        agreementsSubject.onNext(agreements)
    }

    override fun mapItems(
        index: Int,
        attrResolver: (Int) -> Int
    ): Int {
        // While loading, a row is highlighted either because it was tapped or because it is the
        // session's agreement. For example, with isLoading true and row 2 matching the session,
        // row 2 gets the brand colour. A tapped row while not loading gets the primary colour, and
        // all others get the divider colour.
        return when (selectedIndex == index || isCurrentAgreement(index)) {
            true -> if (isLoading) accountBrandingProvider().brandColor else attrResolver(R.attr.resident_color_primary)
            false -> attrResolver(R.attr.resident_color_divider)
        }
    }

    override fun getAction(): Completable {
        // Completes 500 ms after selectAgreement has stored a newly chosen agreement.
        return asSignal(initialLoadSignal).delay(500, TimeUnit.MILLISECONDS, scheduler)
    }

    override fun getTitle(): Int {
        return when {
            isLoading -> R.string.activity_authorize_login
            else -> R.string.activity_authorize_action_title_choose_customer
        }
    }

    override fun getStartSettings(): Observable<app.listmodels.ListState> = asStream(agreementsSubject)

    override fun getSummary(): Completable {
        // Completes 500 ms after the user re-picks the agreement the session already uses.
        return asSignal(selectionSignal).delay(500, TimeUnit.MILLISECONDS, scheduler)
    }

    // Event handling
    private val retrySignal = CompletableSubject.create()
    // One-shot; the hasComplete check in selectAgreement limits logging and storing to the first
    // selection.
    private val initialLoadSignal = CompletableSubject.create()
    private val selectionSignal = CompletableSubject.create()
    private val resultSubject = BehaviorSubject.create<ErrorEvent<Pair<Int, Int>>>()
    private val errorSubject = BehaviorSubject.create<Any>()

    override fun getSubscription(): Completable = asSignal(retrySignal)

    override fun fetch(): Observable<Any> = asStream(errorSubject)

    override fun getErrorStream(): Observable<ErrorEvent<Pair<Int, Int>>> = asStream(resultSubject)

    override fun selectUnit(unitAgreementId: Long) {
        selectedUnitAgreementId = unitAgreementId
    }

    override fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    override fun showAddress(
        index: Int,
        userUnitAgreement: UserUnitAgreementAddressDTO
    ) {
        selectAgreement(true, index, userUnitAgreement)
    }

    override fun showError(first: Int, second: Int) {
        ErrorEvent(first to second, resultSubject).send()
    }

    private fun observeUnitAgreements(result: Observable<List<UserUnitAgreementAddressDTO>>) {
        val subscriptions = disposables
        subscriptions.add(result.subscribe {
            onAgreementsLoaded(it)
        })
    }

    private fun onAgreementsLoaded(result: List<UserUnitAgreementAddressDTO>) {
        agreements = ListViewModel(result)
        // Holds a list position despite its name, and is -1 when nothing matches. Without a
        // selection it compares the row's id with the session's; with one it compares
        // unitAgreementId with the selected id.
        val agreementId = when (selectedUnitAgreementId) {
            0L -> result.indexOfFirst {
                val agreement = it.userUnitAgreement
                agreement != null && agreement.id == currentUnitAgreementId
            }
            else -> result.indexOfFirst { it.userUnitAgreement?.unitAgreementId == selectedUnitAgreementId }
        }

        // Auto-selection needs several rows, a match and no loading. For example, three rows with
        // a match at 1 pick row 1 without highlighting it, while three rows with no match publish
        // the list for the user.
        if (agreements.count > 1 && agreementId >= 0 && !isLoading) {
            selectAgreement(false, agreementId, agreements.get(agreementId) as UserUnitAgreementAddressDTO)
        } else {
            // Zero rows send error model 3 and publish nothing; a single row is chosen whether or
            // not it matched.
            when (agreements.count) {
                // no unit agreement available
                0 -> ErrorEvent(
                    ErrorViewModel(3),
                    errorSubject
                ).send()

                1 -> selectAgreement(false, 0, agreements.get(0) as UserUnitAgreementAddressDTO)
                else -> agreementsSubject.onNext(agreements)
            }
        }
    }

    // Logic
    private fun selectAgreement(
        setSelected: Boolean,
        index: Int,
        userUnitAgreement: UserUnitAgreementAddressDTO
    ) {
        when {
            // Can only be true while loading: re-picking the current agreement completes
            // selectionSignal instead of storing anything.
            isCurrentAgreement(index) -> if (!selectionSignal.hasComplete()) {
                selectionSignal.onComplete()
            }

            else -> {
                // Only a user tap (showAddress) highlights the row and re-emits the list;
                // auto-selection skips this.
                if (setSelected) {
                    selectedIndex = index
                    agreementsSubject.onNext(agreements)
                }

                // Switching to another agreement while loading clears the in-memory loaded and
                // synced flags.
                if (isLoading) {
                    inMemoryStorage.dataLoaded = false
                    inMemoryStorage.dataSynced = false
                }
                // Single Action
                if (!initialLoadSignal.hasComplete()) {
                    logLogin(userUnitAgreement)
                    currentUnitAgreementStorage.setAgreement(userUnitAgreement)
                    initialLoadSignal.onComplete()
                }
            }
        }
    }

    // Each progress handle is cancelled first. When not loading, a handle for which
    // handleRegistrationError returns true stops there; otherwise its request goes to the error
    // stream.
    private fun subscribeToAuthState() {
        val authResult = disposables
        authResult.add(
            userUnitAgreementModel.getProgressFor(false)
                .subscribe { item ->
                    val result = item as UploadProgressSource.UploadHandle
                    result.cancel()
                    if (!isLoading) {
                        if (handleRegistrationError(result)) {
                            return@subscribe
                        }
                    }

                    ErrorEvent(result.getRequest(), errorSubject).send()
                })
    }

    // Always false when not loading, because isLoading is checked before the row is read.
    private fun isCurrentAgreement(index: Int): Boolean = isLoading && ((agreements.get(index) as UserUnitAgreementAddressDTO).userUnitAgreement?.id == sessionStorage.getCurrentAgreement()?.userUnitAgreement?.id)

    // Called only under the initialLoadSignal guard, so it logs at most once per presenter.
    private fun logLogin(userUnitAgreement: UserUnitAgreementAddressDTO) {
        logger.info(
            "PickUnitAgreementPresenter",
            "Logged into account with auth server" +
                " - domain: ${sessionStorage.getSessionContext()?.domainName}" +
                ", accountId: ${sessionStorage.getSessionContext()?.id}" +
                ", userId: ${authModel.uploadTime}" +
                ", userGuid: ${authModel.name}" +
                ", leaseId: ${userUnitAgreement.userUnitAgreement?.unitAgreementId}"
        )
    }

}
