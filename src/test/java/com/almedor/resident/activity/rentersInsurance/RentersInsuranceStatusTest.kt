package com.almedor.resident.activity.rentersInsurance

import android.os.Looper
import android.widget.TextView
import app.session2.SessionStorage
import app.ui.binding.DetailScreenBinding
import app.ui.binding.ItemImageBinding
import app.ui.binding.ListScreenBinding
import app.ui.binding.ListScreenBinding3
import com.almedor.resident.BackendRule
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.rentersInsurance.ModifyMSIAdditionalPeopleFragment
import com.almedor.resident.fragment.rentersInsurance.ViewMSIRentersInsurancePolicyFragment
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.fragment.payments.waitFor
import com.almedor.resident.fragment.rentersInsurance.NewRentersInsurancePolicyFragment
import com.almedor.resident.fragment.rentersInsurance.ViewOtherRentersInsurancePolicyFragment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import android.app.Activity
import android.content.Intent
import android.view.View
import app.ui.binding.FormBinding4
import app.ui.binding.RefreshListBinding3
import com.almedor.resident.activity.file.RentersInsuranceFileSourceActivity
import com.almedor.resident.fragment.rentersInsurance.ModifyCoveredIndividualsFragment
import com.almedor.resident.fragment.rentersInsurance.ModifyRentersInsurancePolicyFragment
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.io.File
import org.junit.Assert.assertFalse

/**
 * The renters-insurance status screen (RentersInsuranceActivity, through App's own Koin
 * modules) against the backend replacement on loopback: the lease's eligibility picks the screen
 * it shows, and a policy the resident added shows with its carrier, number and covered people;
 * Proof of another policy added through the policy form, with its declaration file and people;
 * The people on the MSI policy are edited from its details, another policy and its people from
 * its own.
 */
