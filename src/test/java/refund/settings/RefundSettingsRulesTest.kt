package refund.settings

import app.analytics2.ZensaNiaEvents
import app.lease.DisbursementType
import com.almedor.resident.data.ModifyZensaNiaDTO
import com.almedor.resident.data.ZensaNiaDTO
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
        val saved = ZensaNiaDTO(displayRefundSetupReminders = true, isForwardingAddressVerified = false)
        val other = ZensaNiaViewModel(zensaNia = saved, modifyZensaNiaDTO = ModifyZensaNiaDTO(preferredRefundMethod = 0))
        assertEquals(check, other.buildModifyZensaNia().preferredRefundMethod)
        assertFalse(other.buildModifyZensaNia().isForwardingAddressVerified)
        // A shown setup reminder counts as verified only when verification is asked for.
        assertTrue(other.buildModifyZensaNia(shouldVerifyForwardingAddress = true).isForwardingAddressVerified)
        val verified = other.copy(modifyZensaNiaDTO = ModifyZensaNiaDTO(preferredRefundMethod = direct, isForwardingAddressVerified = true))
        assertEquals(direct, verified.buildModifyZensaNia().preferredRefundMethod)
        assertTrue(verified.buildModifyZensaNia().isForwardingAddressVerified)
        // With no saved settings the pending method falls back to a check.
        assertEquals(check, ZensaNiaViewModel().buildModifyZensaNiaForPaymentMethod().preferredRefundMethod)
    }

    @Test
    fun theSavedChoiceNamesItsAnalyticsEvent() {
        val savedBank = ZensaNiaViewModel(
            isEditBankAccountSelected = true,
            modifyZensaNiaDTO = ModifyZensaNiaDTO(isACHPaymentMethodSaved = true, preferredRefundMethod = direct),
        )
        assertEquals(ZensaNiaEvents.INSTANCE.savedDirectDepositSavedBank.getName(), savedBank.resolvePaymentMethodState()?.getName())
        val newBank = ZensaNiaViewModel(isSetBankAccountSelected = true, modifyZensaNiaDTO = ModifyZensaNiaDTO(preferredRefundMethod = direct))
        assertEquals(ZensaNiaEvents.INSTANCE.savedDirectDepositNewBank.getName(), newBank.resolvePaymentMethodState()?.getName())
        val byCheck = ZensaNiaViewModel(isSetCheckSelected = true)
        assertEquals(ZensaNiaEvents.INSTANCE.savedCheckOption.getName(), byCheck.resolvePaymentMethodState()?.getName())
        assertNull(ZensaNiaViewModel().resolvePaymentMethodState())
    }
}
