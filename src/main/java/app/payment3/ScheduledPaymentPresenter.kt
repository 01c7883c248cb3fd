/*
 * Drives a scheduled-payment details screen. On the first `onRefresh`, it creates a schedule
 * object from `startingState` and subscribes to its status stream and to the upload-progress
 * stream. `updateDetails` turns the edited `PaymentState` into a `ScheduledPaymentDTO`, hands it
 * to the scheduler, and resubscribes. Each status value sets the message and editable flags and
 * may complete one of the refresh signals. Each error handle is cancelled and reported through
 * `ErrorEvent`. `showDetails` must run before the first `onRefresh`, because `startingState` is
 * lateinit.
 */
package app.payment3

import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.core.Completable

import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.subjects.CompletableSubject

import io.reactivex.rxjava3.subjects.BehaviorSubject

import app.api.PaymentMethodApi
import app.batchupload.UploadProgressSource
import events.ErrorEvent
import app.payment3.PaymentScheduleContract.PaymentState
import app.lease.PaymentPlan
import app.presenter.base.FullUpdatable
import app.presenter.base.RetryPolicy
import app.resources2.ResourceIds
import app.session2.SessionStorage
import com.almedor.resident.data.ScheduledPaymentDTO
import java.math.BigDecimal
import java.text.NumberFormat

