package com.almedor.resident.fragment.signIn

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.FragmentActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J04: the lease picker, opened after sign-in through App's own modules, lists the resident's leases (v1/userUnitAgreements). */
@RunWith(RobolectricTestRunner::class)
class LeasePickerScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = SignedInApp.start()
        @AfterClass @JvmStatic fun stop() = SignedInApp.stop()
    }

    @After fun tearDown() = stopKoin()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun thePickerLoadsAndListsBothLeases() {
        SignedInApp.signIn()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java,
            PickUnitAgreementFragment.newIntent(RuntimeEnvironment.getApplication())).setup().get()
        SignedInApp.idleUntil { "Riverside Lofts - 210" in texts(activity.window.decorView) }
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Maple Court - 4B", "Riverside Lofts - 210")))
    }
}
