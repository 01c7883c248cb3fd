/*
 * Exercises each payment presenter on its own. Collaborators are built by quiet and answering from
 * method names and their answers. Each test drives a presenter through its setters and onRefresh
 * or start, then observes its RxJava streams with test observers or blockingFirst. The tests cover
 * the merchant limit with a bank fee, the chooser of enabled methods, the schedule lookup, the
 * saved-card display, how confirm sends a payment, the end of loading and one-shot navigation
 * events.
 */
package app.payment3

import android.view.View
import app.api.HistoryQuery
import app.api.PaymentMethodApi
import app.api.WorkOrderQuery
import app.branding.AccountBrandingInfo
import app.branding.OptionalValue
import app.core.FeatureFlagManager2
import app.lease.PaymentMethod
import app.presenter.base.FullSession
import app.presenter.base.Pausable
import app.presenter.base.ReloadableStoppable
import app.presenter.base.StoppableResult
import app.session2.IPaymentSettingsStorage
import app.session2.SessionStorage
import app.api.ReceiptQuery
import app.auth.support.Redactor
import app.auth.support.ScrubbingLogger
import app.lease.RecurrenceFrequency
import app.presenter.base.UpdatableResult
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.quiet
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.data.PaymentRequestDTO
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import com.almedor.resident.data.MerchantLimitsDTO
import com.almedor.resident.data.PaymentMethodDetailDTO
import com.almedor.resident.data.PaymentSettingsDTO
import com.almedor.resident.data.ScheduledPaymentDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

/** The payment presenters' rules, each through the presenter the screens use. */
class PaymentPresentersTest {

    private val money = NumberFormat.getCurrencyInstance(Locale.US)
    /**
     * getProgressFor answers with a stream that never emits, so no progress event arrives during a
     * test.
     */
    private val silentModel = "getProgressFor" to Observable.never<Any>()

    /** The amount plus the bank fee must stay within the merchant's limit. */
    @Test
    fun amountOverTheMerchantLimitWithFeeBlocksSubmit() {
        val session = quiet<SessionStorage>("getPaymentSettings" to PaymentSettingsDTO(bankConvenienceFee = 2.0))
        val branding = quiet<AccountBrandingInfo>("getBrandColor" to 7)
        // Branding answers 7 and the presenter is given 9. getCurrentLimit is expected to report 7
        // while within the limit and 9 once over it. The formatter joins the message arguments
        // with "|".
        val presenter = PaymentLimitPresenter(money, session, branding, 9) { _, args -> args.joinToString("|") }
        presenter.setPaymentMethod(PaymentMethod.BANK_ACCOUNT)
        presenter.showMerchantLimits(MerchantLimitsDTO(incomingTransactionLimit = 100.0))
        // Both observers subscribe before setLoadingVisible, so every later emission is captured.
        val submit = presenter.submitEnabledStream.test()
        val error = presenter.errorMessageStream.test()
        presenter.setLoadingVisible(false)

        // Worked example: 98.00 plus the 2.00 bank fee is exactly the 100.00 limit, so submit
        // stays enabled with an empty error. 98.01 makes 100.01, which is over the limit.
        presenter.setPrimaryAmount(BigDecimal("98.00"))
        assertEquals(true, submit.values().last())
        assertEquals("", error.values().last())
        assertEquals(7, presenter.getCurrentLimit())

        presenter.setPrimaryAmount(BigDecimal("98.01"))
        assertEquals(false, submit.values().last())
        // The first message argument is the limit formatted as money.
        assertTrue(error.values().last().startsWith("$100.00|"))
        assertEquals(View.VISIBLE, presenter.errorVisibilityStream.blockingFirst())
        assertEquals(9, presenter.getCurrentLimit())
    }

