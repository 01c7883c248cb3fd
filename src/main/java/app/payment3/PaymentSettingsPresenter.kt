/*
 * Drives a payment-settings screen by pushing visibility values, item lists and messages into
 * BehaviorSubjects, each exposed to the view through asStream. start() sets the initial visibility
 * and loads the model. The first onRefresh binds the payment options source and renders each list
 * it emits. showPaymentMethod sends a picked method to a bank or card loader, which records the
 * selection, pairs a count with rent reporting settings and publishes a status message. refresh()
 * later reloads that selection, and every subscription is kept in subscriptionBag().
 */
package app.payment3

import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.View
import app.api.PaymentMethodApi
import app.api.WorkOrderQuery
import app.batchupload.UploadProgressSource
import app.epoxy.visibilityMap
import events.ErrorEvent
import app.events.Event
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import app.lease.PaymentMethod
import app.presenter.base.Pausable
import app.presenter.base.Reloadable
import app.presenter.base.RetryPolicy
import app.resources2.ResourceIds
import app.session2.ICurrentUnitAgreementProvider
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.data.RentReportingSettingsDTO

class PaymentSettingsPresenter(
    private val mPaymentsModel: PaymentMethodApi,
    private var mRentReportingModel: WorkOrderQuery,
    private val currentUnitAgreementProvider: ICurrentUnitAgreementProvider,
    private val mLoadString: (Int) -> String
) : PaymentSettingsView.BasePresenter() {

    /**
     * Stays null until the first onRefresh, so subscribeToList does nothing before then and
     * showEmptyState's stop() is skipped.
     */
    private var directions: Pausable? = null
    /**
     * Holds the kind and reloadable result of the last method picked by loadBankAccount or
     * loadCreditCard. refresh() and handleStatus act on it only while it is non-null.
     */
    private var selectedMethod: Pair<PaymentMethod, Reloadable>? = null
    /**
     * Compared with the ids in the rent reporting settings to decide whether the selected method
     * is the one used for reporting.
     */
    private var selectedMethodId: Long? = null
    /**
     * BehaviorSubjects replay their latest value, so a view that subscribes after a push still
     * gets the current visibility or message.
     */
    private val statusChanges = BehaviorSubject.create<Any>()
    private val scheduledCountSubject = BehaviorSubject.create<Any>()
    private val rentReportingSubject = BehaviorSubject.create<Any>()
    private val creditCardSubject = BehaviorSubject.create<Any>()
    private val bankAccountSubject = BehaviorSubject.create<Any>()
    private val listSubject = BehaviorSubject.create<Any>()
    private var contentSubject = BehaviorSubject.create<Any>()
    private var emptyStateSubject = BehaviorSubject.create<Any>()
    private var titleSubject = BehaviorSubject.create<Any>()
    override val selectedMethodStream: Observable<out Any> = asStream(selectedMethodSubject())
    private val errorStream: Observable<out Any> = asStream(statusChanges)
    override val scheduledCountStream: Observable<out Any> = asStream(scheduledCountSubject)
    override val rentReportingStream: Observable<out Any> = asStream(rentReportingSubject)
    override val listStream: Observable<out Any> = asStream(listSubject)
    override val contentStream: Observable<out Any> = asStream(contentSubject)
    override val emptyStateStream: Observable<out Any> = asStream(emptyStateSubject)
    override val titleStream: Observable<out Any> = asStream(titleSubject)
    override val creditCardStream: Observable<out Any> = asStream(creditCardSubject)
    override val bankAccountStream: Observable<out Any> = asStream(bankAccountSubject)

    override fun refresh() {
        subscribeToSelection()
    }

    /**
     * Map.getValue throws if visibilityMap has no entry for the eligibility result.
     */
    private fun showTitle() = titleSubject.onNext(visibilityMap.getValue(isEligibleForPayment()))
    private fun showEmptyState() {
        contentSubject.onNext(View.INVISIBLE)
        emptyStateSubject.onNext(View.GONE)
        directions?.stop()
    }

    /**
     * Cancels the failed handle and clears progress, then sends an ErrorEvent carrying the
     * handle's request to the selected-method subject.
     */
    private fun handleError(error: UploadProgressSource.UploadHandle) {
        error.cancel()
        setProgress(false)
        ErrorEvent(error.request, selectedMethodSubject()).send()
    }

    private fun renderList(list: List<PaymentMethodSummaryDTO>?) {
        stateSubject().onNext(View.GONE)
        // A null list counts as empty and shows the empty-state view. Nothing is pushed to
        // listSubject in that case, so the earlier items remain the latest value in listStream.
        val empty = list?.isEmpty() ?: true
        when (empty) {
            true -> {
                contentSubject.onNext(View.INVISIBLE)
                emptyStateSubject.onNext(View.VISIBLE)
            }
            false -> {
                emptyStateSubject.onNext(View.GONE)
                contentSubject.onNext(View.VISIBLE)
            }
        }
        list?.let { listSubject.onNext(buildPaymentMethodItems(it, mLoadString)) }
    }

    private fun subscribeToStatus(
        type: PaymentMethod,
        statusStream: Observable<Int>
    ) = statusStream.subscribe { handleStatus(type, it) }

    private fun handleStatus(type: PaymentMethod, status: Int) {
        // Status 3 is the failed state of a load
        setProgress(!RetryPolicy.shouldRetry(status) || status == 3)
        selectedMethod?.second?.run { load(RetryPolicy.shouldRetry(status)) }
        // On failure only the subject matching the method type gets an ErrorEvent. Types other
        // than card and bank are ignored.
        if (status == 3) {
            when (type) {
                PaymentMethod.CREDIT_CARD -> ErrorEvent(Event.INSTANCE, creditCardSubject).send()
                PaymentMethod.BANK_ACCOUNT -> ErrorEvent(Event.INSTANCE, bankAccountSubject).send()
                else -> Unit
            }
        }
    }

    /**
     * Yields null when directions is unset. Otherwise each value from the paused source is treated
     * as a nullable summary list and rendered.
     */
    private fun subscribeToList() = directions?.apply {
        subscriptionBag().add(
            pause().subscribe { renderList(it as List<PaymentMethodSummaryDTO>?) }
        )
    }

    override fun subscribeToErrors(
        errorSubject: Observable<UploadProgressSource.UploadHandle>
    ) = errorSubject.subscribe { handleError(it) }

    override val agreementData: ICurrentUnitAgreementProvider
        get() = currentUnitAgreementProvider
    override val addPaymentText: String
        get() = mLoadString(ResourceIds.add_payment_text)

    /**
     * Does nothing without a selection. Otherwise it reloads the result, then watches load(false)
     * for status codes and the model's progress handles for errors, and adds both subscriptions to
     * the bag.
     */
    private fun subscribeToSelection() = selectedMethod?.run {
        second.reload()
        val bag = subscriptionBag()
        bag.add(
            subscribeToStatus(first, second.load(false) as Observable<Int>),
            subscribeToErrors(mPaymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
        )
    }

    /**
     * A null summary is ignored. Otherwise it records the id, makes the bank result the selection
     * and turns progress on. Because one zip source is Observable.just, at most one pair of method
     * count and reporting settings reaches showBankAccountReporting, which turns progress off.
     */
    fun loadBankAccount(paymentMethod: PaymentMethodSummaryDTO?) {

        if(paymentMethod != null) {
            selectedMethodId = paymentMethod.paymentMethodSummaryId
            selectedMethod = PaymentMethod.BANK_ACCOUNT to
                    mPaymentsModel.getPaymentResult(selectedMethodId!!, true)
            setProgress(true)
            subscriptionBag().add(
                Observable.zip(
                    mPaymentsModel.getPaymentMethod(selectedMethodId!!).apply {
                        stop()
                    }.result() as Observable<Int>,
                    mRentReportingModel.getWorkOrderDetail().apply {
                        stop()
                    }.result() as Observable<RentReportingSettingsDTO>, Observable.just(
                        Event.INSTANCE)) { scheduledPayments: Int, reportingSettings: RentReportingSettingsDTO, _: Event -> scheduledPayments to reportingSettings }
                    .subscribe { (scheduledPayments, reportingSettings) ->
                        showBankAccountReporting(scheduledPayments, reportingSettings) },
                subscribeToErrors(mPaymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            )
        }
    }

    private fun showBankAccountReporting(
        scheduledPayments: Int,
        reportingSettings: RentReportingSettingsDTO
    ) {
        setProgress(false)
        val isScheduled = scheduledPayments > 0
        // Counts as the reporting account only when an auto or regular subscription is active and
        // the operating account id equals the selected id.
        val selected = reportingSettings.let {
            (it.doesResidentHaveAutoSubscriptionActive || it.doesResidentHaveActiveSubscription) &&
                reportingSettings.operatingAccountCCPaymentMethodId == selectedMethodId
        }
        // Example: a count of 2 with a matching active subscription selects
        // bank_account_scheduled_and_reporting. A count of 0 with no match selects
        // bank_account_not_in_use.
        val stringRes = when {
            isScheduled && selected -> ResourceIds.bank_account_scheduled_and_reporting
            isScheduled && !selected -> ResourceIds.bank_account_scheduled
            selected -> ResourceIds.bank_account_reporting
            else -> ResourceIds.bank_account_not_in_use
        }
        ErrorEvent(stringRes, rentReportingSubject).send()
    }

    /**
     * Follows the same steps as loadBankAccount, but reads the count from getPaymentDetail.
     */
    fun loadCreditCard(paymentMethod: PaymentMethodSummaryDTO?) {
        if(paymentMethod != null) {
            selectedMethodId = paymentMethod.paymentMethodSummaryId
            selectedMethod = PaymentMethod.CREDIT_CARD to
                    mPaymentsModel.getPaymentResult(selectedMethodId!!, true)
            setProgress(true)
            subscriptionBag().add(
                Observable.zip(
                    mPaymentsModel.getPaymentDetail(selectedMethodId!!).apply {
                        stop()
                    }.result() as Observable<Int>,
                    mRentReportingModel.getWorkOrderDetail().apply {
                        stop()
                    }.result() as Observable<RentReportingSettingsDTO>, Observable.just(
                        Event.INSTANCE)) { scheduledPayments: Int, reportingSettings: RentReportingSettingsDTO, _: Event -> scheduledPayments to reportingSettings }
                    .subscribe { (scheduledPayments, reportingSettings) ->
                        showCreditCardReporting(scheduledPayments, reportingSettings) },
                subscribeToErrors(mPaymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            )
        }
    }

    private fun showCreditCardReporting(
        scheduledPayments: Int,
        reportingSettings: RentReportingSettingsDTO
    ) {
        setProgress(false)
        val isScheduled = scheduledPayments > 0
        // Matches against electronicPaymentMethodId rather than the operating account id used for
        // bank accounts.
        val selected = reportingSettings.let {
            (it.doesResidentHaveAutoSubscriptionActive || it.doesResidentHaveActiveSubscription) &&
                reportingSettings.electronicPaymentMethodId == selectedMethodId
        }
        val stringRes = when {
            isScheduled && selected -> ResourceIds.credit_card_scheduled_and_reporting
            isScheduled && !selected -> ResourceIds.credit_card_scheduled
            selected -> ResourceIds.credit_card_reporting
            else -> ResourceIds.credit_card_not_in_use
        }
        // Unlike the bank-account path, this message goes to scheduledCountSubject and so reaches
        // scheduledCountStream rather than rentReportingStream.
        ErrorEvent(stringRes, scheduledCountSubject).send()
    }

    override fun onRefresh() {
        // Only the first call binds paymentOptions and subscribes to the list. Later calls do
        // nothing.
        if(directions == null) {
            directions = mPaymentsModel.paymentOptions
            subscribeToList()
        }
    }

    override fun showPaymentMethod(paymentMethod: PaymentMethodSummaryDTO?) {
        // Any type id other than the credit-card id, including a null summary, goes to
        // loadBankAccount, which ignores null.
        if(paymentMethod?.paymentMethodType == PaymentMethod.CREDIT_CARD.id)
            loadCreditCard(paymentMethod)
        else loadBankAccount(paymentMethod)
    }

    override fun showPaymentMethods(direction: SwipeDirection) {
        // Only TOP and BOTTOM swipes reset to the empty state. Any other direction is ignored.
        when(direction) {
            SwipeDirection.TOP,
            SwipeDirection.BOTTOM ->  showEmptyState()
            else -> Unit
        }
    }

    /**
     * Runs in this order: the state view is made visible, the title is set from eligibility, the
     * empty-state visibility is applied, then the model is loaded.
     */
    override fun start() {
        stateSubject().onNext(View.VISIBLE)
        showTitle()
        showEmptyState()
        loadModel(mPaymentsModel)
    }
}
