/*
 * Checks RefundSettingsViewModel's builders, which turn the screen's state and saved settings into
 * a ModifyRefundSettingsDTO to save. It also checks resolvePaymentMethodState, which picks a
 * RefundSettingsEvents entry from the selection flags. Events are compared by getName.
 */
package refund.settings

import app.analytics2.RefundSettingsEvents
import app.lease.DisbursementType
import com.almedor.resident.data.ModifyRefundSettingsDTO
import com.almedor.resident.data.RefundSettingsDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** What the refund settings screen saves and which event it logs for it. */
class RefundSettingsRulesTest {

    private val direct = DisbursementType.DIRECT_DEPOSIT.value
    private val check = DisbursementType.CHECK.value

    @Test
    fun anythingButDirectDepositIsSavedAsACheckAndVerificationIsSticky() {
        val saved = RefundSettingsDTO(displayRefundSetupReminders = true, isForwardingAddressVerified = false)
        // A preferred method of 0 is expected to come out as the check value, like any value other
        // than direct deposit.
        val other = RefundSettingsViewModel(refundSettings = saved, modifyRefundSettingsDTO = ModifyRefundSettingsDTO(preferredRefundMethod = 0))
        assertEquals(check, other.buildModifyRefundSettings().preferredRefundMethod)
        // Without the verify flag, saved settings that are not verified stay unverified despite
        // the shown reminder.
        assertFalse(other.buildModifyRefundSettings().isForwardingAddressVerified)
        // A shown setup reminder counts as verified only when verification is asked for.
        assertTrue(other.buildModifyRefundSettings(shouldVerifyForwardingAddress = true).isForwardingAddressVerified)
        // copy keeps the saved settings from other, so the reminder is still shown; an explicit
        // true stays true without the verify flag.
        val verified = other.copy(modifyRefundSettingsDTO = ModifyRefundSettingsDTO(preferredRefundMethod = direct, isForwardingAddressVerified = true))
        assertEquals(direct, verified.buildModifyRefundSettings().preferredRefundMethod)
        assertTrue(verified.buildModifyRefundSettings().isForwardingAddressVerified)
        // With no saved settings the pending method falls back to a check.
        assertEquals(check, RefundSettingsViewModel().buildModifyRefundSettingsForPaymentMethod().preferredRefundMethod)
    }

    @Test
    fun theSavedChoiceNamesItsAnalyticsEvent() {
        val savedBank = RefundSettingsViewModel(
            isEditBankAccountSelected = true,
            modifyRefundSettingsDTO = ModifyRefundSettingsDTO(isACHPaymentMethodSaved = true, preferredRefundMethod = direct),
        )
        // Editing a bank account while an ACH method is saved maps to the saved-bank direct
        // deposit event.
        assertEquals(RefundSettingsEvents.INSTANCE.savedDirectDepositSavedBank.getName(), savedBank.resolvePaymentMethodState()?.getName())
        val newBank = RefundSettingsViewModel(isSetBankAccountSelected = true, modifyRefundSettingsDTO = ModifyRefundSettingsDTO(preferredRefundMethod = direct))
        assertEquals(RefundSettingsEvents.INSTANCE.savedDirectDepositNewBank.getName(), newBank.resolvePaymentMethodState()?.getName())
        val byCheck = RefundSettingsViewModel(isSetCheckSelected = true)
        assertEquals(RefundSettingsEvents.INSTANCE.savedCheckOption.getName(), byCheck.resolvePaymentMethodState()?.getName())
        // With no selection flag set there is no event to log.
        assertNull(RefundSettingsViewModel().resolvePaymentMethodState())
    }
}
