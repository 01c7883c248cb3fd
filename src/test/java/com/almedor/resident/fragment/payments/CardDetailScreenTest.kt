package com.almedor.resident.fragment.payments

import android.view.View
import android.widget.TextView
import app.api2.PaymentApi
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A saved card opened from the methods list shows its masked number, brand and expiry, read
 * only; its delete asks first (saying whether autopays use it), then deletes it at the backend
 * replacement and closes.
 */
@RunWith(RobolectricTestRunner::class)
class CardDetailScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aCardOpensFromTheListAndIsDeletedAfterConfirming() {
        signedInApp(backend)
        val (methods, list) = savedMethods() // the two methods and the add entry
        list.getChildAt(0).performClick()
        val opened = shadowOf(methods).nextStartedActivity
        assertEquals(ViewCreditCardPaymentMethodFragment::class.java.name, opened.getStringExtra(FragmentActivity.FRAGMENT_NAME))

        val card = Robolectric.buildActivity(FragmentActivity::class.java, opened).setup().get()
        val number = card.findViewById<TextView>(R.id.card_number)!!
        waitFor { number.text.isNotEmpty() }
        assertEquals("•••• •••• •••• 4242", number.text.toString())
        assertEquals("4/29", card.findViewById<TextView>(R.id.card_expiration_date)!!.text.toString())
        assertEquals("Visa", card.findViewById<TextView>(R.id.card_type)!!.text.toString())
        assertEquals(false, number.isEnabled)

        shadowOf(card).clickMenuItem(R.id.discard)
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        waitFor { card.isFinishing }
        val left = GlobalContext.get().get<PaymentApi>().getPaymentMethodSummariesV3Direction0().blockingGet().body()!!.results
        assertEquals(listOf(32L), left.map { it.paymentMethodSummaryId })
    }

    /** A card no longer saved (deleted elsewhere since the list loaded) ends the loading with its error. */
    @Test
    fun aCardThatFailsToLoadShowsItsErrorAndStopsLoading() {
        signedInApp(backend)
        val intent = ViewCreditCardPaymentMethodFragment.createIntent(RuntimeEnvironment.getApplication(), 999)
        val card = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(View.GONE, card.findViewById<View>(R.id.loading)!!.visibility)
    }
}
