package com.almedor.resident.fragment.payments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Adding a payment method, first step: the saved methods' add button opens the chooser of payment kinds, which lists
 * only the kinds the lease takes (its payment settings from the backend replacement), each with
 * its fee.
 */
@RunWith(RobolectricTestRunner::class)
class NewPaymentMethodScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    @After fun tearDown() = stopKoin()

    /** The kinds the chooser offers on lease [leaseIndex], reached from the saved methods' add button. */
    private fun kindsOffered(leaseIndex: Int): List<String> {
        val app = RuntimeEnvironment.getApplication()
        signedInApp(backend, leaseIndex)
        val methods = Robolectric.buildActivity(FragmentActivity::class.java,
            ViewPaymentMethodsFragment.createIntent(app)).setup().get()
        val add = methods.findViewById<View>(R.id.addButton)!!
        waitFor { add.visibility == View.VISIBLE }
        add.performClick()
        val opened = shadowOf(methods).nextStartedActivity
        assertEquals(NewPaymentMethodFragment::class.java.name, opened.getStringExtra(FragmentActivity.FRAGMENT_NAME))

        val chooser = Robolectric.buildActivity(FragmentActivity::class.java, opened).setup().get()
        val list = chooser.findViewById<RecyclerView>(R.id.recycler_list)!!
        waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.titleText)!!.text.toString() }
    }

    @Test
    fun theChooserOffersTheKindsTheLeaseTakes() {
        assertEquals(2, kindsOffered(0).size)
    }

    @Test
    fun aLeaseWithoutCardsOffersOnlyTheBankAccount() {
        assertEquals(1, kindsOffered(1).size)
    }
}
