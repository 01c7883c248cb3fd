/*
 * Each test signs in against the class-wide backend with the lease's settings stored. It then
 * builds the screens one at a time from the intents the previous screen started, reading results
 * from the shadows and handing them on with receiveResult. Outcomes are checked both on screen and
 * through the PaymentApi from Koin, so saved, edited or deleted payments are seen as the server
 * reports them. autopay creates a scheduled payment directly through the API for the editor and
 * push tests, and scheduled reads the list back. waitFor covers every asynchronous load. The links
 * test swaps in a recording ActionLauncher, and Koin is stopped after each test.
 */
package com.almedor.resident.activity.payments

import android.widget.TextView
import app.api2.PaymentApi
import app.api2.SiteSettingsApi
import app.notification.EntryStore
import app.lease.RecurrenceFrequency
import app.resources2.IdRes
import app.api2.UnitAgreementApi
import app.session2.CurrentAgreementStorage
import com.almedor.resident.BackendRule
import com.almedor.resident.fragment.dashboard.startPayment
import app.session2.SiteSettingsStorage
import app.util4.PushType
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.data.ScheduledPaymentDTO
import com.almedor.resident.fragment.payments.signedInApp
import com.almedor.resident.fragment.payments.signedInWithLeaseSettings
import com.almedor.resident.fragment.payments.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.content.Intent
import android.os.Looper
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import java.util.Date
import java.math.BigDecimal
import app.core.ActionLauncher
import app.payment3.PaymentScheduleContract
import com.almedor.resident.activity.recordingLauncher
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

