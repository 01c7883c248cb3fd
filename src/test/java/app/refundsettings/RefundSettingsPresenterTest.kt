/*
 * Checks that the refund method the resident picks in RefundSettingsPresenter is the one sent in
 * ModifyRefundSettingsDTO. The settings query and the account API are built from lambdas keyed by
 * method name. Loaded settings, save replies and the bank-account list are pushed by hand through
 * BehaviorSubjects, and every DTO given to the saver's update is recorded in sent. Each test first
 * calls load() and then pushes settings on loaded, so the presenter reacts to a value emitted
 * after it has subscribed.
 */
package app.refundsettings

import app.api.ContactQuery
import app.api.PaymentMethodApi
import app.auth.support.LogRedactor
import app.auth.support.ScrubbingLogger
import app.bankaccount.SaveBankAccountPaymentMethodPresenter
import app.lease.DisbursementType
import app.lease.PaymentMethod
import app.presenter.base.Pausable
import app.presenter.base.StoppableResult
import app.presenter.base.UpdatableResult
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.quiet
import com.almedor.resident.data.ModifyRefundSettingsDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.data.RefundSettingsDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.DateFormat

/** The refund method the resident picks on the refund settings rows is what gets saved. */
class RefundSettingsPresenterTest {
    /**
     * DisbursementType values, used both to build the loaded settings and to compare with
     * preferredRefundMethod in the sent DTOs.
     */
    private val direct = DisbursementType.DIRECT_DEPOSIT.value
    private val check = DisbursementType.CHECK.value
    /**
     * Returned by the settings query's result(); a value pushed here is what the presenter loads.
     */
    private val loaded = BehaviorSubject.create<Any>()
    /**
     * Returned by the saver's result(); pushing onto it plays the server's answer to a save.
     */
    private val savedReply = BehaviorSubject.create<Any>()
    /**
     * Holds each DTO passed to the saver's update, in order; empty means nothing was saved.
     */
    private val sent = mutableListOf<ModifyRefundSettingsDTO>()
    /**
     * Names not handled here return null, and so do the nested objects' other calls.
     */
    private val refundSettings = answering<ContactQuery> { name, _ ->
        when (name) {
            "getRefundSettings" -> answering<StoppableResult> { m, _ -> if (m == "result") loaded else null }
            "getRefundSettingsSaver" -> answering<UpdatableResult> { m, args ->
                if (m == "update") sent += args!![0] as ModifyRefundSettingsDTO
                // Every call but result returns null, including update once its DTO has been
                // recorded.
                if (m == "result") savedReply else null
            }
            else -> null
        }
    }
    /**
     * The resident's payment method list, returned by the Pausable's pause call.
     */
    private val accounts = BehaviorSubject.create<Any>()
    private val refundAccounts = answering<PaymentMethodApi> { name, _ ->
        if (name == "getPaymentMethods") answering<Pausable> { m, _ -> if (m == "pause") accounts else null } else null
    }
    /**
     * Built over the same refundAccounts as the presenter.
     */
    private val bankSave = SaveBankAccountPaymentMethodPresenter(refundAccounts, answering(), quiet(), DateFormat.getDateInstance(), quiet(), quiet(), ScrubbingLogger(LogRedactor(), null))
    private val presenter = RefundSettingsPresenter(refundSettings, quiet(), refundAccounts, quiet(), quiet(), { "s$it" }, bankSave, quiet(), quiet())

    /**
     * Loads settings with ACH refunds enabled, an ACH method already saved, and direct deposit
     * preferred.
     */
    private fun loadDirectDeposit() {
        presenter.load()
        loaded.onNext(RefundSettingsDTO(isACHRefundEnabled = true, isACHPaymentMethodSaved = true, preferredRefundMethodNullable = direct))
    }

