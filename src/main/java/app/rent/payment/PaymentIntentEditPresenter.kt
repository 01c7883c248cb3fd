/*
 * Backs a form that edits a payment intent's email, phone and birth date. Text watchers and
 * onDateChanged write each edit into the view's saved state and then recompute validity. The three
 * validation groups read their values from that saved state. loadPaymentIntent must run first with
 * an intent id present, because it creates the service that submitPaymentIntent sends the DTO
 * through. Statuses then come back as messages, and status 1 closes the view.
 */
package app.rent.payment

import android.text.TextWatcher
import app.api.WorkOrderQuery
import app.branding.ConditionalCase
import app.branding.OptionalValue
import app.branding.TestSuite
import app.events.Event
import app.presenter.base.RetryPolicy
import app.presenter.base.Updatable
import app.rent.state.PaymentIntentEditState
import app.resources2.ResourceIds
import app.store.BaseListener
import app.ui.helpers.TextWatcherFactory
import com.almedor.resident.data.EditPaymentIntentDTO
import io.reactivex.rxjava3.core.Observable
import java.util.Calendar
import java.util.Date
import app.display.toCalendar
import app.display.year
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import util.EmailValidator

class PaymentIntentEditPresenter(private val rentReportingModel: WorkOrderQuery) :
    PaymentIntentEditContract.CardFormState() {
    override var view: BaseListener<PaymentIntentEditState>? = null
    private var paymentIntentService: Updatable? = null
    private val validSubject = BehaviorSubject.create<Boolean>()
    private val messageSubject = PublishSubject.create<OptionalValue<Int>>()
    private val submitSubject = PublishSubject.create<Event>()
    override val formValidStream: Observable<Boolean> = asObservable(validSubject)
    override val messageStream: Observable<OptionalValue<Int>> = asEventObservable(messageSubject)
    override val submitStream: Observable<Event> = asEventObservable(submitSubject)
    /**
     * Both watchers send typed text to the private change handlers, so every keystroke updates
     * saved state and revalidates.
     */
    override val emailWatcher: TextWatcher = TextWatcherFactory.create { onEmailChanged(it) }
    override val phoneWatcher: TextWatcher = TextWatcherFactory.create { onPhoneChanged(it) }
    override val emailValidationGroup = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.error_field_cannot_be_blank) { view?.savedState?.email.isNullOrBlank() },
            ConditionalCase(ResourceIds.error_invalid_email) {
                val email = view?.savedState?.email
                email != null && !EmailValidator.isValid(email)
            }
        )
    )
    override val phoneValidationGroup = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.error_phone_blank) { view?.savedState?.phone.isNullOrBlank() },
            ConditionalCase(ResourceIds.error_phone_invalid) { (view?.savedState?.phone ?: "").filter { c -> c.isDigit() }.length != 10 }
        )
    )
    override val dateValidationGroup = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.error_birthdate_blank) { view?.savedState?.birthDate == null },
            ConditionalCase(ResourceIds.error_birthdate_min_age) {
                val birthDate = view?.savedState?.birthDate
                // Only a birth date later than maxBirthDate (less than 18 years ago) fails. An
                // exactly equal date passes because compareTo returns 0.
                birthDate != null && birthDate.compareTo(maxBirthDate.time) > 0
            }
        )
    )
    val allValidationGroups = listOf(emailValidationGroup, phoneValidationGroup, dateValidationGroup)

    override fun loadPaymentIntent() {
        view?.savedState?.paymentIntent?.paymentIntentId?.let {
            // Without an id in saved state no service is created, and submitPaymentIntent later
            // returns without sending.
            paymentIntentService = rentReportingModel.getWorkOrderByNumber(it)
        }
        updateValidity()
    }

    override val birthDate: Date?
        get() = view?.savedState?.birthDate

    override fun start() {
        allValidationGroups.forEach { it.runFirstPassingTest() }
    }

    // Latest allowed birth date: 18 years before today
    override val maxBirthDate: Calendar
        get() {
            val calendar = Date().toCalendar()
            // Only the year changes, so the result keeps today's month, day and time of day. It is
            // recomputed on every read.
            calendar.year = calendar.year - 18
            return calendar
        }

    override fun submitPaymentIntent() {
        submitSubject.onNext(Event.INSTANCE)
        // The submit event is emitted before validation, even when submission stops here. While
        // any group has a true case, every group reruns runFirstPassingTest and nothing is sent.
        if (allValidationGroups.any { it.anyTestPasses() }) {
            allValidationGroups.forEach { it.runFirstPassingTest() }
            return
        }
        // A missing saved state, intent id, birth date or service ends the submit silently, with
        // no message.
        val state = view?.savedState ?: return
        val paymentIntentId = state.paymentIntent?.paymentIntentId ?: return
        val birthDate = state.birthDate ?: return
        val service = paymentIntentService ?: return
        service.update(
            EditPaymentIntentDTO(
                paymentIntentId,
                state.email,
                state.phone,
                birthDate
            )
        )
        createBag().add(
            subscribeToEditPaymentIntentStatus(service.load(false) as Observable<Int>),
            subscribeToErrors(rentReportingModel.getProgressFor(false))
        )
    }

    private fun subscribeToEditPaymentIntentStatus(statusStream: Observable<Int>): Disposable {
        // Every status emits a message: an empty OptionalValue when
        // RetryPolicy.shouldRetry(status) is true, otherwise the edit error id. The service then
        // reloads with that same flag.
        return statusStream.subscribe { status ->
            messageSubject.onNext(
                OptionalValue(
                    if (RetryPolicy.shouldRetry(status)) null
                    else ResourceIds.error_unable_to_edit_payment_intent
                )
            )
            paymentIntentService?.load(RetryPolicy.shouldRetry(status))
            if (status == 1) {
                view?.emitClose()
            }
        }
    }

    override fun onDateChanged(birthDate: Date?) {
        // State is updated before validity, because the validation cases read view?.savedState.
        view?.updateSavedState { it.copy(birthDate = birthDate) }
        updateValidity()
    }

    private fun onEmailChanged(email: String) {
        view?.updateSavedState { it.copy(email = email) }
        updateValidity()
    }

    private fun onPhoneChanged(phone: String) {
        view?.updateSavedState { it.copy(phone = phone) }
        updateValidity()
    }

    // The form is valid when no validation group reports an error
    private fun updateValidity() {
        // A group counts as failing when firstTestPasses is true. For example, a blank phone alone
        // makes this emit false.
        validSubject.onNext(
            listOf(emailValidationGroup, phoneValidationGroup, dateValidationGroup)
                .none { it.firstTestPasses() }
        )
    }
}
