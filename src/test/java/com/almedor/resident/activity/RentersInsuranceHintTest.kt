package com.almedor.resident.activity

import android.app.Activity
import app.session2.IInMemoryStorage
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.SignedInApp.idleUntil
import com.almedor.resident.activity.hint.PromotionalGraphicalHintActivity
import com.almedor.resident.fragment.rentersInsurance.NewRentersInsurancePolicyFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The renters-insurance hint on the main screen (App's own Koin modules, the backend replacement): each resume
 * runs the presenter's next one-time check, the fourth the renters-insurance one, which reads the lease's
 * eligibility, master-insurance and reminder settings (GET v2/rentersInsurance/reminders).
 */
@RunWith(RobolectricTestRunner::class)
class RentersInsuranceHintTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After
    fun tearDown() {
        SignedInApp.closeAll()
        stopKoin()
    }

    /** The main screen on lease [lease] of the resident's, resumed until its renters-insurance check has run. */
    private fun mainAfterTheInsuranceCheck(lease: Int): Activity {
        val app = RuntimeEnvironment.getApplication()
        SignedInApp.signIn()
        var main = SignedInApp.loadSession(MainActivity.createIntent(app), lease)
        val checks = GlobalContext.get().get<IInMemoryStorage>()
        fun done() = listOf(checks.rentReportingChecked, checks.rentReportingTrialChecked, checks.rentReportingBadgeChecked,
            checks.rentersInsuranceChecked).count { it }
        idleUntil { done() == 1 }
        while (!checks.rentersInsuranceChecked) {
            val before = done()
            main = SignedInApp.open(MainActivity.createIntent(app))
            idleUntil { done() > before }
        }
        return main
    }

    /** The hint screens [main] was asked to open, in order. */
    private fun hintsOpened(main: Activity) = generateSequence { shadowOf(main).nextStartedActivityForResult }
        .filter { it.intent.component?.className == PromotionalGraphicalHintActivity::class.java.name }.toList()

    @Test
    fun aLeaseNoPolicyCoversGetsTheHintWhoseSecondActionOpensTheProofForm() {
        // Riverside Lofts: no policy, and MSI's master insurance is offered there.
        val main = mainAfterTheInsuranceCheck(1)
        val request = hintsOpened(main).single()

        val hint = Robolectric.buildActivity(PromotionalGraphicalHintActivity::class.java, request.intent).setup().get()
        assertTrue(main.getString(R.string.alt_promo_title) in SignedInApp.texts(hint.window.decorView))
        SignedInApp.tap(hint.window.decorView, main.getString(R.string.alt_promo_skip))
        idleUntil { hint.isFinishing }
        shadowOf(main).receiveResult(request.intent, shadowOf(hint).resultCode, shadowOf(hint).resultIntent)
        assertEquals(NewRentersInsurancePolicyFragment::class.java.name,
            shadowOf(main).nextStartedActivity.getStringExtra(FragmentActivity.FRAGMENT_NAME))
    }

    @Test
    fun aLeaseItsPolicyCoversGetsNoHint() {
        // Maple Court: the resident's MSI policy covers it, so the reminders are off there.
        val main = mainAfterTheInsuranceCheck(0)
        assertEquals(emptyList<Any>(), hintsOpened(main))
    }
}
