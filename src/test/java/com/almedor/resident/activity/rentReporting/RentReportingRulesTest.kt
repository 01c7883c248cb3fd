package com.almedor.resident.activity.rentReporting

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.di3.Controller
import app.rentreporting.RentReportingSubscriptionModel
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.payments.signedInApp
import com.almedor.resident.fragment.payments.waitFor
import com.google.android.material.textfield.TextInputLayout
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/**
 * The rules rent reporting's screens rest on: the sign-up is offered only under the Stripe flag, which
 * stays off by default; the personal-info step may be sent once each field is filled, and sends
 * only a valid email, a ten-digit phone number and an adult's date of birth.
 */
@RunWith(RobolectricTestRunner::class)
class RentReportingRulesTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    @After
    fun tearDown() {
        stopKoin()
        RuntimeEnvironment.getApplication().getSharedPreferences("local_storage", 0).edit().clear().commit()
    }

    @Test
    fun withoutTheStripeFlagTheRentReportingCardOffersNoSignUp() {
        signedInApp(backend, 0)
        val app = RuntimeEnvironment.getApplication()
        val tab = GlobalContext.get().get<Controller>().getFragment(R.id.tab_target_resident_services)!!
        val hub = Robolectric.buildActivity(FragmentActivity::class.java, FragmentActivity.createIntent(app, tab.javaClass.name)).setup().get()
        val list = hub.findViewById<RecyclerView>(R.id.recyclerView)!!
        fun laidOut() = list.apply { measure(0, 0); layout(0, 0, 1080, 4000) }
        waitFor { laidOut().childCount > 0 }
        list.getChildAt(0).findViewById<View>(R.id.header)!!.performClick()
        // The card says rent reporting is unavailable, with no sign-up.
        waitFor { laidOut().getChildAt(0)?.findViewById<View>(R.id.rent_reporting_is_currently_unavailable) != null }
        assertNull(list.getChildAt(0).findViewById<View>(R.id.signUpNowButton))
    }

    @Test
    fun thePersonalInfoStepSendsOnlyAValidEmailPhoneAndAnAdultsBirthDate() {
        signedInApp(backend, 0)
        val app = RuntimeEnvironment.getApplication()
        val wizard = Robolectric.buildActivity(CreateRentReportingSubscriptionActivity::class.java,
            CreateRentReportingSubscriptionActivity.createIntent(app, RentReportingSubscriptionModel())).setup().get()
        waitFor { wizard.findViewById<View>(R.id.saveButton) != null }
        val save = wizard.findViewById<Button>(R.id.saveButton)!!
        fun error(layout: Int) = wizard.findViewById<TextInputLayout>(layout)!!.error?.toString()
        // Blank fields: each shows its first error and the step cannot go on.
        assertEquals(app.getString(R.string.error_field_cannot_be_blank), error(R.id.passwordLayout))
        assertEquals(app.getString(R.string.error_phone_blank), error(R.id.phoneLayout))
        assertEquals(app.getString(R.string.error_birthdate_blank), error(R.id.emailLayout))
        assertFalse(save.isEnabled)

        fun birthDate(yearsAgo: Int) {
            wizard.findViewById<View>(R.id.emailField)!!.performClick()
            waitFor { wizard.supportFragmentManager.findFragmentByTag("datePicker") != null }
            val date = Calendar.getInstance().apply { add(Calendar.YEAR, -yearsAgo) }
            (wizard.supportFragmentManager.findFragmentByTag("datePicker") as DatePickerDialog).apply {
                onDayOfMonthSelected(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
                notifyOnDateListener()
                dismissAllowingStateLoss()
            }
            waitFor { wizard.supportFragmentManager.findFragmentByTag("datePicker") == null }
        }
        // Filled in, the step may be sent; an invalid email, a nine-digit phone number and a
        // minor's birth date each show their error on save, and nothing is sent.
        wizard.findViewById<EditText>(R.id.passwordInput)!!.setText("dana.reyes@")
        wizard.findViewById<EditText>(R.id.phoneInput)!!.setText("555010203")
        birthDate(17)
        waitFor { save.isEnabled }
        save.performClick()
        waitFor { error(R.id.emailLayout) == app.getString(R.string.error_birthdate_min_age) }
        assertEquals(app.getString(R.string.error_invalid_email), error(R.id.passwordLayout))
        assertEquals(app.getString(R.string.error_phone_invalid), error(R.id.phoneLayout))
        assertEquals(0, wizard.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem)
    }
}
