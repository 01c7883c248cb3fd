package com.almedor.resident.activity.rentReporting

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.resources2.DrawableIds
import app.rentreporting.RentReportingSubscriptionModel
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.R
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.fragment.payments.signedInApp
import com.almedor.resident.fragment.payments.waitFor
import app.api2.RentReportingApi
import com.almedor.resident.data.LoginSettingsDTO
import dashboard.DashboardViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The rent-reporting card's states on the services tab (Stripe flag on), each from the backend
 * replacement's subscription: an active one cancelled through its card's link (the confirm dialog)
 * becomes the cancelled card, whose button resubscribes (the dashboard offers the sign-up only once
 * it is cancelled) and whose title row closes it; a payment still processing shows the
 * processing card; an automatic subscription the property enrols the lease in shows its own card
 * (its link manages it on the portal) and takes the payments tab's sign-up card away.
 */
@RunWith(RobolectricTestRunner::class)
class RentReportingCardStatesTest : StripeFlagScreenTest() {
    @Test
    fun cancellingTheActiveSubscriptionShowsTheCancelledCardWhichResubscribes() {
        // The Riverside Lofts lease, whose subscription is active.
        signedInApp(backend.server, 1)
        val (hub, list) = hubWithRentReportingOpen()
        fun card() = laidOut(list).getChildAt(0)
        waitFor { card()?.findViewById<TextView>(R.id.rent_reporting_status)?.text?.contains("Active") == true }
        // Beside the Active card the dashboard offers no sign-up (its reader of the lease's settings)
        assertFalse(signUpOffered())
        card().findViewById<View>(R.id.rent_reporting_cancel_subscription)!!.performClick()
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE)!!.performClick()

        val cancelled = hub.getString(R.string.rentReportingStatus, hub.getString(R.string.cancelledStatus))
        waitFor { card()?.findViewById<TextView>(R.id.rentReportingStatus)?.text?.toString() == cancelled }
        assertTrue(signUpOffered())
        // The cancelled card offers Resubscribe at once (the settings it has were loaded beside the Active card)
        assertEquals(View.VISIBLE, card().findViewById<View>(R.id.signUpButton)!!.visibility)
        card().findViewById<View>(R.id.signUpButton)!!.performClick()
        waitFor { shadowOf(hub).peekNextStartedActivity() != null }
        assertEquals(CreateRentReportingSubscriptionActivity::class.java.name, shadowOf(hub).nextStartedActivity.component?.className)

        // A finger on the open card's title (its header row) closes it
        val title = card().findViewById<View>(R.id.headerTitle)!!
        val at = Rect(0, 0, title.width, title.height).also { list.offsetDescendantRectToMyCoords(title, it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            list.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, at.exactCenterX(), at.exactCenterY(), 0))
        }
        waitFor { card()?.findViewById<View>(R.id.rentReportingStatus) == null }
    }

    /** The dashboard's offer of rent reporting (its Get started card) on the lease's settings as the backend answers them. */
    private fun signUpOffered() = DashboardViewModel(loginSettings = LoginSettingsDTO(canViewResidentServices = true),
        rentReportingSettings = GlobalContext.get().get<RentReportingApi>().getRentReportingSettings().blockingGet().body()).isRentReportingEnabled

    @Test
    fun aProcessingPaymentAndAnAutomaticSubscriptionEachShowTheirCard() {
        signedInApp(backend.server, 0)
        val signUp = startSignUp().getParcelableExtra("viewModel", RentReportingSubscriptionModel::class.java)!!
        backend.server.services.paymentProcessing(signUp.paymentIntent!!.paymentIntentId!!)
        val processing = hubWithRentReportingOpen().second
        waitFor { laidOut(processing).getChildAt(0)?.findViewById<View>(R.id.tv_processing) != null }

        backend.server.services.autoSubscribed(66001)
        val (hub, auto) = hubWithRentReportingOpen()
        waitFor { laidOut(auto).getChildAt(0)?.findViewById<View>(R.id.rentReportingManageSubscription)?.visibility == View.VISIBLE }
        // Its "manage subscription" link opens the resident's rent-reporting page of the portal, signed in, in a browser.
        val browser = android.content.ComponentName("com.android.browser", "com.android.browser.Main")
        shadowOf(hub.packageManager).addActivityIfNotPresent(browser)
        shadowOf(hub.packageManager).addIntentFilterForActivity(browser, android.content.IntentFilter(android.content.Intent.ACTION_VIEW)
            .apply { addCategory(android.content.Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        auto.getChildAt(0).findViewById<View>(R.id.rentReportingManageSubscription)!!.performClick()
        waitFor { shadowOf(hub).peekNextStartedActivity() != null }
        assertTrue(shadowOf(hub).nextStartedActivity.dataString!!.endsWith("&returnUrl=/profile/rent-reporting"))
        // The payments tab offers no sign-up to a lease with an active automatic subscription.
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(RuntimeEnvironment.getApplication(), DrawableIds.my_account)).setup().get()
        waitFor { main.findViewById<View>(R.id.rentReportingCard)?.visibility == View.GONE }
    }
}
