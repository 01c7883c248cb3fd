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
import app.ui.helpers.onTextChanged
import com.almedor.resident.data.EditPaymentIntentDTO
import dd.h_2
import java.util.Calendar
import java.util.Date
import util.currentDate
import util.isValidEmail
import util.setYearOf
import util.toCalendar
import util.yearOf
import xd.a_2
import xd.c_2

class PaymentIntentEditPresenter(private val rentReportingModel: WorkOrderQuery) :
    PaymentIntentEditContract.CardFormState() {
    override var view: BaseListener<PaymentIntentEditState>? = null
    /**
     * Stays null until loadPaymentIntent finds an id; submitPaymentIntent does nothing while it is
     * null.
     */
    private var paymentIntentService: Updatable<EditPaymentIntentDTO>? = null
    private val validSubject = a_2.c0<Boolean>()
    private val messageSubject = c_2.c0<OptionalValue<Int>>()
    private val submitSubject = c_2.c0<Event>()
    override val formValidStream: h_2<Boolean> = asObservable(validSubject)
    override val messageStream: h_2<OptionalValue<Int>> = asEventObservable(messageSubject)
    override val submitStream: h_2<Event> = asEventObservable(submitSubject)
    override val emailWatcher: TextWatcher = onTextChanged { onEmailChanged(it) }
    override val phoneWatcher: TextWatcher = onTextChanged { onPhoneChanged(it) }
    override val emailValidationGroup = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.error_field_cannot_be_blank) { view?.value?.email.isNullOrBlank() },
            ConditionalCase(ResourceIds.error_invalid_email) {
                val email = view?.value?.email
                // A null email is left to the blank case above, so only one of the two errors
                // applies.
                email != null && !isValidEmail(email)
            }
        )
    )
    override val phoneValidationGroup = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.error_phone_blank) { view?.value?.phone.isNullOrBlank() },
            ConditionalCase(ResourceIds.error_phone_invalid) { (view?.value?.phone ?: "").filter { c -> c.isDigit() }.length != 10 }
        )
    )
    override val dateValidationGroup = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.error_birthdate_blank) { view?.value?.birthDate == null },
            ConditionalCase(ResourceIds.error_birthdate_min_age) {
                val birthDate = view?.value?.birthDate
                // Any date after the cutoff fails. A date exactly 18 years ago passes.
                birthDate != null && birthDate.compareTo(maxBirthDate.time) > 0
            }
        )
    )
    val allValidationGroups = listOf(emailValidationGroup, phoneValidationGroup, dateValidationGroup)

    override fun loadPaymentIntent() {
        view?.value?.paymentIntent?.paymentIntentId?.let {
            paymentIntentService = rentReportingModel.getWorkOrderByNumber(it)
        }
        // Validity is published even when there is no payment intent id.
        updateValidity()
    }

    override val birthDate: Date?
        get() = view?.value?.birthDate

    override fun start() {
        // Shows the first failing case of every group as soon as the form starts.
        allValidationGroups.forEach { it.runFirstPassingTest() }
    }

    // Latest allowed birth date: 18 years before today
    override val maxBirthDate: Calendar
        get() {
            val calendar = currentDate().toCalendar()
            // Same month and day as today, 18 years earlier.
            calendar.setYearOf(calendar.yearOf() - 18)
            return calendar
        }

    override fun submitPaymentIntent() {
        // Emitted before validation, so observers see every tap, even when the form is invalid or
        // a step below returns early.
        submitSubject.d(Event)
        // Here a passing test means an error condition holds. Any error blocks the request and
        // shows each group's first error.
        if (allValidationGroups.any { it.anyTestPasses() }) {
            allValidationGroups.forEach { it.runFirstPassingTest() }
            return
        }
        // Each missing prerequisite silently ends the submit, with no message.
        val state = view?.value ?: return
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
            subscribeToEditPaymentIntentStatus(service.getStatusStream(false)),
            subscribeToErrors(rentReportingModel.getErrorStream(false))
        )
    }

    private fun subscribeToEditPaymentIntentStatus(statusStream: h_2<Int>): gd.b_2 {
        return statusStream.Q { status ->
            messageSubject.d(
                OptionalValue(
                    if (RetryPolicy.shouldRetry(status)) null
                    else ResourceIds.error_unable_to_edit_payment_intent
                )
            )
            paymentIntentService?.getStatusStream(RetryPolicy.shouldRetry(status))
            if (status == 1) {
                // Only status 1 closes the view.
                view?.dismiss()
            }
        }
    }

    override fun onDateChanged(birthDate: Date?) {
        // State is updated before validity, because the validation cases read view?.value.
        view?.modify { it.copy(birthDate = birthDate) }
        updateValidity()
    }

    private fun onEmailChanged(email: String) {
        view?.modify { it.copy(email = email) }
        updateValidity()
    }

    private fun onPhoneChanged(phone: String) {
        view?.modify { it.copy(phone = phone) }
        updateValidity()
    }

    // The form is valid when no validation group reports an error
    private fun updateValidity() {
        validSubject.d(
            listOf(emailValidationGroup, phoneValidationGroup, dateValidationGroup)
                .none { it.firstTestPasses() }
        )
    }
}
