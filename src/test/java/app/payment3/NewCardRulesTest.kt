/*
 * Runs the new-card presenter under Robolectric against the loopback backend held by BackendRule.
 * Each test signs in with signedInApp, which builds the Koin graph, then takes the presenter from
 * GlobalContext and starts it. Input is fed through the presenter's text watchers and billing
 * address, and the test waits on its streams for the save to be enabled, the screen to close or an
 * API error to arrive. What was sent is then read back through the same graph's APIs. Koin is
 * stopped after each test, so the next sign-in builds a new graph.
 */
package app.payment3

import android.text.SpannableStringBuilder
import android.view.View
import app.api.PaymentMethodApi
import app.api2.PaymentApi
import app.listmodels.ApiError
import com.almedor.resident.BackendRule
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.fragment.payments.signedInApp
import com.almedor.resident.fragment.payments.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.almedor.resident.R
import java.time.YearMonth
import java.time.format.DateTimeFormatter

/**
 * The new-card form's rules, on the presenter App's Koin graph makes for the screen: the
 * save waits for a valid card and a filled field that fails says why; a card not saved for next
 * time is kept for the payment only; a lease that takes no cards refuses the save.
 */
@RunWith(RobolectricTestRunner::class)
class NewCardRulesTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule(forte = true)
    }

    /**
     * A getter, so each read goes to the rule's server.
     */
    private val backend get() = backendRule.server

    @After fun tearDown() = stopKoin()

    /** A card's expiry (MMyy) three years on, valid whatever today's date. */
    private val validExpiry = YearMonth.now().plusYears(3).format(DateTimeFormatter.ofPattern("MMyy"))

    private val address = AddressDTO(countryId = 244L, line1 = "12 Maple Court", city = "Portland", state = "OR", postalCode = "97205")

    /**
     * The presenter comes from the graph built by signedInApp, so form may only be called after
     * it. setLoading, refresh and start run in this order before any input.
     */
    private fun form(alwaysSave: Boolean): NewCreditCardPaymentMethodPresenter =
        GlobalContext.get().get<NewCreditCardPaymentMethodPresenter>().apply {
            setLoading(alwaysSave)
            refresh()
            start()
        }

    /**
     * Each value is delivered through afterTextChanged, the way typing would deliver it.
     */
    private fun NewCreditCardPaymentMethodPresenter.type(number: String, expiry: String, cvv: String, name: String) {
        getCardNumberWatcher().afterTextChanged(SpannableStringBuilder(number))
        getExpirationWatcher().afterTextChanged(SpannableStringBuilder(expiry))
        getSecurityCodeWatcher().afterTextChanged(SpannableStringBuilder(cvv))
        getZipWatcher().afterTextChanged(SpannableStringBuilder(name))
    }

    @Test
    fun theSaveWaitsForAValidCardAndFailingFieldsSayWhy() {
        signedInApp(backend)
        val form = form(alwaysSave = true)
        val enabled = mutableListOf<Boolean>()
        val shown = mutableListOf<Int>()
        // Every emission is collected, so the last element is the current state.
        form.getErrorFlow().subscribe { enabled += it }
        // Each listed field's errors stream records the string ids it shows.
        listOf(form.getSecurityCodeField(), form.getBillingFirstNameField(), form.getAddressField(), form.getExpirationMonthField())
            .forEach { it.errors().subscribe { shown += it } }

        form.type("4111111111111111", validExpiry, "123", "Dana Reyes")
        form.setBillingAddress(address)
        // The save is enabled only after the BIN ranges arrive asynchronously, so the test waits
        // rather than asserting at once.
        waitFor { enabled.last() } // once the BIN ranges are in
        // Blanking just the state field is enough to disable the save.
        form.setBillingAddress(address.copy(state = ""))
        assertFalse(enabled.last()) // the billing address must be whole

        // Every field now fails: a short number, an expiry in the past, a two-digit CVV and a
        // one-word name.
        form.type("4111", "0120", "12", "Dana")
        // Losing focus is what makes the failing fields show their errors.
        form.getFocusChangeListener().onFocusChange(View(RuntimeEnvironment.getApplication()), false)
        assertEquals(listOf(R.string.card_entry_error_card_number, R.string.card_entry_error_expired,
            R.string.card_entry_error_security_code, R.string.card_entry_error_full_name), shown)
        assertFalse(enabled.last())
    }

    @Test
    fun aCardNotSavedForNextTimeIsKeptForThePaymentOnly() {
        signedInApp(backend)
        val form = form(alwaysSave = false)
        val closed = mutableListOf<Unit>()
        form.getErrorState().subscribe { closed += it }
        form.type("4111111111111111", validExpiry, "123", "Dana Reyes")
        form.setBillingAddress(address)
        // Save-for-next-time is turned off before paying, so the card is sent for this payment
        // without being added to the saved list.
        form.setSaveForNextTime(false)
        waitFor { form.isValid() }
        form.onPaymentSelected()
        waitFor { closed.isNotEmpty() }

        // The request held for this payment is read from the same graph's PaymentMethodApi.
        val kept = GlobalContext.get().get<PaymentMethodApi>().getPaymentMethodRequest()!!
        assertEquals("1111", kept.last4Digits)
        assertTrue(kept.operatingAccountCCOneTimeToken!!.startsWith("ott_1111_"))
        val saved = GlobalContext.get().get<PaymentApi>().getPaymentMethodSummariesV3Direction0().blockingGet().body()!!.results
        // The saved list still holds only the backend's two existing cards, so the new card was
        // not saved.
        assertEquals(listOf("4242", "6789"), saved.map { it.displayNumber })
    }

    @Test
    fun aLeaseThatTakesNoCardsRefusesTheSave() {
        signedInApp(backend, 1)
        val form = form(alwaysSave = true)
        val errors = mutableListOf<ApiError>()
        val busy = mutableListOf<Boolean>()
        // Errors arrive wrapped in events; consume hands over the ApiError inside.
        form.apiErrorEvents().subscribe { event -> event.consume { errors += it } }
        form.firstStartEvents().subscribe { busy += it }
        form.type("4111111111111111", validExpiry, "123", "Dana Reyes")
        form.setBillingAddress(address)
        waitFor { form.isValid() }
        form.onPaymentSelected()
        waitFor { errors.isNotEmpty() }

        // single() also checks that exactly one error arrived.
        assertEquals("This lease does not accept payments of that type", errors.single().message)
        // The busy flag is expected to drop back to false after the refusal.
        assertFalse(busy.last())
    }
}