@RunWith(RobolectricTestRunner::class)
class RentersInsuranceStatusTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After
    fun tearDown() = SignedInApp.clearSession()

    private val backend get() = SignedInApp.backend
    private val session get() = GlobalContext.get().get<SessionStorage>()

    /** The resident's own call to the backend replacement on lease [leaseId]: its status code and body. */
    private fun call(method: String, path: String, leaseId: Long, json: String? = null): Pair<Int, String> {
        val token = session.getAuthServerTokenResponse()!!.accessToken
        return OkHttpClient().newCall(Request.Builder().url(backend.url + "resident/" + path)
            .header("Authorization", "Bearer $token").header("x-almedor-resident-lease-id", leaseId.toString())
            .method(method, json?.toRequestBody("application/json".toMediaType())).build()).execute().use { it.code to it.body!!.string() }
    }

    private fun openStatus() = Robolectric.buildActivity(RentersInsuranceActivity::class.java,
        RentersInsuranceActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()

    @Test
    fun anAddedPolicyShowsWithItsCarrierNumberAndCoveredPeople() {
        SignedInApp.signInOnline(66002)
        val (code, added) = call("POST", "v2/rentersInsurance/policies", 66002, """{"CarrierName":"Lakeside Mutual","PolicyIdentifier":"LM-4471",
            "LiabilityLimit":100000,"StartDate":"2026-01-01T00:00:00Z","EndDate":"2027-01-01T00:00:00Z","PolicyUserIds":[7001,7011],
            "PolicyAttachment":{"Id":9901,"PhysicalFileName":"9901-declaration.pdf","OriginalFileName":"declaration.pdf"}}""")
        assertEquals(201, code)

        val activity = openStatus()
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.contentFrame) as? ViewOtherRentersInsurancePolicyFragment
        fun footer() = shown()?.view?.let { ListScreenBinding.bind(it).footer }
        waitFor { footer()?.subtitleText?.text?.isNotEmpty() == true && footer()?.valueThree?.text?.isNotEmpty() == true }

        val footer = footer()!!
        assertEquals("Lakeside Mutual", footer.titleText.text.toString())
        assertEquals("LM-4471", footer.subtitleText.text.toString())
        assertEquals("Rae", footer.valueThree.text.toString())
        assertEquals(activity.getString(R.string.title_renters_insurance_manual), footer.valueTwo.text.toString())
        // The covered names open the list of them.
        footer.valueThree.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(com.almedor.resident.fragment.rentersInsurance.CoveredIndividualsListFragment::class.java.name,
            shadowOf(activity).nextStartedActivity.getStringExtra(FragmentActivity.FRAGMENT_NAME))
        // The lease goes back to having no policy for the other tests.
        assertEquals(204, call("DELETE", "v2/rentersInsurance/policies/" + org.json.JSONObject(added).getString("Guid"), 66002).first)
    }

    @Test
    fun theMsiPolicysPeopleAreEditedFromItsDetails() {
        // The seeded MSI policy on lease 66001 covers the resident alone; Lee Park shares the unit.
        SignedInApp.signInOnline(66001)
        val status = openStatus()
        fun shown() = status.supportFragmentManager.findFragmentById(R.id.contentFrame) as? ViewMSIRentersInsurancePolicyFragment
        waitFor { shown()?.view?.let { DetailScreenBinding.bind(it).footer.subtitleText.text.isNotEmpty() } == true }
        val details = DetailScreenBinding.bind(shown()!!.requireView())
        assertEquals("MSI-20931", details.footer.subtitleText.text.toString())

        details.nextButton.performClick()
        waitFor { shadowOf(status).peekNextStartedActivity() != null }
        val people = Robolectric.buildActivity(FragmentActivity::class.java, shadowOf(status).nextStartedActivity).setup().get()
        val editor = people.supportFragmentManager.fragments.first { it is ModifyMSIAdditionalPeopleFragment }
        val screen = ListScreenBinding3.bind(editor.requireView())
        fun rows() = screen.list.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        waitFor { rows().childCount == 2 }
        val labels = (0 until rows().childCount).map { ItemImageBinding.bind(rows().getChildAt(it)).label.text.toString() }
        assertEquals(listOf("Dana Reyes", "Lee Park"), labels)

        rows().getChildAt(1).performClick()
        screen.action.performClick()
        waitFor { people.isFinishing }

        assertTrue(people.isFinishing)
        val policy = org.json.JSONObject(call("GET", "v1/rentersInsurance/policies/self", 66001).second)
        val covered = policy.getJSONArray("PolicyUsers").let { users -> (0 until users.length()).map { users.getJSONObject(it).getLong("UserId") } }
        assertEquals(listOf(7001L, 7010L), covered)
    }

    @Test
    fun withoutAPolicyOrAChoiceOfProvidersTheScreenAsksForANewPolicy() {
        // Lease 66002 has no policy; with the MSI flag off its two providers are no choice: no landing screen.
        SignedInApp.signInOnline(66002)
        val controller = Robolectric.buildActivity(RentersInsuranceActivity::class.java,
            RentersInsuranceActivity.createIntent(RuntimeEnvironment.getApplication())).setup()
        waitFor { controller.get().isFinishing }

        assertTrue(controller.get().isFinishing)
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals(FragmentActivity::class.java.name, next.component!!.className)
        assertEquals(NewRentersInsurancePolicyFragment::class.java.name, next.getStringExtra(FragmentActivity.FRAGMENT_NAME))
    }

    /** Picks [year]/[month]/[day] in the date picker the form opened, as a tap on that day and OK would. */
    private fun pickDate(form: FragmentActivity, year: Int, month: Int, day: Int) {
        waitFor { form.supportFragmentManager.findFragmentByTag("datePicker") != null }
        (form.supportFragmentManager.findFragmentByTag("datePicker") as DatePickerDialog).apply {
            onDayOfMonthSelected(year, month, day)
            notifyOnDateListener()
            dismiss()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The edit form's activity (openPolicyForm), which the picker's screen stops while it is in front. */
    private var policyForm: org.robolectric.android.controller.ActivityController<FragmentActivity>? = null

    /** Opens the covered-individuals picker from [form], ticks the rows named [toggle] and hands the choice back. */
    private fun pickPeople(form: FragmentActivity, binding: FormBinding4, vararg toggle: String): List<String> {
        binding.dropdown3.performClick()
        waitFor { shadowOf(form).peekNextStartedActivityForResult() != null }
        val request = shadowOf(form).nextStartedActivityForResult
        policyForm?.pause()?.stop()
        val people = Robolectric.buildActivity(FragmentActivity::class.java, request.intent).setup().get()
        val picker = people.supportFragmentManager.fragments.first { it is ModifyCoveredIndividualsFragment }
        val screen = RefreshListBinding3.bind(picker.requireView())
        fun rows() = screen.recyclerView.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        waitFor { rows().childCount > 1 }
        fun label(i: Int) = ItemImageBinding.bind(rows().getChildAt(i)).label.text.toString()
        val names = (0 until rows().childCount).map(::label)
        names.forEachIndexed { i, name -> if (name in toggle) rows().getChildAt(i).performClick() }
        screen.retryButton.performClick()
        waitFor { people.isFinishing }
        policyForm?.restart()
        shadowOf(form).receiveResult(request.intent, shadowOf(people).resultCode, shadowOf(people).resultIntent)
        policyForm?.resume()
        shadowOf(Looper.getMainLooper()).idle()
        return names
    }

    @Test
    fun proofOfAnotherPolicyIsAddedWithItsFileAndPeopleAndShowsOnTheStatusScreen() {
        // Lease 66002 has no policy and, with the MSI flag off, no choice of providers: the status screen asks for one.
        SignedInApp.signInOnline(66002)
        val status = openStatus()
        waitFor { status.isFinishing }
        val form = Robolectric.buildActivity(FragmentActivity::class.java, shadowOf(status).nextStartedActivity).setup().get()
        val fragment = form.supportFragmentManager.fragments.first { it is NewRentersInsurancePolicyFragment }
        val binding = FormBinding4.bind(fragment.requireView())
        assertEquals(View.VISIBLE, binding.section2.visibility)
        assertEquals(form.getString(R.string.policyDetailsTitle), binding.button1.text.toString())

        binding.input1.setText("Lakeside Mutual")
        binding.input2.setText("LM-4471")
        binding.input3.setText("100000")
        binding.dropdown1.performClick()
        pickDate(form, 2026, 0, 1)
        binding.dropdown2.performClick()
        pickDate(form, 2027, 0, 1)
        assertFalse(binding.button1.isEnabled)

        // The declaration page, from the file source screen.
        binding.button2.performClick()
        val source = shadowOf(form).nextStartedActivityForResult
        assertEquals(RentersInsuranceFileSourceActivity::class.java.name, source.intent.component!!.className)
        val page = File(form.cacheDir, "declaration.pdf").apply { writeText("%PDF-1.4 Lakeside Mutual declarations") }
        shadowOf(form).receiveResult(source.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("newFiles", arrayListOf(page.path)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, binding.inputLayout3.visibility)
        assertEquals(View.GONE, binding.button2.visibility)
        assertEquals("declaration.pdf", binding.row.titleText.text.toString())

        // The roommate Rae Kim shares the unit; the resident is on the policy already.
        assertEquals(listOf("Dana Reyes", "Rae Kim"), pickPeople(form, binding, "Rae Kim"))
        assertEquals("Rae", binding.dropdown3.text.toString())
        assertTrue(binding.button1.isEnabled)

        binding.button1.performClick()
        waitFor { form.isFinishing }
        assertEquals(form.getString(R.string.policyDetailsSubtitle), ShadowToast.getTextOfLatestToast())

        val policy = org.json.JSONObject(call("GET", "v1/rentersInsurance/policies/self", 66002).second)
        assertEquals("declaration.pdf", policy.getJSONObject("PolicyAttachment").getString("OriginalFileName"))
        assertEquals(100000.0, policy.getDouble("LiabilityLimit"), 0.0)
        val shown = openStatus()
        fun footer() = (shown.supportFragmentManager.findFragmentById(R.id.contentFrame) as? ViewOtherRentersInsurancePolicyFragment)
            ?.view?.let { ListScreenBinding.bind(it).footer }
        waitFor { footer()?.valueThree?.text?.isNotEmpty() == true }
        assertEquals("Lakeside Mutual", footer()!!.titleText.text.toString())
        assertEquals("LM-4471", footer()!!.subtitleText.text.toString())
        assertEquals("Rae", footer()!!.valueThree.text.toString())
        // The backend refuses a policy without its declaration file.
        assertEquals(204, call("DELETE", "v2/rentersInsurance/policies/" + policy.getString("Guid"), 66002).first)
        assertEquals(422, call("POST", "v2/rentersInsurance/policies", 66002, """{"CarrierName":"Lakeside Mutual","PolicyIdentifier":"LM-4471",
            "LiabilityLimit":100000,"StartDate":"2026-01-01T00:00:00Z","EndDate":"2027-01-01T00:00:00Z","PolicyUserIds":[7001]}""").first)
    }

    @Test
    fun aPolicyAndItsPeopleAreEditedFromItsDetails() {
        // The resident's policy on lease 66002 covers them and their roommate Rae Kim.
        SignedInApp.signInOnline(66002)
        val guid = org.json.JSONObject(call("POST", "v2/rentersInsurance/policies", 66002, """{"CarrierName":"Lakeside Mutual","PolicyIdentifier":"LM-4471",
            "LiabilityLimit":100000,"StartDate":"2026-01-01T00:00:00Z","EndDate":"2027-01-01T00:00:00Z","PolicyUserIds":[7001,7011],
            "PolicyAttachment":{"Id":9901,"PhysicalFileName":"9901-declaration.pdf","OriginalFileName":"declaration.pdf"}}""").second).getString("Guid")
        val (form, binding) = openPolicyForm()
        assertEquals("Lakeside Mutual", binding.input1.text.toString())
        assertEquals(form.getString(R.string.policyListTitle), binding.button1.text.toString())
        assertEquals(View.VISIBLE, binding.button3.visibility)

        binding.input1.setText("Lakeside Renters")
        binding.input2.setText("LM-5000")
        assertEquals(listOf("Dana Reyes", "Rae Kim"), pickPeople(form, binding, "Rae Kim", "Dana Reyes"))
        // Back from the picker the form keeps what was typed and no longer names Rae Kim.
        assertEquals(listOf("Lakeside Renters", "LM-5000", "-"), listOf(binding.input1, binding.input2, binding.dropdown3).map { it.text.toString() })
        binding.button1.performClick()
        waitFor { form.isFinishing }
        assertEquals(form.getString(R.string.policyListSubtitle), ShadowToast.getTextOfLatestToast())

        // Rae Kim is off the policy; the resident's own row is locked, so they stay on it.
        val policy = org.json.JSONObject(call("GET", "v1/rentersInsurance/policies/self", 66002).second)
        assertEquals("LM-5000", policy.getString("PolicyIdentifier"))
        assertEquals("Lakeside Renters", policy.getString("CarrierName"))
        val covered = policy.getJSONArray("PolicyUsers").let { users -> (0 until users.length()).map { users.getJSONObject(it).getLong("UserId") } }
        assertEquals(listOf(7001L), covered)
        assertEquals(204, call("DELETE", "v2/rentersInsurance/policies/$guid", 66002).first)
    }

    @Test
    fun aPolicyIsDeletedWhenTheResidentRemovesThemselfAndNobodyElseIsOnIt() {
        // Deleting: the resident alone on their policy on lease 66002 removes themself from it.
        SignedInApp.signInOnline(66002)
        call("POST", "v2/rentersInsurance/policies", 66002, """{"CarrierName":"Lakeside Mutual","PolicyIdentifier":"LM-4471",
            "LiabilityLimit":100000,"StartDate":"2026-01-01T00:00:00Z","EndDate":"2027-01-01T00:00:00Z","PolicyUserIds":[7001],
            "PolicyAttachment":{"Id":9901,"PhysicalFileName":"9901-declaration.pdf","OriginalFileName":"declaration.pdf"}}""")
        val (form, binding) = openPolicyForm()

        binding.button3.performClick()
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        waitFor { form.isFinishing }

        // Nobody is left on it, so the app deleted it: the lease has no policy, and without MSI's service flag the
        // status screen has nothing to show and closes.
        assertEquals(404, call("GET", "v1/rentersInsurance/policies/self", 66002).first)
        assertEquals(0, org.json.JSONObject(call("GET", "v1/rentersInsurance/eligibility", 66002).second).getInt("ActivePolicyCount"))
        val again = openStatus()
        waitFor { again.isFinishing }
    }

    /** The status screen's view of the resident's policy LM-4471, and from its second button the policy's edit form, filled. */
    private fun openPolicyForm(): Pair<FragmentActivity, FormBinding4> {
        val status = openStatus()
        fun shown() = status.supportFragmentManager.findFragmentById(R.id.contentFrame) as? ViewOtherRentersInsurancePolicyFragment
        waitFor { shown()?.view != null }
        ListScreenBinding.bind(shown()!!.requireView()).secondaryButton.performClick()
        policyForm = Robolectric.buildActivity(FragmentActivity::class.java, shadowOf(status).nextStartedActivity).setup()
        val form = policyForm!!.get()
        val binding = FormBinding4.bind(form.supportFragmentManager.fragments.first { it is ModifyRentersInsurancePolicyFragment }.requireView())
        waitFor { binding.input2.text.toString() == "LM-4471" }
        return form to binding
    }
}
