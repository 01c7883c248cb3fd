/*
 * Signs in against the backend that BackendRule provides, hosts PickUnitAgreementFragment in
 * FragmentActivity, and waits until the lease titles appear before checking that both are listed.
 */
package com.almedor.resident.fragment.signIn

import com.almedor.resident.BackendRule
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.FragmentActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The lease picker, opened after sign-in through App's own modules, lists the resident's leases (v1/userUnitAgreements). */
@RunWith(RobolectricTestRunner::class)
class LeasePickerScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    /**
     * Each test closes the signed-in app so the next one starts from a fresh sign-in.
     */
    @After fun tearDown() = SignedInApp.closeApp()

    @Test
    fun thePickerLoadsAndListsBothLeases() {
        SignedInApp.signIn()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java,
            PickUnitAgreementFragment.newIntent(RuntimeEnvironment.getApplication())).setup().get()
        // The leases arrive asynchronously from the backend, so the check waits for one known
        // title before asserting both.
        SignedInApp.idleUntil { "Riverside Lofts - 210" in SignedInApp.texts(activity.window.decorView) }
        assertTrue(SignedInApp.texts(activity.window.decorView).containsAll(listOf("Maple Court - 4B", "Riverside Lofts - 210")))
    }
}
