package dashboard

import android.app.Application
import app.lease.CardTypeRegistry
import com.almedor.resident.data.CommunicationSettingsDTO
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.PaymentSettingsDTO
import com.almedor.resident.data.UnitAgreementAccountDetailsDTO
import com.almedor.resident.data.UnitAgreementDTO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The dashboard's quick actions: which of the six show, always in the registry's order, for the
 * resident's balance, payment blocks, permissions and contact details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DashboardQuickActionsTest {
    private val registry = CardTypeRegistry.INSTANCE
    private val payable = UnitAgreementDTO(details = UnitAgreementAccountDetailsDTO(canMakeCreditCardPayments = true))
    private val everything = LoginSettingsDTO(canViewRequests = true, isContactInfoCardEnabled = true, contactInfoCardPhone = "555-0100")
    private val tracked = PaymentSettingsDTO(retailCashOrderTrackingUrl = "https://track.test/1")

    private fun actions(
        unitAgreement: UnitAgreementDTO = payable,
        paymentSettings: PaymentSettingsDTO = tracked,
        loginSettings: LoginSettingsDTO = everything,
        communicationSettings: CommunicationSettingsDTO? = CommunicationSettingsDTO(),
        paymentsServiceFlagEnabled: Boolean = true,
    ) = DashboardViewModel(
        loginSettings = loginSettings,
        communicationSettings = communicationSettings,
        paymentSettings = paymentSettings,
        unitAgreement = unitAgreement,
        paymentsServiceFlagEnabled = paymentsServiceFlagEnabled,
    ).quickActions

    @Test
    fun aPayingResidentWithEveryPermissionGetsAllSixInOrder() {
        assertEquals(
            listOf(registry.firstEntry, registry.secondEntry, registry.thirdEntry, registry.fourthEntry, registry.fifthEntry, registry.sixthEntry),
            actions()
        )
    }

    @Test
    fun paymentBlocksDropThePaymentEntriesAndKeepTheRest() {
        val rest = listOf(registry.fourthEntry, registry.fifthEntry, registry.sixthEntry)
        // A pending eviction (on either record) or paused pre-lease payments hide all three.
        assertEquals(rest, actions(paymentSettings = tracked.copy(isEvictionPending = true)))
        assertEquals(rest, actions(paymentSettings = tracked.copy(arePreLeasePaymentsPaused = true)))
        assertEquals(rest, actions(unitAgreement = UnitAgreementDTO(details = payable.details, isEvictionPending = true)))
        // The service flag and the balance gate only the first two; the cash-order entry stays.
        assertEquals(listOf(registry.thirdEntry) + rest, actions(paymentsServiceFlagEnabled = false))
        assertEquals(listOf(registry.thirdEntry) + rest, actions(unitAgreement = UnitAgreementDTO()))
    }

    @Test
    fun missingPermissionsAndSettingsLeaveGapsOut() {
        // Only requests and phone apply: no payments, no tracking URL, no texting.
        assertEquals(
            listOf(registry.fourthEntry, registry.sixthEntry),
            actions(
                unitAgreement = UnitAgreementDTO(),
                paymentSettings = PaymentSettingsDTO(),
                communicationSettings = CommunicationSettingsDTO(isTextingDisabled = true),
            )
        )
        // A blank phone or a disabled contact card hides the phone entry.
        assertEquals(
            listOf(registry.fourthEntry),
            actions(
                unitAgreement = UnitAgreementDTO(),
                paymentSettings = PaymentSettingsDTO(),
                communicationSettings = null,
                loginSettings = everything.copy(contactInfoCardPhone = " "),
            )
        )
    }
}
