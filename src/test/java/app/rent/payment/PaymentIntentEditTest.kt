/*
 * Runs PaymentIntentEditPresenter under Robolectric and checks which form entries lead to a
 * payment intent update. The WorkOrderQuery built here hands the presenter an Updatable that
 * records each update argument and whose load returns the status subject. The wizard host starts
 * with a payment intent "pi_1", applies each state update in place and records emitClose. The test
 * fills email and phone through the text watchers, sets a birth date and submits, so one
 * EditPaymentIntentDTO is sent only for a valid form, and a status of 1 closes the wizard.
 */
package app.rent.payment

import android.app.Application
import app.api.WorkOrderQuery
import app.display.toCalendar
import app.display.year
import app.presenter.base.Updatable
import app.rent.state.PaymentIntentEditState
import app.store.BaseListener
import com.almedor.resident.activity.answering
import com.almedor.resident.data.EditPaymentIntentDTO
import com.almedor.resident.data.PaymentIntentDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

/** Rent reporting's personal-info step: the checks that gate the payment intent update. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentIntentEditTest {

    /**
     * Every argument given to update; empty means nothing was sent.
     */
    private val updates = mutableListOf<Any?>()
    /**
     * Returned by load; pushing 1 plays the reply to the update.
     */
    private val status = PublishSubject.create<Any>()
    private val service = answering<Updatable> { name, args ->
        when (name) {
            "update" -> updates.add(args!![0]).let { Unit }
            "load" -> status
            else -> null
        }
    }
    /**
     * getProgressFor never emits, so no progress or error state reaches the presenter.
     */
    private val model = answering<WorkOrderQuery> { name, _ ->
        when (name) {
            "getWorkOrderByNumber" -> service
            "getProgressFor" -> Observable.never<Any>()
            else -> null
        }
    }

    private var closed = false
    private val wizard = object : BaseListener<PaymentIntentEditState> {
        // The starting state holds the intent id that the sent DTO has to carry.
        override var savedState: PaymentIntentEditState? =
            PaymentIntentEditState(paymentIntent = PaymentIntentDTO(paymentIntentId = "pi_1"))
        override val stateEvents: Observable<PaymentIntentEditState> = Observable.never()
        override fun updateSavedState(update: (PaymentIntentEditState) -> PaymentIntentEditState) {
            // savedState!! needs a state to be present; the initial value provides one.
            savedState = update(savedState!!)
        }
        override fun handleExit() {}
        override fun emitClose() { closed = true }
    }

    /**
     * Today's date moved back by the given number of years, e.g. 17 gives a birth date 17 years
     * ago.
     */
    private fun yearsAgo(years: Int): Date = Date().toCalendar().apply { year -= years }.time

    @Test
    fun anUnderageOrBadlyFilledFormSendsNothingAndAValidOneUpdatesThePaymentIntent() {
        val presenter = PaymentIntentEditPresenter(model)
        presenter.view = wizard
        val valid = presenter.formValidStream.test()
        presenter.loadPaymentIntent()
        // Before anything is typed, the latest validity value is false.
        assertEquals(false, valid.values().last())
        presenter.emailWatcher.onTextChanged("dana.reyes@example.com", 0, 0, 22)
        presenter.phoneWatcher.onTextChanged("(555) 201-3344", 0, 0, 14)

        // A 17-year-old birth date blocks the submit even with email and phone filled.
        presenter.onDateChanged(yearsAgo(17))
        presenter.submitPaymentIntent()
        assertTrue(updates.isEmpty())

        // A seven-digit phone is rejected even with an adult birth date.
        presenter.phoneWatcher.onTextChanged("555-2013", 0, 0, 8)
        presenter.onDateChanged(yearsAgo(30))
        presenter.submitPaymentIntent()
        assertTrue(updates.isEmpty())

        // Ten bare digits pass, and the single update carries the intent id and the typed email.
        presenter.phoneWatcher.onTextChanged("5552013344", 0, 0, 10)
        presenter.submitPaymentIntent()
        val sent = updates.single() as EditPaymentIntentDTO
        assertEquals("pi_1" to "dana.reyes@example.com", sent.paymentIntentId to sent.email)

        status.onNext(1)
        assertTrue(closed)
    }
}
