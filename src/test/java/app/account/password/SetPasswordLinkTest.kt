package app.account.password

import android.app.Application
import app.api.CalendarQuery
import app.api.VendorQuery
import app.presenter.base.Updatable
import com.almedor.resident.activity.answering
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The set-password link (NewPasswordFragment): its two parts are validated through the
 * registration model in the create-account flow and through the password-reset model otherwise;
 * a link that lacks a part sends nothing and reports an error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SetPasswordLinkTest {

    private val sent = mutableListOf<String>()
    private fun model(name: String): Updatable = answering { method, args ->
        if (method == "update") sent += "$name ${args!![0]}"
        null
    }
    private val registration = model("registration")
    private val reset = model("reset")
    private val presenter = PasswordResetPresenter(
        answering<VendorQuery> { method, _ -> if (method == "getVendorSummary") registration else null },
        answering<CalendarQuery> { method, _ -> if (method == "getCalendarDays") reset else null },
    )

    private fun open(domainName: String?, token: String?, isCreateAccountFlow: Boolean) = presenter.run {
        // as NewPasswordFragment.onCreate/onCreateView hand the link over
        showMessage(domainName)
        showError(token)
        setLoading(isCreateAccountFlow)
        onRefresh()
    }

    @Test
    fun linkIsCheckedByTheModelOfItsFlowAndRefusedWithoutAToken() {
        val errors = presenter.fetch().test()

        open("harbor", "t0k3n", isCreateAccountFlow = true)
        open("harbor", "r3set", isCreateAccountFlow = false)
        assertEquals(listOf("registration (harbor, t0k3n)", "reset (harbor, r3set)"), sent)
        assertEquals(0, errors.values().size)

        open("harbor", null, isCreateAccountFlow = false)
        assertEquals(2, sent.size)
        assertEquals(5, errors.values().single().peekContent().type)
    }
}