    /** The chooser lists only the enabled methods, card first, and follows settings updates. */
    @Test
    fun chooserListsEnabledMethodsCardFirst() {
        val settings = BehaviorSubject.create<OptionalValue<PaymentSettingsDTO?>>()
        val storage = quiet<IPaymentSettingsStorage>(
            "getPaymentSettings" to PaymentSettingsDTO(canMakeCreditCardPayments = true, canMakeBankPayments = true),
            "getSettingsSubject" to settings,
        )
        val presenter = PaymentMethodPresenter(storage, quiet<HistoryQuery>("getHistory" to quiet<StoppableResult>()), money) { "s$it" }
        // Each emission is a list of pairs; the test reads only each pair's first element, the
        // method.
        val methods = presenter.statusClicks().test()
        presenter.start()
        // With both enabled, the card comes before the bank account.
        assertEquals(listOf(PaymentMethod.CREDIT_CARD, PaymentMethod.BANK_ACCOUNT), (methods.values().last() as List<*>).map { (it as Pair<*, *>).first })

        // Turning cards off drops them from the list; the null value that follows is expected to
        // leave the list as it was.
        settings.onNext(OptionalValue(PaymentSettingsDTO(canMakeBankPayments = true)))
        settings.onNext(OptionalValue(null))
        assertEquals(listOf(PaymentMethod.BANK_ACCOUNT), (methods.values().last() as List<*>).map { (it as Pair<*, *>).first })
    }

    /** The schedule lookup takes the first schedule only, and skips the request without ids. */
    @Test
    fun scheduleLookupTakesTheFirstScheduleOrCompletesWithoutIds() {
        val first = ScheduledPaymentDTO(id = 1L)
        // Two schedules are offered, but only the first is expected to be selected.
        val session = quiet<FullSession>("result" to Observable.just(first, ScheduledPaymentDTO(id = 2L)))
        val presenter = ScheduledPaymentsPresenter(quiet<PaymentMethodApi>("getPaymentSchedule" to session, silentModel))
        val selected = presenter.selected.test()
        // setProgress and leaseId are set before onRefresh; without them, as noIds shows, the
        // lookup is skipped and completion still finishes.
        presenter.setProgress(5)
        presenter.leaseId = 8L
        presenter.onRefresh()
        selected.assertValues(first)
        presenter.completion.test().assertComplete()

        // Built with no answers at all; completion alone is expected.
        val noIds = ScheduledPaymentsPresenter(quiet<PaymentMethodApi>())
        noIds.onRefresh()
        noIds.completion.test().assertComplete()
    }

    /** A saved card shows masked, with its brand and a short expiry. */
    @Test
    fun savedCardShowsMaskedNumberBrandAndExpiry() {
        // Worked example: year 2027 shows as 27 beside month 3, giving "3/27", with no zero
        // padding on the month.
        val card = PaymentMethodDetailDTO(last4Digits = "1234", cardType = "Visa", expirationMonth = 3, expirationYear = 2027)
        val request = quiet<ReloadableStoppable>("result" to Observable.just(card))
        val presenter = PaymentMethodDetailPresenter(
            quiet<PaymentMethodApi>("getPaymentResult" to request, silentModel), quiet<WorkOrderQuery>(), quiet<FeatureFlagManager2>(),
        )
        // The id must be set before onRefresh loads the card.
        presenter.setPaymentMethodId(4)
        presenter.onRefresh()
        assertEquals("•••• •••• •••• 1234", presenter.maskedNumberText.blockingFirst())
        assertEquals("Visa", presenter.nameText.blockingFirst())
        assertEquals("3/27", presenter.expirationText.blockingFirst())
    }

