/*
 * Opens the More menu hosted in a FragmentActivity and clicks its first row. It checks that this
 * starts the saved-methods fragment, then builds that screen and reads each row's checked_label.
 * RecyclerViews are measured and laid out inside waitFor so their rows exist once the data has
 * loaded.
 */
package com.almedor.resident.fragment.payments

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lease.FeatureFlag
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.settings.MoreFragment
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
 * The More menu's payment-methods row opens the saved payment methods, listed from the
 * backend replacement (cards first, each with its number).
 */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsScreenTest {
    /**
     * One BackendRule server is kept for the whole class.
     */
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    /**
     * Koin is stopped so each test's signedInApp starts it afresh.
     */
    @After fun tearDown() = stopKoin()

    @Test
    fun theMoreRowListsTheSavedMethods() {
        val app = RuntimeEnvironment.getApplication()
        // Lease 0 with FeatureFlag.PAYMENTS_SERVICE_FLAG passed to signedInApp.
        signedInApp(backend, 0, FeatureFlag.PAYMENTS_SERVICE_FLAG)
        val more = Robolectric.buildActivity(FragmentActivity::class.java,
            FragmentActivity.createIntent(app, MoreFragment::class.java.name)).setup().get()
        val menu = more.findViewById<RecyclerView>(R.id.swipe_list_recycler)!!
        // The layout is repeated inside waitFor until the menu's rows are bound; the first row is
        // the one expected to open the payment methods.
        waitFor { menu.layout(0, 0, 1080, 1920); menu.childCount > 0 }
        menu.getChildAt(0).performClick()
        val opened = shadowOf(more).nextStartedActivity
        assertEquals(ViewPaymentMethodsFragment::class.java.name, opened.getStringExtra(FragmentActivity.FRAGMENT_NAME))

        val screen = Robolectric.buildActivity(FragmentActivity::class.java, opened).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.childCount == 3 } // the two methods and the add entry
        // Row 2 is the add entry, so only rows 0 and 1 are checked for their numbers.
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.checked_label)!!.text.toString() }
        assertEquals(true, rows[0].contains("4242"))
        assertEquals(true, rows[1].contains("6789"))
    }
}
