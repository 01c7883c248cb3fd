/*
 * Turns payment-screen callbacks into loads and saves of bank accounts and credit cards through
 * PaymentMethodApi, and reports back to the view through Rx subjects exposed as streams. A list
 * load takes one list from paymentOptions and picks the first saved method of the wanted type. It
 * then either keeps an editor for that method and emits it, or submits a new request. A submit
 * needs an editor: one chosen by a list load, or the fallback that onRefresh creates. Every
 * subscription is added to disposables, and progress goes out as (string resource id, visible)
 * pairs.
 */
package app.payment3

import app.api.PaymentMethodApi
import app.batchupload.UploadProgressSource
import app.display.toPaymentMethodDTO
import app.events.Event
import app.lease.PaymentMethod
import app.listmodels.ApiError
import app.presenter.base.RetryPolicy
import app.presenter.base.UpdatableResult
import app.resources2.ResourceIds
import app.session2.SessionStorage
import com.almedor.resident.data.PaymentMethodDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.NumberFormat

/**
 * The presenter for the Payment Methods Screen.
 */
class PaymentMethodsPresenter(mPaymentsModel: PaymentMethodApi,
                              currencyFormat: NumberFormat,
                              mSessionStorage: SessionStorage,
                              mLoadString: (Int) -> String)
    : PaymentMethodsView.PaymentMethodsViewBase(currencyFormat, mSessionStorage, mLoadString) {

    /**
     * Constructor arguments are kept as fields so the private load and save methods can reach
     * them.
     */
    private val paymentsModel = mPaymentsModel
    private val sessionStorage = mSessionStorage
    private val loadString = mLoadString

    //region state
    override var state: PaymentScheduleContract.PaymentState? = null
        /**
         * Only updateState writes this, and navigateBack and onCreatePaymentMethodSubject read it,
         * so a null state makes both of them do nothing useful.
         */
        private set
    /**
     * Set by selectBankAccount to the history of the saved bank account, and cleared when the list
     * has none.
     */
    private var editor: UpdatableResult? = null
    private var creditCardEditor: UpdatableResult? = null
    /**
     * Created once by onRefresh and used by either submit method when its own editor is null.
     */
    private var fallbackEditor: UpdatableResult? = null
    //endregion

    //region subjects
    private val progressSubject: BehaviorSubject<Pair<Int, Boolean>> = BehaviorSubject.create()
    /**
     * Errors and events go only to the view subscribed when they happen, so a view that subscribes
     * again does not get the last error or event once more.
     */
    private val errorSubject: PublishSubject<ApiError> = PublishSubject.create()
    private val addBankAccountSubject: PublishSubject<Event> = PublishSubject.create()
    private val addCreditCardSubject: PublishSubject<Event> = PublishSubject.create()
    private val defaultMethodSubject: BehaviorSubject<Int> = BehaviorSubject.create()
    /**
     * Carries the saved bank account picked from the list, after the loading indicator is hidden.
     */
    private val bankAccountSubject: PublishSubject<PaymentMethodSummaryDTO> = PublishSubject.create()
    private val rentReportingSubject: BehaviorSubject<PaymentMethodSummaryDTO> = BehaviorSubject.create()
    private val bankAccountInUseSubject: PublishSubject<Event> = PublishSubject.create()
    private val creditCardSubject: PublishSubject<PaymentMethodSummaryDTO> = PublishSubject.create()
    private val creditCardInUseSubject: PublishSubject<Event> = PublishSubject.create()
    /**
     * Receives the state from showPaymentMethodType when no add screen is needed, and again from
     * navigateBack after a save reports status 1.
     */
    private val stateSubject: PublishSubject<PaymentScheduleContract.PaymentState> = PublishSubject.create()
    //endregion

    private var paymentOptions = mPaymentsModel.paymentOptions

    //region observables

    override val loadingStream: Observable<Pair<Int, Boolean>> = toStream(progressSubject)

    override val errorStream: Observable<ApiError> = toStream(errorSubject)

    override val addBankAccountStream: Observable<Event> = toStream(addBankAccountSubject)

    override val addCreditCardStream: Observable<Event> = toStream(addCreditCardSubject)

    override val defaultMethodStream: Observable<Int> = toStream(defaultMethodSubject)

    override val bankAccountStream: Observable<PaymentMethodSummaryDTO> = toStream(bankAccountSubject)

    override val rentReportingStream: Observable<PaymentMethodSummaryDTO> = toStream(rentReportingSubject)

    override val creditCardStream: Observable<PaymentMethodSummaryDTO> = toStream(creditCardSubject)

    override val bankAccountInUseStream: Observable<Event> = toStream(bankAccountInUseSubject)

    override val creditCardInUseStream: Observable<Event> = toStream(creditCardInUseSubject)

    override val stateStream: Observable<PaymentScheduleContract.PaymentState> = toStream(stateSubject)

    //endregion

    override fun updateState(state: PaymentScheduleContract.PaymentState?) {
        this.state = state
    }

    /**
     * Only makes sure the fallback editor exists, and does not reload any list.
     */
    override fun onRefresh() {
        createFallbackEditor()
    }

    override fun showEmptyState() {
        loadBankAccountList()
    }

    override fun showPaymentMethodType(state: PaymentScheduleContract.PaymentState) {
        updateState(state)

        // When applyLimit returns true, nothing is emitted for this state.
        if (applyLimit(state)) { return }

        // When editing is allowed and the method has summary id 0, the view is sent to the add
        // screen instead of getting the state.
        if (state.canEditPayment(sessionStorage.getSiteSettings())) {
            val paymentMethod = state.paymentMethod
            // a payment method without an id has not been saved yet
            if (paymentMethod != null && paymentMethod.paymentMethodSummaryId == 0L) {
                // Any type other than CREDIT_CARD, bank accounts included, opens the
                // add-bank-account flow.
                val subject = when (state.getPaymentMethodType()) {
                    PaymentMethod.CREDIT_CARD -> addCreditCardSubject
                    else -> addBankAccountSubject
                }
                subject.onNext(Event.INSTANCE)
                return
            }
        }

        stateSubject.onNext(state)
    }

    //region bank accounts

    override fun showBankAccountEditor(bank: PaymentMethodDTO) {
        saveBankAccountDto(bank)
    }

    /**
     * Summaries are converted to a DTO so both entry points share one lookup path.
     */
    override fun showBankAccountSummaryEditor(bank: PaymentMethodSummaryDTO) {
        saveBankAccountDto(bank.toPaymentMethodDTO())
    }

    //endregion

    //region credit cards

    override fun showCreditCardEditor(card: PaymentMethodDTO) {
        saveCreditCardDto(card)
    }

    override fun showCreditCardSummaryEditor(card: PaymentMethodSummaryDTO) {
        saveCreditCardDto(card.toPaymentMethodDTO())
    }

    //endregion

    override fun showProgress() {
        // Despite its name, this starts a bank account submit.
        submitBankAccountRequest()
    }

    override fun saveCreditCard() {
        submitCreditCardRequest()
    }

    /**
     * Despite its name, this starts the credit card list load.
     */
    override fun hideProgress() {
        loadCreditCardList()
    }

    //region data load/save methods

    private fun loadBankAccountList() {
        // The indicator is turned off again in selectBankAccount or in onError.
        progressSubject.onNext(Pair(ResourceIds.loading, true))
        // Only the first list is used: take(1) and the zip with a one-item Observable each stop
        // after one pair. Upload errors from getProgressFor(false) go to onError.
        disposables.add(Observable.zip((paymentOptions.apply { stop() }.pause() as Observable<List<PaymentMethodSummaryDTO>>).take(1),
                Observable.just(Event.INSTANCE),
                BiFunction { list: List<PaymentMethodSummaryDTO>, _: Event -> list })
                .subscribe { list -> selectBankAccount(list) },
                subscribeToErrors(paymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>))
    }

    private fun loadCreditCardList() {
        progressSubject.onNext(Pair(ResourceIds.loading, true))
        // Same flow as the bank account load, but selectCreditCard handles the list.
        disposables.add(Observable.zip((paymentOptions.apply { stop() }.pause() as Observable<List<PaymentMethodSummaryDTO>>).take(1),
                Observable.just(Event.INSTANCE),
                BiFunction { list: List<PaymentMethodSummaryDTO>, _: Event -> list })
                .subscribe { list -> selectCreditCard(list) },
                subscribeToErrors(paymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>))
    }

    /**
     * Looks up the bank account by id and gets back a count. onBankCountChanged submits when the
     * count is 0 and reports the account as in use otherwise.
     */
    private fun saveBankAccountDto(bankAccount: PaymentMethodDTO) {
        progressSubject.onNext(Pair(ResourceIds.loading, true))
        // No take(1) here: zipping with the one-item Observable.just(Event.INSTANCE) already limits the
        // handler to the first count.
        disposables.add(Observable.zip(paymentsModel.getPaymentMethod(bankAccount.paymentMethodId.toLong()).apply { stop() }.result() as Observable<Int>,
                Observable.just(Event.INSTANCE),
                BiFunction { count: Int, _: Event -> count })
                .subscribe { count -> onBankCountChanged(count) },
                subscribeToErrors(paymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>))
    }

    private fun saveCreditCardDto(creditCard: PaymentMethodDTO) {
        progressSubject.onNext(Pair(ResourceIds.loading, true))
        // Credit cards are looked up with getPaymentDetail rather than getPaymentMethod.
        disposables.add(Observable.zip(paymentsModel.getPaymentDetail(creditCard.paymentMethodId.toLong()).apply { stop() }.result() as Observable<Int>,
                Observable.just(Event.INSTANCE),
                BiFunction { count: Int, _: Event -> count })
                .subscribe { count -> onCardCountChanged(count) },
                subscribeToErrors(paymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>))
    }

    private fun submitBankAccountRequest() {
        // Returns without any emission when no DTO is pending, or when neither editor exists.
        val payment = paymentsModel.getPaymentMethodDto() ?: return
        val editor = this.editor ?: fallbackEditor ?: return
        // The payment is handed to the editor before load(false) is subscribed.
        editor.update(payment)
        // The status stream drives progress and navigation, the result stream writes the new
        // method into state, and upload errors go to onError.
        disposables.add(subscribeToBankAccountStatus(editor, editor.load(false) as Observable<Int>),
                subscribeToCreatePaymentMethodSubject(editor.result() as Observable<PaymentMethodSummaryDTO>),
                subscribeToErrors(paymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>))
    }

    private fun submitCreditCardRequest() {
        val payment = paymentsModel.getPaymentMethodRequest() ?: return
        // Prefers the editor chosen by selectCreditCard, then falls back to the shared one.
        val editor: UpdatableResult = this.creditCardEditor ?: fallbackEditor ?: return
        editor.update(payment)
        disposables.add(subscribeToCreditCardStatus(editor, editor.load(false) as Observable<Int>),
                subscribeToCreatePaymentMethodSubject(editor.result() as Observable<PaymentMethodSummaryDTO>),
                subscribeToErrors(paymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>))
    }

    private fun createFallbackEditor() {
        // Repeated refreshes reuse the first fallback editor instead of subscribing again.
        if (fallbackEditor != null) {
            return
        }

        val editor = paymentsModel.paymentCount
        // Results from the fallback editor update state the same way a submit's results do.
        disposables.add(subscribeToCreatePaymentMethodSubject(editor.result() as Observable<PaymentMethodSummaryDTO>),
                subscribeToErrors(paymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>))

        fallbackEditor = editor
    }

    private fun subscribeToBankAccountStatus(editor: UpdatableResult?, statusStream: Observable<Int>) =
            statusStream.subscribe { status -> onBankAccountStatus(editor, status) }

    private fun onBankAccountStatus(editor: UpdatableResult?, status: Int) {
        // The saving indicator stays visible while RetryPolicy.isFinished(status) is false, and is
        // hidden once the status counts as finished.
        progressSubject.onNext(Pair(ResourceIds.saving, !RetryPolicy.isFinished(status)))
        // The editor is loaded again with the finished flag for this status.
        editor?.load(RetryPolicy.isFinished(status))
        // a status of 1 publishes the current state
        if (status == 1) {
            navigateBack()
        }
    }

    private fun subscribeToCreditCardStatus(editor: UpdatableResult?, statusStream: Observable<Int>) =
            statusStream.subscribe { status -> onCreditCardStatus(editor, status) }

    private fun onCreditCardStatus(editor: UpdatableResult?, status: Int) {
        // Same handling as bank account status, so both save paths show progress and navigate
        // alike.
        progressSubject.onNext(Pair(ResourceIds.saving, !RetryPolicy.isFinished(status)))
        editor?.load(RetryPolicy.isFinished(status))
        // a status of 1 publishes the current state
        if (status == 1) {
            navigateBack()
        }
    }

    private fun subscribeToCreatePaymentMethodSubject(objectStream: Observable<PaymentMethodSummaryDTO>) =
            objectStream.subscribe { response -> onCreatePaymentMethodSubject(response) }

    private fun onCreatePaymentMethodSubject(response: PaymentMethodSummaryDTO?) {
        // With a null state nothing changes. Otherwise the state is copied with the response as
        // its payment method, and a null response clears it.
        updateState(state?.copy(paymentMethod = response))
    }

    private fun subscribeToErrors(errors: Observable<UploadProgressSource.UploadHandle>) =
            errors.subscribe { handle -> onError(handle) }

    private fun onError(handle: UploadProgressSource.UploadHandle) {
        // The handle is cancelled before the error is shown, and the loading indicator is hidden
        // so the view does not stay busy.
        handle.cancel()
        progressSubject.onNext(Pair(ResourceIds.loading, false))
        errorSubject.onNext(handle.request)
    }

    private fun navigateBack() {
        // Nothing is emitted when no state has been set.
        val state = state ?: return
        stateSubject.onNext(state)
    }

    private fun selectBankAccount(bankAccounts: List<PaymentMethodSummaryDTO>) {
        // Unsaved entries with summary id 0 are skipped. For example, in [card 5, bank 0, bank 9],
        // bank 9 is picked.
        val bankAccount = bankAccounts.firstOrNull { it.paymentMethodType == PaymentMethod.BANK_ACCOUNT.id && it.paymentMethodSummaryId != 0L }
        if(bankAccount == null) {
            editor = null
            progressSubject.onNext(Pair(ResourceIds.loading, false))
            // With no saved account, the old editor is dropped, so this submit can only use
            // fallbackEditor, or it does nothing.
            submitBankAccountRequest()
            return
        }

        // Later bank account submits go through the history of this account.
        editor = paymentsModel.getPaymentHistory(bankAccount.paymentMethodSummaryId)
        progressSubject.onNext(Pair(ResourceIds.loading, false))
        bankAccountSubject.onNext(bankAccount)
    }

    private fun selectCreditCard(creditCards: List<PaymentMethodSummaryDTO>) {
        // Same rule for cards. For example, in [card 0, card 4], card 4 is picked.
        val creditCard = creditCards.firstOrNull { it.paymentMethodType == PaymentMethod.CREDIT_CARD.id && it.paymentMethodSummaryId != 0L }
        if (creditCard == null) {
            creditCardEditor = null
            progressSubject.onNext(Pair(ResourceIds.loading, false))
            submitCreditCardRequest()
            return
        }

        // Later credit card submits go through the history of this card.
        this.creditCardEditor = paymentsModel.getPaymentHistory(creditCard.paymentMethodSummaryId)
        progressSubject.onNext(Pair(ResourceIds.loading, false))
        creditCardSubject.onNext(creditCard)
    }

    private fun onBankCountChanged(count: Int) {
        // A count of 0 leads to a submit, whose status updates then drive the saving indicator.
        if (count == 0) {
            submitBankAccountRequest()
            return
        }
        // Any nonzero count hides loading and tells the view that the bank account is in use.
        progressSubject.onNext(Pair(ResourceIds.loading, false))
        bankAccountInUseSubject.onNext(Event.INSTANCE)
    }

    private fun onCardCountChanged(count: Int) {
        // A count of 0 leads to a submit; any other count hides loading and tells the view that
        // the card is in use.
        if (count == 0) {
            submitCreditCardRequest()
            return
        }
        progressSubject.onNext(Pair(ResourceIds.loading, false))
        creditCardInUseSubject.onNext(Event.INSTANCE)
    }

    //endregion
}
