/*
 * Runs MainActivity under Robolectric on a bare Application, with a Koin graph built before each
 * test and stopped after it. The graph holds the shared base-activity bindings, HintHost as the
 * screen's view model, a Controller proxy that answers the tab queries by method name, and one
 * publisher bound under both its topic interfaces. Each test opens the screen through open, acts
 * on it, and asserts on one of three things: the tab bar, the MSI hint's hand-off to the purchase
 * screen, or the settings prompt's dialog. HintHost is the shared state: MainActivity writes hint
 * states into it and tests read them back or push events through it.
 */
package com.almedor.resident.activity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.di3.Controller
import app.epoxy.HintViews
import app.resources2.DrawableIds
import app.session2.InstallStorage
import app.ui.PermissionHelper
import app.viewmodels.PushNotificationHost
import com.almedor.resident.R
import com.almedor.resident.activity.hint.PromotionalGraphicalHintActivity
import com.almedor.resident.activity.rentersInsurance.PurchaseMSIInsuranceActivity
import com.google.android.material.tabs.TabLayout
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import app.events.Event
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.fragment.settings.SettingsMenuFragment
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import publishers.ResidentServicesPublisher
import publishers.ResidentServicesTopics
import publishers.ResidentTopicsPublisher
import ui.Hints

/** The main screen (tabs, promotional hints) on the app's resources. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainScreenTest {
    /**
     * The same object is given to Koin as the view model and read by the tests, so whatever
     * MainActivity binds into it is visible to the assertions. JUnit builds a new test instance
     * for each method, so the map starts empty in every test.
     */
    private val host = HintHost()
    /**
     * The Controller proxy returns this list for getVisibleItemIds, and its order is the tab
     * order. That is why tabCount is 3, and why opening on tab_services, the second entry, leaves
     * the pager on item 1.
     */
    private val tabIds = listOf(DrawableIds.tab_dashboard, DrawableIds.tab_services, R.id.tab_background)

    /** The view model as MainActivity uses it: keeps the hints it is handed; its streams stay silent. */
    class HintHost : PushNotificationHost.DefaultsBase() {
        // Stores hint states by fixed string keys. The get*State getters read them with getValue,
        // so reading a state before its bind* call has stored it throws NoSuchElementException.
        val hints = mutableMapOf<String, HintViews.ProductState>()
        // This backs getRentReportingSettings and is the only host stream a test can make emit. A
        // PublishSubject does not replay, so onNext has to come after open, once the screen has
        // subscribed.
        val settingsPrompt = PublishSubject.create<Any>()
        // Observable.never neither emits nor terminates, so the screen gets no data, completion or
        // error from these streams.
        override fun fetch(): Observable<*> = Observable.never<Any>()
        override fun getScreenTitle() = "reminder"
        override fun setAccountProfile(permissionHelper: PermissionHelper) {}
        override fun isNotificationsAllowed() = false
        override fun setSwitchChecked(isChecked: Boolean) {}
        override fun onPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
        override fun setPushEnabled(enabled: Boolean) {}
        override fun showPushPrompt() {}
        override fun onResumeScreen() {}
        override fun onPauseScreen() {}
        override fun hideLoading() {}
        override fun refreshPermissions() {}
        override fun isPushRegistered() = false
        override fun showLoading() {}
        // Each getter returns what the matching bind* call below stored under the same key.
        override fun getTrialState() = hints.getValue("trial")
        override fun getAutopayState() = hints.getValue("autopay")
        override fun getLeaseState() = hints.getValue("lease")
        override fun getReminderState() = hints.getValue("reminder")
        override fun getRentReportingState() = hints.getValue("rentReporting")
        override fun getRentersInsuranceState() = hints.getValue("renters")
        override fun getMastersInsuranceState() = hints.getValue("masters")
        override fun getPaymentState() = hints.getValue("payment")
        override fun getSettings(): Observable<*> = Observable.never<Any>()
        override fun getReminderSettings(): Observable<*> = Observable.never<Any>()
        override fun getRentReportingSettings(): Observable<*> = settingsPrompt
        override fun getRentersEligibility(): Observable<*> = Observable.never<Any>()
        override fun getMastersInsuranceSettings(): Observable<*> = Observable.never<Any>()
        // Each bind* call overwrites the state under its key. The MSI test depends on
        // bindMastersState having run while the activity was set up.
        override fun bindTrialState(trialState: HintViews.ProductState) { hints["trial"] = trialState }
        override fun bindAutopayState(autopayState: HintViews.ProductState) { hints["autopay"] = autopayState }
        override fun bindLeaseState(leaseState: HintViews.ProductState) { hints["lease"] = leaseState }
        override fun bindReminderState(reminderState: HintViews.ProductState) { hints["reminder"] = reminderState }
        override fun bindRentReportingState(rentReportingState: HintViews.ProductState) { hints["rentReporting"] = rentReportingState }
        override fun bindRentersState(rentersState: HintViews.ProductState) { hints["renters"] = rentersState }
        override fun bindMastersState(mastersState: HintViews.ProductState) { hints["masters"] = mastersState }
        override fun bindPaymentState(paymentState: HintViews.ProductState) { hints["payment"] = paymentState }
        override fun setInsuranceEligible(eligible: Boolean) {}
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        val publisher = ResidentServicesPublisher()
        // Koin's context is global, so it has to be started before open builds an activity that
        // resolves from it.
        startKoin {
            // baseActivityModule supplies what the base activity injects; the second module adds
            // the bindings specific to this screen.
            modules(baseActivityModule(), module {
                single<Application> { app }
                single<Context> { app }
                // The factory returns the existing host instead of building a view model, so the
                // activity and the test hold one instance.
                viewModel<PushNotificationHost.DefaultsBase> { host }
                single<Controller.StartedController> {
                    // Answers by method name. "combine" returns its second argument, so a call
                    // with fewer than two arguments throws. For a null answer, answering falls
                    // back by return type: a BehaviorSubject, a silent Observable, Locale.US,
                    // false, 0 or null.
                    answering { name, args ->
                        when (name) {
                            "getVisibleItemIds" -> tabIds
                            "getTitleResId" -> R.string.app_name
                            "getFragment" -> Fragment()
                            "combine" -> args!![1]
                            "resolve" -> View.GONE
                            "describe" -> "tab"
                            else -> null
                        }
                    }
                }
                // The publisher is bound under both interfaces, so both resolve to one object.
                single<ResidentTopicsPublisher> { publisher }
                single<ResidentServicesTopics> { publisher }
                // Every InstallStorage method answers false, 0 or null.
                single<InstallStorage> { quiet() }
            })
        }
    }

    /**
     * Stops Koin so that the next test's startKoin does not meet an already started context.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * Passes the tab id through createIntent. setup() then takes the activity through create,
     * start and resume before it is returned.
     */
    private fun open(tab: Int) = Robolectric.buildActivity(
        MainActivity::class.java, MainActivity.createIntent(RuntimeEnvironment.getApplication(), tab)
    ).setup().get()

    @Test
    fun opensWithTheVisibleTabsOnTheRequestedOne() {
        val activity = open(DrawableIds.tab_services)
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)!!
        assertEquals(3, tabs.tabCount)
        // getTitleResId answers app_name for every tab, so any tab's text equals that string.
        assertEquals(activity.getString(R.string.app_name), tabs.getTabAt(2)!!.text)
        // each tab's custom view shows its title, so the tab bar can be seen and tapped
        val title = tabs.getTabAt(2)!!.customView!!.findViewById<android.widget.TextView>(android.R.id.text1)!!
        assertEquals(activity.getString(R.string.app_name), title.text)
        // the tab in front is told apart: its word in another colour than the others'
        val word = { i: Int -> tabs.getTabAt(i)!!.customView!!.findViewById<android.widget.TextView>(android.R.id.text1)!!.currentTextColor }
        // Tab 1 is selected, so its colour differs from tab 0's. Tabs 0 and 2 are both unselected
        // and share a colour.
        assertNotEquals(word(0), word(1))
        assertEquals(word(0), word(2))
        // A positive height shows the tab bar was measured and laid out.
        assertTrue(tabs.height > 0)
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.view_pager)!!.currentItem)
    }

    @Test
    fun theMsiHintsFirstActionOpensThePurchase() {
        val activity = open(DrawableIds.tab_dashboard)
        // Expects the masters state bound by the activity to be a Hints.HintPolicy. Calling show()
        // makes the activity start the hint screen for a result.
        val msi = host.hints.getValue("masters") as Hints.HintPolicy
        msi.show()
        // Reading nextStartedActivityForResult also removes it from the shadow's queue.
        val opened = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PromotionalGraphicalHintActivity::class.java.name, opened.intent.component?.className)

        // Feeds back the kind of result the hint screen returns: RESULT_OK, action 1 and the
        // hint's own model, which must be Parcelable to go into the extra.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK,
            Intent().putExtra("selectedAction", 1).putExtra("viewModel", msi.hint() as Parcelable))
        assertEquals(PurchaseMSIInsuranceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun thePushSettingsPromptOpensTheSettingsMenu() {
        val activity = open(DrawableIds.tab_dashboard)
        // One emission makes the activity show a MaterialDialog. Its negative button starts
        // FragmentActivity with SettingsMenuFragment's class name as the fragment extra.
        host.settingsPrompt.onNext(Event.INSTANCE)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEGATIVE).performClick()
        assertEquals(SettingsMenuFragment::class.java.name,
            shadowOf(activity).nextStartedActivity.getStringExtra(FragmentActivity.FRAGMENT_NAME))
    }
}