/**
 * Payments against the backend replacement: a one-time payment of the lease's balance made
 * from the dashboards' startPayment through the form, confirm and success screens; an autopay of the seeded resident (drawn on the saved
 * checking account) edited and cancelled in EditScheduledPaymentActivity, and a failed-payment push
 * routed by the app's NotificationRouter to the fetch screen, which opens the editor with the reason.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduledPaymentScreensTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    /** Signed in on the first lease with its site settings and unit agreement stored (as a session load stores them). */
    private fun signedIn() = signedInWithLeaseSettings(backend)

    /** [signedIn], with a monthly autopay of 250. */
    private fun autopay(): ScheduledPaymentDTO {
        signedIn()
        val koin = GlobalContext.get()
        // Returns the server's copy, so its id is the one the push payload and the editor later
        // refer to.
        return koin.get<PaymentApi>().createScheduledPayment(ScheduledPaymentDTO(paymentMethodType = 2, paymentMethodId = 32,
            frequency = 1, paymentDate = Date(), amount = 250.0, paymentAmountType = 1)).blockingGet().body()!!
    }

    /**
     * Fetches on every call, so waitFor can poll it until the server shows a change.
     */
    private fun scheduled() = GlobalContext.get().get<PaymentApi>().getScheduledPayments().blockingGet().body()!!

    @Test
    fun aPaymentOfTheBalanceMadeThroughTheFormShowsInTheHistory() {
        // From the dashboard before any tab stored the payment settings.
        signedInWithLeaseSettings(backend, paymentSettings = false)
        // A bare FragmentActivity with an empty Fragment under the tag "dashboard" gives
        // startPayment a fragment with a context. commitNow attaches it synchronously, so
        // fragment.context is non-null on the next lines.
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val fragment = androidx.fragment.app.Fragment()
        host.supportFragmentManager.beginTransaction().add(fragment, "dashboard").commitNow()
        // startPayment starts the form through the host, so the form's intent is read from the
        // host's shadow.
        fragment.startPayment(fragment.context)
        val form = Robolectric.buildActivity(NewPaymentActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val submit = form.findViewById<android.view.View>(IdRes.button)!!
        // The saved methods arrive; the card is picked first and the amount is the lease's balance.
        waitFor { submit.isEnabled }
        // The shown amount is the lease's balance at the backend. The history later must hold
        // exactly one transaction of 1450.0.
        assertEquals("$1,450.00", form.findViewById<TextView>(IdRes.dropdown1)!!.text.toString())
        submit.performClick()
        var confirmIntent: Intent? = null
        // nextStartedActivity consumes the intent, so the elvis keeps the first non-null one and
        // stops re-reading on later polls.
        waitFor { confirmIntent = confirmIntent ?: shadowOf(form).nextStartedActivity; confirmIntent != null }

        val confirm = Robolectric.buildActivity(ConfirmPaymentActivity::class.java, confirmIntent).setup().get()
        // It lists the payment: its details need the payment settings, which no tab has stored yet (startPayment fetches them).
        val rows = confirm.findViewById<androidx.recyclerview.widget.RecyclerView>(com.almedor.resident.R.id.list)!!
        // Each poll measures and lays out the RecyclerView by hand at 1080 by 1920, since rows are
        // bound only during layout. The loop ends once the amount appears among its texts.
        waitFor { rows.measure(0, 0); rows.layout(0, 0, 1080, 1920); "$1,450.00" in com.almedor.resident.SignedInApp.texts(rows) }
        confirm.findViewById<android.view.View>(com.almedor.resident.R.id.action_button)!!.performClick()
        // A started activity after the action button marks the submit as handled; the server is
        // checked next.
        waitFor { shadowOf(confirm).nextStartedActivity != null }

        val history = GlobalContext.get().get<PaymentApi>().getPaymentTransactions(10, 0, false).blockingGet().body()!!
        assertEquals(listOf(1450.0), history.map { it.amount })
    }

    @Test
    fun theTermsAndPrivacyLinksUnderThePayButtonEachRecordTheirOwnDocument() {
        signedIn()
        val events = mutableListOf<String>()
        // Replaces ActionLauncher in the running graph with one that appends each event name to
        // events. The confirm screen built afterwards resolves this one.
        loadKoinModules(module { single<ActionLauncher> { recordingLauncher(events) } })
        // A minimal one-time PaymentState, enough to build the confirm screen. Only the links in
        // its subtitle are checked.
        val payment = PaymentScheduleContract.PaymentState(null, BigDecimal.TEN, BigDecimal.TEN, BigDecimal.ZERO, date = Date(), frequency = RecurrenceFrequency.ONE_TIME)
        val confirm = Robolectric.buildActivity(ConfirmPaymentActivity::class.java, ConfirmPaymentActivity.newIntent(app, payment)).setup().get()
        val links = confirm.findViewById<TextView>(com.almedor.resident.R.id.subtitle_text)!!
        val text = links.text as android.text.Spanned
        for (name in listOf(com.almedor.resident.R.string.terms_of_service, com.almedor.resident.R.string.privacy_policy)) {
            // Each link is found by its string's first occurrence, and the single ClickableSpan
            // covering its first character is clicked. If a string is missing, indexOf returns -1,
            // getSpans finds nothing and single throws.
            val at = text.indexOf(app.getString(name))
            text.getSpans(at, at + 1, android.text.style.ClickableSpan::class.java).single().onClick(links)
        }
        // Events are appended in click order, so terms must come before privacy.
        assertEquals(listOf("Viewed terms of service", "Viewed privacy policy"), events)
    }

    @Test
    fun anotherAmountOverTheMerchantLimitCannotBeSentAndOneUnderItReachesTheForm() {
        signedIn()
        val settings = GlobalContext.get().get<SiteSettingsStorage>().getSiteSettings()!!
        // Opened straight from its intent with the stored site settings and a one-time amount of
        // 1450.0. null and 0 are passed as given.
        val form = Robolectric.buildActivity(NewPaymentActivity::class.java,
            NewPaymentActivity.createIntent(app, settings, 1450.0, RecurrenceFrequency.ONE_TIME, null, 0)).setup().get()
        val submit = form.findViewById<android.view.View>(IdRes.button)!!
        waitFor { submit.isEnabled }
        // The amount screen gets the merchant limits through its intent, so the dropdown must not
        // be clicked before they are loaded.
        waitFor { form.paymentAmountViewModel.state.merchantLimits != null } // the limits the amount screen is opened with
        form.findViewById<android.view.View>(IdRes.dropdown1)!!.performClick()
        val amountIntent = shadowOf(form).nextStartedActivityForResult.intent
        val amount = Robolectric.buildActivity(MakePaymentAmountActivity::class.java, amountIntent).setup().get()
        val send = amount.findViewById<android.view.View>(com.almedor.resident.R.id.button)!!
        val other = amount.findViewById<android.widget.EditText>(com.almedor.resident.R.id.otherAmountValue)!!
        amount.findViewById<android.view.View>(com.almedor.resident.R.id.otherAmountCard)!!.performClick()

        // The merchant's single-payment limit at the backend replacement is 5,000 (card fees count).
        other.setText("600000")
        // The field reads typed digits as cents, so 600000 is 6,000.00. That is over the 5,000.00
        // limit, which sixthLabel then shows.
        waitFor { !send.isEnabled } // once the merchant limits have come from the backend
        assertTrue(amount.findViewById<TextView>(com.almedor.resident.R.id.sixthLabel)!!.text.contains("5,000.00"))

        // 20000 is 200.00, under the limit, so send is enabled once the looper has run.
        other.setText("20000")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(send.isEnabled)
        send.performClick()
        val result = shadowOf(amount)
        // Hands the amount screen's result to the form as the system would. The form's amount
        // field then shows $200.00.
        shadowOf(form).receiveResult(amountIntent, result.resultCode, result.resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("$200.00", form.findViewById<TextView>(IdRes.dropdown1)!!.text.toString())
    }

    @Test
    fun aFailedPaymentPushOpensTheEditorOfThatPaymentWithTheReason() {
        val payment = autopay()
        // loadEntries turns the push type and its JSON payload into intents. The payload carries
        // the new payment's id and the failure reason.
        val intents = GlobalContext.get().get<EntryStore>().loadEntries(PushType.PAYMENT_FAILURE,
            """{"PaymentMethodType":2,"ScheduledPaymentId":${payment.id},"FailureCode":"R01","FailureReason":"Insufficient funds"}""")
            .map { it as Intent }
        assertEquals(listOf(MainActivity::class.java.name, FetchAndEditScheduledPaymentActivity::class.java.name),
            intents.map { it.component!!.className })

        // Only the second intent, the fetch screen, is built. It loads the payment and starts the
        // editor.
        val fetch = Robolectric.buildActivity(FetchAndEditScheduledPaymentActivity::class.java, intents[1]).setup().get()
        var editor: Intent? = null
        waitFor { editor = editor ?: shadowOf(fetch).nextStartedActivity; editor != null }
        assertEquals(EditScheduledPaymentActivity::class.java.name, editor!!.component!!.className)
        // The fetch screen finishes itself once it has handed over to the editor.
        assertTrue(fetch.isFinishing)

        val edit = Robolectric.buildActivity(EditScheduledPaymentActivity::class.java, editor).setup().get()
        // The editor's state carries the id from the push, and cardLabel shows the reason text.
        assertEquals(payment.id, edit.paymentAmountViewModel.state.id)
        assertEquals("Insufficient funds", edit.findViewById<TextView>(IdRes.cardLabel)!!.text.toString())
    }

    @Test
    fun anAutopayIsEditedAndThenCancelled() {
        val payment = autopay()
        val settings = GlobalContext.get().get<SiteSettingsStorage>().getSiteSettings()!!
        val controller = Robolectric.buildActivity(EditScheduledPaymentActivity::class.java,
            EditScheduledPaymentActivity.createIntent(app, settings, payment)).setup()
        val edit = controller.get()
        shadowOf(Looper.getMainLooper()).idle()

        // A new frequency (picked from the form's frequency field) saved with the save button.
        val weekly = RecurrenceFrequency.entries.indexOf(RecurrenceFrequency.WEEKLY)
        // Picks WEEKLY by calling the dropdown's item listener directly with its index in
        // RecurrenceFrequency.entries. The dropdown's positions must follow the enum's order for
        // this to select WEEKLY.
        edit.findViewById<android.widget.AutoCompleteTextView>(IdRes.dropdown4)!!.onItemClickListener
            .onItemClick(null, null, weekly, weekly.toLong())
        edit.findViewById<android.view.View>(IdRes.button)!!.performClick()
        // Polls the server until the frequency differs from the one created. The editor finishing
        // then shows the save returned.
        waitFor { scheduled().single().frequency != payment.frequency }
        waitFor { edit.isFinishing }

        // The cancel item of the editor's own menu, confirmed, deletes it.
        val again = Robolectric.buildActivity(EditScheduledPaymentActivity::class.java,
            EditScheduledPaymentActivity.createIntent(app, settings, scheduled().single())).setup().get()
        // Calls onOptionsItemSelected with the cancel item directly. The confirmation dialog it
        // shows is then confirmed with its positive button.
        again.onOptionsItemSelected(shadowOf(again).optionsMenu.findItem(IdRes.cancelPayment)!!)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // Polls until the server lists no scheduled payments.
        waitFor { scheduled().isEmpty() }
    }
}