    /** Confirming sends a payment dated today as one payment, and an autopay as a schedule (no fixed amount: amount and cap left out). */
    @Test
    fun confirmSendsOneTimePaymentOrSchedule() {
        val oneTime = mutableListOf<Any?>()
        val scheduled = mutableListOf<Any?>()
        // The argument of each update call is recorded: the one from getAutoPaySettings lands in
        // oneTime, the one from getPaymentFees in scheduled.
        val model = answering<PaymentMethodApi> { name, _ ->
            when (name) {
                "getAutoPaySettings" -> answering<UpdatableResult> { m, args -> if (m == "update") oneTime += args!![0]; null }
                "getPaymentFees" -> answering<UpdatableResult> { m, args -> if (m == "update") scheduled += args!![0]; null }
                else -> null
            }
        }
        val receipt = answering<ReceiptQuery> { name, _ -> if (name == "getReceipt") quiet<StoppableResult>() else null }
        // Trampoline schedulers run the work on the calling thread, so onRefresh has sent
        // everything before close and the asserts.
        fun confirm(frequency: RecurrenceFrequency) = ConfirmPaymentPresenter(
            model, receipt, money, SimpleDateFormat("MM/dd/yyyy", Locale.US), answering<SessionStorage>(),
            Schedulers.trampoline(), Schedulers.trampoline(), { "s$it" }, ScrubbingLogger(Redactor { it }, null),
        ).apply {
            // The state holds amount 120 against a balance of 320 with a zero cap, and method id 5
            // of type 1, dated today.
            setPaymentMethod(PaymentScheduleContract.PaymentState(
                id = null, balance = BigDecimal("320"), amount = BigDecimal("120"), maxAmount = BigDecimal.ZERO,
                paymentMethod = PaymentMethodSummaryDTO(paymentMethodSummaryId = 5L, paymentMethodType = 1), date = Date(), frequency = frequency,
            ))
            onRefresh()
            close()
        }

        confirm(RecurrenceFrequency.ONE_TIME)
        // The one-time send carries method 5 and the amount as the Double 120.0.
        assertEquals(listOf(5L to 120.0), oneTime.map { (it as PaymentRequestDTO).paymentMethodId to it.amount })
        assertTrue(scheduled.isEmpty())

        confirm(RecurrenceFrequency.MONTHLY)
        val schedule = scheduled.single() as ScheduledPaymentDTO
        // The schedule keeps the method id and the frequency code, while amount and maxAmount are
        // left null.
        assertEquals(listOf(5L, RecurrenceFrequency.MONTHLY.code, null, null), listOf(schedule.paymentMethodId, schedule.frequency, schedule.amount, schedule.maxAmount))
        // The one-time list still holds only the payment from the first confirm.
        assertEquals(1, oneTime.size)
    }

    /** With no saved account of the chosen type and nothing pending to save, the loading ends. */
    @Test
    fun choosingAMethodWithNoSavedOneEndsTheLoading() {
        // The options come back empty, so there is no saved method of the chosen type.
        val options = quiet<Pausable>("pause" to Observable.just(emptyList<PaymentMethodSummaryDTO>()))
        val presenter = PaymentMethodsPresenter(quiet<PaymentMethodApi>("getPaymentOptions" to options, silentModel), money, quiet<SessionStorage>()) { "s$it" }
        val loading = presenter.loadingStream.test()

        presenter.showEmptyState()
        // The second element of each loading pair is the flag; both calls leave it false.
        assertEquals(false, loading.values().last().second)
        presenter.hideProgress()
        assertEquals(false, loading.values().last().second)
    }

    /** Adding a method or going on to confirm reaches the screen once, not again when it subscribes anew (back from confirm). */
    @Test
    fun aMethodStepIsNotReplayedToAScreenThatSubscribesAgain() {
        val presenter = PaymentMethodsPresenter(quiet<PaymentMethodApi>(silentModel), money, quiet<SessionStorage>()) { "s$it" }
        // Builds a monthly bank-account state. With id 0 one add-account step is expected, and
        // with id 5 one confirm step.
        fun choose(id: Long) = presenter.showPaymentMethodType(PaymentScheduleContract.PaymentState(null, BigDecimal.TEN, BigDecimal.TEN, BigDecimal.ZERO,
            PaymentMethodSummaryDTO(paymentMethodSummaryId = id, paymentMethodType = PaymentMethod.BANK_ACCOUNT.id), Date(), RecurrenceFrequency.MONTHLY))
        val add = presenter.addBankAccountStream.test()
        val confirm = presenter.stateStream.test()
        choose(0L)
        choose(5L)
        add.assertValueCount(1)
        confirm.assertValueCount(1)
        // Fresh subscribers receive nothing, so neither stream replays its last value.
        presenter.addBankAccountStream.test().assertNoValues()
        presenter.stateStream.test().assertNoValues()
    }
}
