/*
 * Builds CreateAccountActivity under Robolectric after registering four wizard view models in
 * Koin, each a real presenter over quiet or never-answering queries. The test then walks the first
 * two pages by clicking a list row and typing into the name and e-mail fields. The account-type
 * presenter runs on trampoline schedulers, and the main looper is advanced after each step so
 * posted view work runs before the asserts. The activity's savedState, read back as a
 * CreateAccountState, shows what the pages wrote.
 */
package com.almedor.resident.activity.signIn

import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.api.VendorQuery
import app.presenter.base.UpdatableResult
import app.auth.AccountTypePresenter
import app.auth.AgreementRegistrationPresenter
import app.auth.AgreementSearchView
import app.auth.EmailRegistrationPresenter
import app.auth.PaymentWizardView
import app.auth.ProgressWizardView
import app.auth.RegistrationPresenter
import app.auth.RegistrationStepView
import app.lease.AccountType
import app.signup.CreateAccountState
import com.almedor.resident.R
import app.di3.AddressService
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.activity.quiet
import io.reactivex.rxjava3.schedulers.Schedulers
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The create-account wizard opens on the building types, and a pick moves it on to the name
 * and e-mail page, whose fields fill the wizard's state and enable its continue button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CreateAccountScreenTest {

    /**
     * idleFor runs every main-looper task due within one simulated second, delayed ones included,
     * without real waiting.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Stopping Koin after the test leaves no context behind for the next test's startKoin.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun pickingABuildingTypeLeadsToTheNameAndEmailPage() {
        // Registration models that never answer: these steps send nothing until continue.
        val registrations = answering<VendorQuery> { m, _ -> if (m.startsWith("getVendor")) answering<UpdatableResult>() else null }
        startKoin {
            modules(baseActivityModule(), module {
                // Trampoline schedulers run work on the calling thread, so this presenter's
                // streams complete synchronously instead of on a background thread.
                viewModel<ProgressWizardView.ProgressWizardViewBase> { AccountTypePresenter(Schedulers.trampoline(), Schedulers.trampoline()) }
                viewModel<PaymentWizardView.PaymentWizardViewBase> { EmailRegistrationPresenter(registrations) }
                viewModel<RegistrationStepView.RegistrationStepBase> { RegistrationPresenter(registrations, quiet(), answering<AddressService>(), quiet()) }
                viewModel<AgreementSearchView.AgreementSearchViewBase> { AgreementRegistrationPresenter(registrations) }
            })
        }
        val wizard = Robolectric.buildActivity(CreateAccountActivity::class.java).setup().get()
        idle()

        val types = wizard.findViewById<RecyclerView>(R.id.recyclerView)!!
        // childCount counts only the rows laid out as children, not adapter items, and both rows
        // are laid out here.
        val rows = (0 until types.childCount).map { types.getChildAt(it) }
        assertEquals(listOf("I rent my home", "I own my home"), rows.map { it.findViewById<TextView>(R.id.valueText)!!.text.toString() })

        rows[1].performClick()
        idle()
        // The cast throws if the activity holds a state of another type.
        assertEquals(AccountType.ASSOCIATION, (wizard.savedState as CreateAccountState).buildingType)
        // Item 1 of the pager is its second page, the name and e-mail step.
        assertEquals(1, wizard.findViewById<ViewPager2>(R.id.pager)!!.currentItem)

        // The next page is showing: its fields write the state; continue waits for all three.
        val continueButton = wizard.findViewById<Button>(R.id.actionButton)!!
        wizard.findViewById<EditText>(R.id.firstName)!!.setText("Dana")
        wizard.findViewById<EditText>(R.id.lastName)!!.setText("Reyes")
        // With two of the three fields filled, the button stays disabled.
        assertEquals(false, continueButton.isEnabled)
        wizard.findViewById<EditText>(R.id.emailAddress)!!.setText("dana.reyes@example.com")
        // No idle is needed here: this check runs right after setText, with nothing posted in
        // between.
        assertTrue(continueButton.isEnabled)
        // Equality against a freshly built state checks that only these four values were written
        // and the rest kept their defaults.
        assertEquals(
            CreateAccountState(buildingType = AccountType.ASSOCIATION, firstName = "Dana", lastName = "Reyes", email = "dana.reyes@example.com"),
            wizard.savedState
        )
    }
}
