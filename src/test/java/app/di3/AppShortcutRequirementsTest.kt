/*
 * Checks SessionStateViewModel.isFeatureEnabled for shortcut ids. Every dependency is a reflection
 * proxy whose answers come from mutable locals, so the same manager can be asked again after each
 * change to the account kind, the flag or the payment setting.
 */
package app.di3

import app.api.HistoryQuery
import app.api.InvoiceQuery
import app.api.ResidentMarker
import app.core.FeatureFlagManager2
import app.core.ShortcutManagerHelper
import app.session2.IPaymentSettingsStorage
import app.session2.LoginSettingsStorage
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.PaymentSettingsDTO
import com.almedor.resident.data.UserDTO
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * App shortcuts: the shortcut manager AppModule binds (SessionStateViewModel, read through
 * Requirements.Checker) offers a shortcut only to a signed-in account of the shortcut's kind
 * (renter or association owner) whose flags and settings allow it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppShortcutRequirementsTest {
    /**
     * The proxy answers by method name alone and ignores the arguments. Any method without an
     * answer returns null.
     */
    private inline fun <reified T> fake(crossinline answer: (String) -> Any? = { null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answer(method.name)
        } as T

    @Test
    fun shortcutsFollowAccountKindFlagsAndSettings() {
        var owner = false
        var paymentsFlag = true
        var canPay = true
        // The lambdas read owner, paymentsFlag and canPay at call time, so reassigning those
        // locals later changes the answers without building a new manager.
        val manager = SessionStateViewModel(
            fake<ResidentMarker> { if (it == "getElapsedTime") 42L else null },
            fake<FeatureFlagManager2> { if (it == "getFlagValue") paymentsFlag else null },
            fake<LoginSettingsStorage> {
                // Only isAssociationOwner follows owner. Viewing requests and viewing violations
                // are always allowed.
                if (it == "getLoginSettings") LoginSettingsDTO(canViewRequests = true, canViewViolations = true, currentUser = UserDTO(isAssociationOwner = owner)) else null
            },
            fake<InvoiceQuery>(),
            fake<IPaymentSettingsStorage> {
                when (it) {
                    "isPaymentsEnabled" -> canPay
                    "getPaymentSettings" -> PaymentSettingsDTO()
                    else -> null
                }
            },
            fake<HistoryQuery>(),
            fake<Controller>(),
            fake<ShortcutManagerHelper.ShortcutHost> { if (it == "getContext") RuntimeEnvironment.getApplication() else null },
        )
        // offered checks one payment shortcut and one request shortcut for renters, and one
        // violations shortcut for owners.
        val offered = { listOf("rentalMakePayment", "rentalCreateRequest", "hoaViewViolations").filter(manager::isFeatureEnabled) }

        // A renter whose payments are allowed gets both rental shortcuts and not the owner-only
        // one.
        assertEquals(listOf("rentalMakePayment", "rentalCreateRequest"), offered())
        canPay = false
        // With payments off, the payment shortcut disappears while the request shortcut stays.
        assertEquals(listOf("rentalCreateRequest"), offered())
        owner = true
        canPay = true
        // As an association owner, neither rental shortcut is offered, even with payments back on.
        assertEquals(listOf("hoaViewViolations"), offered())
        paymentsFlag = false
        // With the payments flag off, the owner payment shortcut is refused even though canPay is
        // true.
        assertEquals(false, manager.isFeatureEnabled("hoaMakePayment"))
    }
}