    @Test
    fun pickingCheckAndConfirmingSavesACheckWhileCancelKeepsDirectDeposit() {
        loadDirectDeposit()
        assertTrue(presenter.controllerData.isDirectDepositPaymentMethod())

        presenter.showProgress() // the check row's radio
        assertTrue(presenter.controllerData.isSetCheckSelected)
        presenter.openCountryPicker() // its cancel button asks first
        // Cancelling after the prompt reverts to direct deposit, clears the pending check
        // selection and sends nothing.
        presenter.cancelRefundSettings()
        assertTrue(presenter.controllerData.isDirectDepositPaymentMethod())
        assertFalse(presenter.controllerData.isSetCheckSelected)
        assertTrue(sent.isEmpty())

        presenter.showProgress()
        // Subscribed before the save is requested so that the single prompt is counted.
        val confirm = presenter.confirmDialog.test()
        presenter.navigateBack() // its save button asks for confirmation
        confirm.assertValueCount(1)
        // Only confirming sends a DTO, and it carries the check method.
        presenter.confirmRefundSettings()
        assertEquals(listOf(check), sent.map { it.preferredRefundMethod })

        val synced = presenter.syncNotice.test()
        // The reply sets check as the preferred method: syncNotice fires once, direct deposit is
        // no longer shown and the pending selection is cleared.
        savedReply.onNext(RefundSettingsDTO(isACHRefundEnabled = true, preferredRefundMethodNullable = check))
        synced.assertValueCount(1)
        assertFalse(presenter.controllerData.isDirectDepositPaymentMethod())
        assertFalse(presenter.controllerData.isSetCheckSelected)
    }

    @Test
    fun theVerifyStepShowsTheMailBoxWhoseTickConfirmsTheAddress() {
        presenter.load()
        // Check preferred with setup reminders on and the forwarding address not yet verified.
        loaded.onNext(RefundSettingsDTO(isACHRefundEnabled = true, displayRefundSetupReminders = true, preferredRefundMethodNullable = check,
            isForwardingAddressVerified = false))
        val confirm = presenter.confirmDialog.test()
        presenter.showDatePicker() // the address's verify button: its box shows (RefundSettingsController), nothing asked yet
        assertTrue(presenter.controllerData.isVerifyForwardAddressSelected)
        confirm.assertValueCount(0)
        presenter.checkedListener.onCheckedChanged(null, true) // "Mail my refund check to this address" ticked
        // Ticking the box sets the flag on the pending DTO and raises the confirmation prompt at
        // once.
        assertTrue(presenter.controllerData.modifyRefundSettingsDTO.isForwardingAddressVerified)
        confirm.assertValueCount(1)
        presenter.confirmRefundSettings()
        assertTrue(sent.single().isForwardingAddressVerified)
    }

    @Test
    fun directDepositOpensTheAddFormWithNoRefundAccountAndTheSetRowWithOne() {
        presenter.load()
        // No account has been emitted on accounts yet, so the direct-deposit pick opens the add
        // form.
        loaded.onNext(RefundSettingsDTO(isACHRefundEnabled = true, preferredRefundMethodNullable = check))
        presenter.onSaved() // the direct-deposit radio
        assertTrue(presenter.controllerData.isAddBankAccountSelected)
        val incomplete = presenter.errorNotice.test()
        // An empty form emits one errorNotice and saves nothing.
        presenter.submitInvalid() // the form's save, nothing typed
        incomplete.assertValueCount(1)
        assertTrue(sent.isEmpty())
        presenter.cancel()
        assertFalse(presenter.controllerData.isAddBankAccountSelected)

        // One bank account ending in 1234; after a reload the same pick opens the set row, whose
        // text ends with those digits.
        accounts.onNext(listOf(PaymentMethodSummaryDTO(paymentMethodSummaryId = 5, paymentMethodType = PaymentMethod.BANK_ACCOUNT.id,
            accountTypeShort = "C", displayNumber = "1234", paymentDirection = 1)))
        presenter.load()
        presenter.onSaved()
        assertTrue(presenter.controllerData.isSetBankAccountSelected)
        assertTrue(presenter.controllerData.refundPaymentMethod!!.text!!.endsWith("1234"))
    }
}