class ScheduledPaymentPresenter(
  private val mPaymentsModel: PaymentMethodApi,
  currencyFormat: NumberFormat,
  sessionStorage: SessionStorage,
  loadString: (Int) -> String
): PaymentDetailsView.BasePaymentDetailsView(currencyFormat, sessionStorage, loadString) {

  override fun showDetails(state: PaymentState) {
    startingState = state
  }

  /**
   * This does nothing until `startScheduler` has created the scheduler.
   */
  override fun refreshDetails() {
    scheduler?.apply {
      reload()
      resubscribe(this)
    }
  }

  private var statusSubscription: Disposable? = null
  private var errorSubscription: Disposable? = null

  /**
   * The previous pair is disposed first, so repeated calls leave only one status and one error
   * subscription made here.
   */
  private fun resubscribe(target: FullUpdatable) {
    statusSubscription?.dispose()
    errorSubscription?.dispose()
    val status = subscribeToStatus(target.load(false) as Observable<Int>)
    val errors = subscribeToErrors(mPaymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
    statusSubscription = status
    errorSubscription = errors
    disposables.add(status, errors)
  }

  override fun observeHeader() = cardRefreshStream

  override fun onRefresh() {
    startScheduler()
  }

  override fun updateDetails(paymentDetails: PaymentState) {

    // When `applyLimit` returns true, no DTO is built and the scheduler is not touched.
    if(applyLimit(paymentDetails)) {
      return
    }
    val scheduler = scheduler
    // Without a scheduler, meaning before the first `onRefresh`, the edit is dropped.
    if(scheduler != null) {
      val paymentMethod = paymentDetails.paymentMethod
      val id = paymentDetails.id ?: 0L
      val paymentDate = paymentDetails.date
      val amountType = paymentDetails.paymentAmountType
      // An amount is sent only for a FIXED plan; every other plan type sends null.
      val amount = when(amountType) {
        PaymentPlan.FIXED -> paymentDetails.amount.toDouble()
        else -> null
      }
      // a zero maximum is sent as no maximum
      val maxAmount = when(amountType) {
        // `compareTo` ignores scale, so both `0` and `0.00` become null. A value of `150.50`
        // becomes `150.5`.
        PaymentPlan.PAY_IN_FULL -> paymentDetails.maxAmount.takeUnless {
          it.compareTo(BigDecimal.ZERO) == 0
        }?.toDouble()
        else -> null
      }
      val amountTypeId = amountType.value
      // Without a selected method, the summary id is sent as 0 and the type as 0.
      val paymentMethodSummaryId = paymentMethod?.paymentMethodSummaryId ?: 0L
      val paymentMethodType = paymentMethod?.paymentMethodType ?: 0
      val frequency = paymentDetails.frequency.code
      val schedule = ScheduledPaymentDTO(
        id = id,
        paymentDate = paymentDate,
        amount = amount,
        paymentAmountType = amountTypeId,
        maxAmount = maxAmount,
        paymentMethodId = paymentMethodSummaryId,
        paymentMethodType = paymentMethodType,
        frequency = frequency
      )
      scheduler.update(schedule)
      resubscribe(scheduler)
    }
  }

  //region status stream

  private fun subscribeToStatus(statusStream: Observable<Int>): Disposable {
    fun applyStatus(status: Int) {
      // Statuses 2 and 3 show the server error message; any other status shows the loading
      // message.
      messageSubject.onNext(if(status in listOf(2, 3)){ ResourceIds.SERVER_ERROR_MESSAGE } else {
        ResourceIds.PAYMENT_LOADING_MESSAGE
      })
      // The form is editable exactly when `RetryPolicy` says the status should not be retried, and
      // the same decision is passed to `load`.
      editableSubject.onNext(!RetryPolicy.shouldRetry(status))
      scheduler?.load(RetryPolicy.shouldRetry(status))
      when(status) {
        // A CompletableSubject completes once, so later 1 or 3 statuses have no further effect on
        // these signals.
        1 -> cardRefreshSubject.onComplete()
        3 -> bankRefreshSubject.onComplete()
      }
    }
    return statusStream.subscribe(::applyStatus)

  }

  private val messageSubject = BehaviorSubject.create<Int>()
  private val editableSubject = BehaviorSubject.create<Boolean>()
  override fun observeStatus() = combinedStream

  //endregion

  //region error stream

  private fun subscribeToErrors(errorStream: Observable<UploadProgressSource.UploadHandle>): Disposable {
    fun handleError(handle: UploadProgressSource.UploadHandle) {
      // The handle is cancelled before the error event is sent.
      handle.cancel()
      ErrorEvent(handle.request, errorSubject).send()
    }
    return errorStream.subscribe(::handleError)
  }

  private val errorSubject = BehaviorSubject.create<Any>()
  override fun observeAmount() = errorsStream
  //endregion

  //region action streams

  private val cardRefreshSubject = CompletableSubject.create()
  private val bankRefreshSubject = CompletableSubject.create()
  override fun observeActions() = bankRefreshStream

  //endregion

  //region currency stream

  private val validSubject = BehaviorSubject.create<Boolean>()

  override fun observeReceipt() = validStream
  /**
   * The incoming string is stored as the selected id. Null marks it invalid and publishes an empty
   * string, since `orEmpty` is applied.
   */
  override fun showError(maxAmount: String?) {
    selectedMethodId = maxAmount

    validSubject.onNext(selectedMethodId != null)
    selectedIdSubject.onNext(selectedMethodId.orEmpty())
  }

  override fun observeDetailsTitle() = selectedIdStream

  override val currencyText: String?
    get() = selectedMethodId

  private var selectedMethodId: String? = null
  private val selectedIdSubject = BehaviorSubject.create<String>()

  //endregion

  //region streams

  private val combinedStream = Observable.combineLatest(messageSubject, editableSubject) { message: Int, editable: Boolean -> message to editable }
  private val errorsStream = asStream(errorSubject)
  private val bankRefreshStream = asSignal(bankRefreshSubject)

  private val cardRefreshStream = asSignal(cardRefreshSubject)

  private val validStream = asStream(validSubject)

  private val selectedIdStream = asStream(selectedIdSubject)

  //endregion

  lateinit var startingState: PaymentState

  private var scheduler: FullUpdatable? = null

  /**
   * The guard makes this run once. A missing `startingState` throws
   * `UninitializedPropertyAccessException` here.
   */
  private fun startScheduler() {
    if(scheduler != null) {
      return
    }
    val (type, amount) = startingState.getTypeAndAmount()
    scheduler = mPaymentsModel.getPaymentSchedule(type, amount).apply {
      disposables.add(
        subscribeToStatus(load(false) as Observable<Int>),
        subscribeToErrors(mPaymentsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
      )
    }
  }


}
