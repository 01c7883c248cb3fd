package app.payment3

import android.view.View
import app.api.PaymentMethodApi
import app.api.WorkOrderQuery
import app.batchupload.UploadProgressSource
import app.epoxy.EmptyFeeMap
import app.events.ErrorEvent
import app.events.Event
import app.gestures.SwipeDirection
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

    private var directions: Pausable? = null
    private var selectedMethod: Pair<PaymentMethod, Reloadable>? = null
    private var selectedMethodId: Long? = null
    private val statusChanges = xd.a_2.c0<Any>()
    private val scheduledCountSubject = xd.a_2.c0<Any>()
    private val rentReportingSubject = xd.a_2.c0<Any>()
    private val creditCardSubject = xd.a_2.c0<Any>()
    private val bankAccountSubject = xd.a_2.c0<Any>()
    private val listSubject = xd.a_2.c0<Any>()
    private var contentSubject = xd.a_2.c0<Any>()
    private var emptyStateSubject = xd.a_2.c0<Any>()
    private var titleSubject = xd.a_2.c0<Any>()
    override val selectedMethodStream: dd.h_2<out Any?> = asStream(selectedMethodSubject())
    private val errorStream: dd.h_2<out Any?> = asStream(statusChanges)
    override val scheduledCountStream: dd.h_2<out Any?> = asStream(scheduledCountSubject)
    override val rentReportingStream: dd.h_2<out Any?> = asStream(rentReportingSubject)
    override val listStream: dd.h_2<out Any?> = asStream(listSubject)
    override val contentStream: dd.h_2<out Any?> = asStream(contentSubject)
    override val emptyStateStream: dd.h_2<out Any?> = asStream(emptyStateSubject)
    override val titleStream: dd.h_2<out Any?> = asStream(titleSubject)
    override val creditCardStream: dd.h_2<out Any?> = asStream(creditCardSubject)
    override val bankAccountStream: dd.h_2<out Any?> = asStream(bankAccountSubject)

    override fun refresh() {
        subscribeToSelection()
    }

    private fun showTitle() = titleSubject.d(EmptyFeeMap.empty() + feeMap())
    /**
     * Hides the content and empty-state views and stops the options source if one is bound.
     */
    private fun showEmptyState() {
        contentSubject.d(View.INVISIBLE)
        emptyStateSubject.d(View.GONE)
        directions?.stop()
    }

    /**
     * The failed handle is cancelled and progress cleared before its request is posted as an
     * error.
     */
    private fun handleError(error: UploadProgressSource.UploadHandle) {
        error.cancel()
        setProgress(false)
        ErrorEvent(error.request, selectedMethodSubject()).post()
    }

    private fun renderList(list: List<PaymentMethodSummaryDTO>?) {
        stateSubject().d(View.GONE)
        // A null list counts as empty and shows the empty state. Items are only rebuilt for a
        // non-null list.
        val empty = list?.isEmpty() ?: true
        when (empty) {
            true -> {
                contentSubject.d(View.INVISIBLE)
                emptyStateSubject.d(View.VISIBLE)
            }
            false -> {
                emptyStateSubject.d(View.GONE)
                contentSubject.d(View.VISIBLE)
            }
        }
        list?.let { listSubject.d(buildPaymentMethodItems(it, mLoadString)) }
    }

    private fun subscribeToStatus(
        type: PaymentMethod,
        statusStream: dd.h_2<Int>
    ) = statusStream.Q { handleStatus(type, it) }

    /**
     * Progress is on while the status is not retryable, or has failed with 3. A failed load posts
     * a default error to the subject matching the method type. Other types post nothing.
     */
    private fun handleStatus(type: PaymentMethod, status: Int) {
        // Status 3 is the failed state of a load
        setProgress(!RetryPolicy.shouldRetry(status) || status == 3)
        // Does nothing until loadBankAccount or loadCreditCard has set selectedMethod.
        selectedMethod?.second?.run { getStatusStream(RetryPolicy.shouldRetry(status)) }
        if (status == 3) {
            when (type) {
                PaymentMethod.CREDIT_CARD -> ErrorEvent(Event.DEFAULT, creditCardSubject).post()
                PaymentMethod.BANK_ACCOUNT -> ErrorEvent(Event.DEFAULT, bankAccountSubject).post()
                else -> Unit
            }
        }
    }

    private fun subscribeToList() = directions?.apply {
        subscriptionBag().add(
            pause().Q { renderList(it) }
        )
    }

    override fun subscribeToErrors(
        errorSubject: dd.h_2<UploadProgressSource.UploadHandle>
    ) = errorSubject.Q { handleError(it) }

    override val agreementData: ICurrentUnitAgreementProvider
        get() = currentUnitAgreementProvider
    override val addPaymentText: String
        get() = mLoadString(ResourceIds.add_payment_text)

    /**
     * Does nothing until a method is selected. Otherwise it reloads the selected result, then
     * subscribes to its status and to the payments error stream.
     */
    private fun subscribeToSelection() = selectedMethod?.run {
        second.reload()
        val bag = subscriptionBag()
        bag.add(
            subscribeToStatus(first, second.getStatusStream(false)),
            subscribeToErrors(mPaymentsModel.getErrorStream(false))
        )
    }

    fun loadBankAccount(paymentMethod: PaymentMethodSummaryDTO?) {

        // A null summary is ignored, and selection, progress and subscriptions stay as they were.
        if(paymentMethod != null) {
            // The id is stored first because showBankAccountReporting compares it with the
            // reporting settings.
            selectedMethodId = paymentMethod.paymentMethodSummaryId
            selectedMethod = PaymentMethod.BANK_ACCOUNT to
                    mPaymentsModel.getPaymentResult(selectedMethodId!!, true)
            // Progress is cleared in showBankAccountReporting or in handleError.
            setProgress(true)
            subscriptionBag().add(
                dd.h_2.Y(
                    mPaymentsModel.getPaymentMethod(selectedMethodId!!).apply {
                        load()
                    }.asObservable(),
                    mRentReportingModel.getWorkOrderDetail().apply {
                        load()
                    }.asObservable(), dd.h_2.E(
                        Event.DEFAULT)) { scheduledPayments: Int, reportingSettings: RentReportingSettingsDTO, _: Event -> scheduledPayments to reportingSettings }
                    .Q { (scheduledPayments, reportingSettings) ->
                        showBankAccountReporting(scheduledPayments, reportingSettings) },
                subscribeToErrors(mPaymentsModel.getErrorStream(false))
            )
        }
    }

    private fun showBankAccountReporting(
        scheduledPayments: Int,
        reportingSettings: RentReportingSettingsDTO
    ) {
        setProgress(false)
        // For example, 2 scheduled payments plus a matching active subscription give
        // bank_account_scheduled_and_reporting. 0 payments and no match give
        // bank_account_not_in_use.
        val isScheduled = scheduledPayments > 0
        // This counts as reporting only with an active auto or regular subscription whose
        // operating account method id equals the selected id.
        val selected = reportingSettings.let {
            (it.doesResidentHaveAutoSubscriptionActive || it.doesResidentHaveActiveSubscription) &&
                reportingSettings.operatingAccountCCPaymentMethodId == selectedMethodId
        }
        val stringRes = when {
            isScheduled && selected -> ResourceIds.bank_account_scheduled_and_reporting
            isScheduled && !selected -> ResourceIds.bank_account_scheduled
            selected -> ResourceIds.bank_account_reporting
            else -> ResourceIds.bank_account_not_in_use
        }
        // The bank-account result is posted to rentReportingSubject.
        ErrorEvent(stringRes, rentReportingSubject).post()
    }

    fun loadCreditCard(paymentMethod: PaymentMethodSummaryDTO?) {
        if(paymentMethod != null) {
            selectedMethodId = paymentMethod.paymentMethodSummaryId
            selectedMethod = PaymentMethod.CREDIT_CARD to
                    mPaymentsModel.getPaymentResult(selectedMethodId!!, true)
            setProgress(true)
            subscriptionBag().add(
                dd.h_2.Y(
                    mPaymentsModel.getPaymentDetail(selectedMethodId!!).apply {
                        load()
                    }.asObservable(),
                    mRentReportingModel.getWorkOrderDetail().apply {
                        load()
                    }.asObservable(), dd.h_2.E(
                        Event.DEFAULT)) { scheduledPayments: Int, reportingSettings: RentReportingSettingsDTO, _: Event -> scheduledPayments to reportingSettings }
                    .Q { (scheduledPayments, reportingSettings) ->
                        showCreditCardReporting(scheduledPayments, reportingSettings) },
                subscribeToErrors(mPaymentsModel.getErrorStream(false))
            )
        }
    }

    private fun showCreditCardReporting(
        scheduledPayments: Int,
        reportingSettings: RentReportingSettingsDTO
    ) {
        setProgress(false)
        val isScheduled = scheduledPayments > 0
        // Credit cards are matched on electronicPaymentMethodId, not the operating account id.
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
        // The credit-card result is posted to scheduledCountSubject, not rentReportingSubject.
        ErrorEvent(stringRes, scheduledCountSubject).post()
    }

    override fun onRefresh() {
        // Only the first call binds paymentOptions and subscribes to the list, so repeated
        // refreshes do not add duplicate list subscriptions.
        if(directions == null) {
            directions = mPaymentsModel.paymentOptions
            subscribeToList()
        }
    }

    override fun showPaymentMethod(paymentMethod: PaymentMethodSummaryDTO?) {
        // Every type other than credit card goes to loadBankAccount, and so does a null summary,
        // which loadBankAccount then ignores.
        if(paymentMethod?.paymentMethodType == PaymentMethod.CREDIT_CARD.id)
            loadCreditCard(paymentMethod)
        else loadBankAccount(paymentMethod)
    }

    override fun showPaymentMethods(direction: SwipeDirection) {
        // Only vertical swipes reset to the empty state, and other directions are ignored.
        when(direction) {
            SwipeDirection.TOP,
            SwipeDirection.BOTTOM ->  showEmptyState()
            else -> Unit
        }
    }

    /**
     * Both views start hidden and the title is set before the model begins loading.
     */
    override fun start() {
        stateSubject().d(View.VISIBLE)
        showTitle()
        showEmptyState()
        loadModel(mPaymentsModel)
    }
}
