/*
 * Hosts a tabbed screen: a ViewPager2 of fragments, with swiping turned off, whose pages follow
 * the tab id list from tabsViewModel, with a TabLayout kept in step by a TabLayoutMediator.
 * Selecting a tab moves the pager, recolours the status bar and passes the tab's description to
 * the navigator. Between onStart and onStop the activity listens to streams from the view model
 * and repositories. These streams open push and settings dialogs, open URLs, show errors, rebuild
 * the tabs or jump to the services tab. The HintPolicy factories launch graphical hint activities
 * through one result launcher. Their results come back to onActivityResultReceived, which matches
 * the returned hint id against each view model state.
 */
package com.almedor.resident.activity

import app.analytics2.RefundSettingsEvents
import app.analytics2.RentReportingEvents
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.listmodels.ApiError
import app.store.BaseActivity
import com.almedor.resident.activity.hint.HintBaseActivity
import com.almedor.resident.activity.hint.PromotionalGraphicalHintActivity
import com.almedor.resident.activity.hint.RefundSettingsPromotionalGraphicalHintActivity
import com.almedor.resident.activity.hint.RentReportingTrialPromotionalGraphicalHintActivity
import com.almedor.resident.activity.hint.RentReportingTrialReminderGraphicalHintActivity
import com.almedor.resident.activity.refundSettings.FetchPaymentSettingsForRefundSettingsActivity
import com.almedor.resident.activity.rentersInsurance.PurchaseMSIInsuranceActivity
import com.almedor.resident.fragment.rentersInsurance.NewRentersInsurancePolicyFragment
import com.almedor.resident.fragment.settings.SettingsMenuFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.core.ActionLauncher
import app.ui.binding.IconPairBinding
import app.ui.binding.PagerTabsBinding
import app.ui.helpers.DialogBuilders
import app.ui.helpers.onNegativeSimple
import app.ui.helpers.onPositiveSimple
import events.ErrorEvent
import app.events.Event
import app.hint.HintViewModel
import java.util.concurrent.TimeUnit
import app.di3.Controller
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.CameraPermissions
import publishers.ResidentTopicsPublisher
import publishers.ResidentServicesTopics
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.subscription.ResidentItem
import app.share.IntentHelper
import app.session2.InstallStorage
import app.epoxy.showActivityError
import ui.Hints
import app.viewmodels.PushNotificationHost

/**
 * After setupTabs clears the other listeners, the activity is the only tab-selection listener, so
 * it handles pager moves, status bar colour and navigation itself.
 */
class MainActivity : BaseActivity(), TabLayout.OnTabSelectedListener {

    /**
     * A Koin view model scoped to this activity. It receives the hint policies in onCreate and
     * supplies the streams read in onStart and the result codes compared in
     * onActivityResultReceived.
     */
    private val mainViewModel: PushNotificationHost.DefaultsBase by viewModel()

    /**
     * Supplies the visible tab ids and, for each id, the title, fragment, badge visibility, status
     * bar colour and navigator description. Its itemChanges stream triggers onTabsChanged.
     */
    private val tabsViewModel: Controller.StartedController by inject()

    /**
     * Its subjectA and subjectB receive the delayed events sent by showRentReportingHint and
     * showRentersInsuranceHint.
     */
    private val resourceStore: ResidentTopicsPublisher by inject()

    /**
     * subjectC delivers the item lists that move the pager to the services tab and schedule hints.
     */
    private val servicesRepository: ResidentServicesTopics by inject()

    /**
     * Launches the activity described for a selected tab and receives the event objects from
     * RefundSettingsEvents and RentReportingEvents.
     */
    private val navigator: ActionLauncher by inject()

    /**
     * The shared storage returned by every HintPolicy built below.
     */
    private val hintManager: InstallStorage by inject()

    /**
     * Assigned in onCreate before anything reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: PagerTabsBinding

    private val tabSelectedListener: TabLayout.OnTabSelectedListener = this

    // Ids of the tabs currently shown in the main navigation
    private var tabs = tabsViewModel.visibleItemIds as List<Int>

    /**
     * Registered in a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires. Every HintPolicy.show() launches through it, so all hint results arrive
     * in onActivityResultReceived.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onActivityResultReceived)

    /**
     * Binds the tab's existing custom view when there is one and inflates a new one only
     * otherwise, so repeated refreshTabIcons calls reuse one view per tab.
     */
    private fun inflateTabView(customView: View?): IconPairBinding =
        if (customView == null) {
            IconPairBinding.inflate(layoutInflater)
        } else {
            IconPairBinding.bind(customView)
        }

    /**
     * The order matters: the binding must exist before setupPager, and the adapter must be set
     * before TabLayoutMediator.attach, which throws without one. The first page is chosen only
     * after both are wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = PagerTabsBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setupPager()
        setupTabs()
        restoreSelectedTab(savedInstanceState)
        // Each state slot gets its own HintPolicy, so the factory passed here decides which hint
        // activity opens for that slot.
        mainViewModel.bindRentersState(createQueuePromoAction())
        mainViewModel.bindLeaseState(createPromoAction())
        mainViewModel.bindMastersState(createPromoActionAlt())
        mainViewModel.bindPaymentState(createRefundPromoAction())
        mainViewModel.bindTrialState(createRefundPromoActionTwo())
        mainViewModel.bindReminderState(createRefundPromoActionAlt())
        mainViewModel.bindAutopayState(createRentReportingPromoAction())
        mainViewModel.bindRentReportingState(createRentReportingReminderAction())
        mainViewModel.setAccountProfile(CameraPermissions(this))
        // Reads back the two flags written in onSaveInstanceState. On a fresh launch the bundle is
        // null, so comparing with true gives false for both.
        mainViewModel.setInsuranceEligible(savedInstanceState?.getBoolean("triggeredHint") == true)
        mainViewModel.setSwitchChecked(savedInstanceState?.getBoolean("triggeredPermissionGrant") == true)
    }

    override fun onPause() {
        super.onPause()
        mainViewModel.showLoading()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the permission outcome unchanged to the view model.
        mainViewModel.onPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        mainViewModel.hideLoading()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same keys that onCreate reads, so the key strings must match in both
        // places.
        outState.putBoolean("triggeredHint", mainViewModel.isPushRegistered())
        outState.putBoolean("triggeredPermissionGrant", mainViewModel.isNotificationsAllowed())
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the colour and badges reflect the current tabs list when the
        // screen returns.
        updateStatusBarColor(mBinding.tabLayout.selectedTabPosition)
        mBinding.tabLayout.refreshTabIcons()
        // Each subscription lives only from here until onStop clears it, so these dialogs, URL
        // opens and tab rebuilds happen only while the activity is started. Each cast throws
        // ClassCastException if its stream emits another type.
        disposables.add(
            mainViewModel.getSettings().subscribe { onCancelRequested(it as Event) },
            mainViewModel.getRentersEligibility().subscribe { onFirstDialogRequested(it as Event) },
            mainViewModel.getMastersInsuranceSettings().subscribe { onFifthDialogRequested(it as Event) },
            mainViewModel.getRentReportingSettings().subscribe { onSecondDialogRequested(it as Event) },
            mainViewModel.getReminderSettings().subscribe { onUrlRequested(it as String) },
            mainViewModel.fetch().subscribe { onErrorStateHandled(it as ErrorEvent<ApiError>) },
            tabsViewModel.itemChanges.subscribe { onTabsChanged(it as Int) },
            servicesRepository.subjectC.subscribe { onServicesLoaded(it as ErrorEvent<List<ResidentItem>>) }
        )
    }

    override fun onStop() {
        super.onStop()
        // Disposes every subscription made in onStart; the next onStart subscribes again.
        disposables.clear()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * Runs for every change of selected tab, whether from a tap or from a selection made in code.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        // The same value from tab.position indexes the pager, the status bar colour and tabs. It must
        // stay within 0 until tabs.size.
        mBinding.viewPager.setCurrentItem(tab.position, false)
        updateStatusBarColor(tab.position)
        notifyTabContent(tab.position)
    }

    private fun setupPager() {
        // With swiping off, pages change only through tab selection or the explicit setCurrentItem
        // calls in this class.
        mBinding.viewPager.isUserInputEnabled = false
        mBinding.viewPager.adapter = TabPagerAdapter(this)
    }

    private fun setupTabs() {
        // The mediator creates one tab per adapter item, titles it through bindTabText and
        // rebuilds the tabs when the adapter reports changes. attach also adds its own listener
        // that moves the pager.
        TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager, this::bindTabText).attach()
        // Clearing removes that mediator listener, leaving onTabSelected to move the pager without
        // smooth scrolling and to update the colour and navigation.
        mBinding.tabLayout.clearOnTabSelectedListeners()
        mBinding.tabLayout.addOnTabSelectedListener(tabSelectedListener)
        mBinding.tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT)
    }

    private fun bindTabText(tab: TabLayout.Tab, position: Int) {
        // The position indexes the current tabs list, so it must be below tabs.size.
        tab.setText(tabsViewModel.getTitleResId(tabs[position]))
    }

    private fun restoreSelectedTab(savedInstanceState: Bundle?) {
        // This runs only on a fresh launch, because after recreation ViewPager2 restores its own
        // current item and setting it here would override that.
        if (savedInstanceState == null) {
            val initialTab = getInitialTab()
            // indexOf returns -1 when the requested id is not visible, and ViewPager2 clamps that
            // to page 0. Example: with ids [dashboard, payments], a request for services gives -1
            // and opens page 0.
            mBinding.viewPager.currentItem = tabsViewModel.visibleItemIds.indexOf(initialTab)
        }
    }

    /**
     * Reads the extra written by createIntent; a launch without it asks for the dashboard tab id.
     */
    private fun getInitialTab() = intent.getIntExtra("tab", DrawableIds.tab_dashboard)

    private fun notifyTabContent(position: Int) {
        // The position is turned into a tab id first, so the description follows the id even if
        // the tabs are reordered.
        navigator.launchActivity(this, tabsViewModel.describe(tabs[position]))
    }

    private fun updateStatusBarColor(position: Int) {
        val tabId = tabs[position]
        // combine receives the tab id and the platform's transparent colour, and its result
        // becomes the status bar colour.
        window.statusBarColor = tabsViewModel.combine(tabId, getColor(android.R.color.transparent))
    }

    private fun TabLayout.refreshTabIcons() {
        // Walks the TabLayout's own tabs, so tabCount must not exceed tabs.size for tabs[position]
        // to succeed.
        for (position in 0 until tabCount) {
            val tab = getTabAt(position) ?: continue
            val customBinding = inflateTabView(tab.customView)
            // The check uses the tab's view from before this pass, so a newly inflated view is
            // attached once and an existing view stays in place.
            if (tab.customView == null) {
                tab.setCustomView(customBinding.root)
            }
            customBinding.badgeView.visibility = tabsViewModel.resolve(tabs[position])
            // Copies the list's tab id onto the tab on every pass, so the id follows any
            // reordering.
            tab.id = tabs[position]
        }
    }

    private fun onTabsChanged(tabId: Int) {
        // The list swap, adapter notification and icon refresh are posted to the main looper, so
        // they run on the UI thread as one message after the currently running work.
        Handler(mainLooper).post {
            tabs = tabsViewModel.visibleItemIds as List<Int>
            // Makes the adapter re-read the item count and ids; containsItem then decides which
            // existing fragments are kept.
            mBinding.viewPager.adapter?.notifyDataSetChanged()
            mBinding.tabLayout.refreshTabIcons()
        }
    }

    private fun onErrorStateHandled(event: ErrorEvent<ApiError>) {
        // Shows the ApiError carried by the event through showActivityError.
        event.handle { showActivityError(it) }
    }

    private fun onFirstDialogRequested(event: Event) {
        showFirstDialog()
    }

    private fun showFirstDialog() {
        val holder = dialogs
        // Set once a button was pressed, so dismissing does not close the prompt a second time
        var accepted = false
        // The shown dialog is handed to the dialogs holder inherited from BaseActivity.
        holder.addDialogs(
            DialogBuilders.basicDialog(createDialogHost())
                .title(ResourceIds.push_dialog_title)
                .content(ResourceIds.push_dialog_message)
                .negativeText(ResourceIds.push_dialog_settings)
                .positiveText(ResourceIds.push_dialog_dismiss)
                .onNegativeSimple {
                    accepted = true
                    mainViewModel.setPushEnabled(false)
                    IntentHelper.SettingsIntents.openAppSettings(this).launch(asCallbacks)
                }
                .onPositiveSimple {
                    accepted = true
                    mainViewModel.setPushEnabled(true)
                }
                .dismissListener {
                    // Closing with back or an outside tap counts as the positive choice. Outcomes:
                    // negative sets false and opens system app settings, positive sets true, and a
                    // plain dismiss sets true.
                    if (!accepted) mainViewModel.setPushEnabled(true)
                }
                .show()
        )
    }

    private fun onSecondDialogRequested(event: Event) {
        showSecondDialog()
    }

    private fun showSecondDialog() {
        val holder = dialogs
        // The same button-tracking flag as in showFirstDialog; a plain dismiss again sets push
        // enabled to true.
        var accepted = false
        holder.addDialogs(
            DialogBuilders.infoDialog(createDialogHost())
                .title(ResourceIds.settings_dialog_title)
                .content(ResourceIds.settings_dialog_message)
                .negativeText(ResourceIds.settings_dialog_open)
                .positiveText(android.R.string.ok)
                .onNegativeSimple {
                    accepted = true
                    mainViewModel.setPushEnabled(false)
                    // Opens the in-app settings screen, where the first and fifth dialogs open
                    // system app settings.
                    startActivity(SettingsMenuFragment.createIntent(this))
                }
                .onPositiveSimple {
                    accepted = true
                    mainViewModel.setPushEnabled(true)
                }
                .dismissListener {
                    if (!accepted) mainViewModel.setPushEnabled(true)
                }
                .show()
        )
    }

    private fun onFifthDialogRequested(event: Event) {
        showFifthDialog()
    }

    /**
     * Handles buttons and dismissal the same way as showFirstDialog, but with the alternative
     * message and the info dialog builder.
     */
    private fun showFifthDialog() {
        val holder = dialogs
        var accepted = false
        holder.addDialogs(
            DialogBuilders.infoDialog(createDialogHost())
                .title(ResourceIds.push_dialog_title)
                .content(ResourceIds.push_dialog_message_alt)
                .negativeText(ResourceIds.push_dialog_settings)
                .positiveText(ResourceIds.push_dialog_dismiss)
                .onNegativeSimple {
                    accepted = true
                    mainViewModel.setPushEnabled(false)
                    IntentHelper.SettingsIntents.openAppSettings(this).launch(asCallbacks)
                }
                .onPositiveSimple {
                    accepted = true
                    mainViewModel.setPushEnabled(true)
                }
                .dismissListener {
                    if (!accepted) mainViewModel.setPushEnabled(true)
                }
                .show()
        )
    }

    private fun showCancelDialog() {
        val holder = dialogs
        holder.addDialogs(
            DialogBuilders.basicDialog(createDialogHost())
                .title(ResourceIds.cancel_dialog_title)
                .content(ResourceIds.cancel_dialog_message)
                .positiveText(ResourceIds.cancel_dialog_confirm)
                .cancelable(true)
                .cancelListener {
                    // Cancelling and confirming both call refreshPermissions, so the result is the
                    // same however the dialog closes.
                    mainViewModel.refreshPermissions()
                }
                .onPositiveSimple {
                    mainViewModel.refreshPermissions()
                }
                .show()
        )
    }

    private fun onCancelRequested(event: Event) {
        showCancelDialog()
    }

    private fun onUrlRequested(url: String) {
        openUrl(url)
    }

    private fun openUrl(url: String) {
        IntentHelper.UriIntents.viewUri(url).launch(asCallbacks)
    }

    private fun onServicesLoaded(event: ErrorEvent<List<ResidentItem>>) {
        event.handle { showServicesHints(it) }
    }

    private fun showServicesHints(residentServices: List<ResidentItem>) {
        // Example: tabs [dashboard, services, account] gives 1. A list without the services id
        // gives -1, which takeIf turns into null and the elvis operator into 0, the first page.
        val selectedTabPosition = tabs?.indexOfFirst { it == DrawableIds.tab_services }
            ?.takeIf { it >= 0 } ?: 0
        mBinding.viewPager.setCurrentItem(selectedTabPosition, false)
        // Only RENT_REPORTING and RENTERS_INSURANCE schedule anything, and other items are
        // ignored. A repeated item schedules its hint again.
        residentServices.forEach {
            when (it) {
                ResidentItem.RENT_REPORTING -> scheduleRentReportingHint()
                ResidentItem.RENTERS_INSURANCE -> scheduleRentersInsuranceHint()
            }
        }
    }

    private fun scheduleRentReportingHint() {
        // Posts the hint 1000 ms after the page change, on the main looper.
        Handler(mainLooper).postDelayed(::showRentReportingHint, TimeUnit.SECONDS.toMillis(1))
    }

    private fun showRentReportingHint() {
        // Sends a new ErrorEvent wrapping Event.INSTANCE to the publisher's subjectA.
        ErrorEvent(Event.INSTANCE, resourceStore.subjectA).send()
    }

    private fun scheduleRentersInsuranceHint() {
        Handler(mainLooper).postDelayed(::showRentersInsuranceHint, TimeUnit.SECONDS.toMillis(1))
    }

    private fun showRentersInsuranceHint() {
        ErrorEvent(Event.INSTANCE, resourceStore.subjectB).send()
    }

    // Runs the follow-up of the graphical hint that returned this result
    private fun onActivityResultReceived(result: ActivityResult) {
        // parseResult gives null for a result without a hint, and the method stops there.
        // Otherwise first is the hint id and second the button code.
        val hint = HintBaseActivity.parseResult(result.resultCode, result.data) ?: return
        val id = hint.first
        val dialogResult = hint.second
        // The when checks branches top to bottom and runs only the first match, so if two states
        // return the same hint the earlier branch wins.
        when {
            // Moves to the services tab for rent reporting, whatever button was pressed.
            id == mainViewModel.leaseState.hint() -> openRentReportingVerification()
            id == mainViewModel.rentersInsuranceState.hint() -> openRentersInsuranceHint()

            // A code matching neither getMinCount nor getEndIndex does nothing.
            id == mainViewModel.mastersInsuranceState.hint() -> when {
                dialogResult == mainViewModel.getMinCount() -> openPurchaseMsiInsurance()
                dialogResult == mainViewModel.getEndIndex() -> openRentersInsurancePolicy()
            }

            // Payment and trial hints share this handling: the getMaxCount code opens refund
            // settings.
            id == mainViewModel.paymentState.hint() || id == mainViewModel.trialState.hint() -> when {
                dialogResult == mainViewModel.getMaxCount() -> openRefundSettings()
                else -> mainViewModel.getStartIndex()
            }

            id == mainViewModel.reminderState.hint() -> when {
                dialogResult == mainViewModel.getMaxCount() -> {
                    // Sends the reminder event first; openRefundSettings then sends its menu
                    // event, so this path sends two events.
                    navigator.launchAction(RefundSettingsEvents.INSTANCE.reminderTappedSetUpDirectDeposit)
                    openRefundSettings()
                }

                else -> mainViewModel.getStartIndex()
            }

            id == mainViewModel.autopayState.hint() -> when {
                // Only the getDefaultSpan and getMinSpan codes are handled; any other code does
                // nothing.
                dialogResult == mainViewModel.getDefaultSpan() -> {
                    mainViewModel.onResumeScreen()
                    navigator.launchAction(RentReportingEvents.INSTANCE.tappedMarketingBanner)
                }

                dialogResult == mainViewModel.getMinSpan() -> {
                    mainViewModel.showPushPrompt()
                    navigator.launchAction(RentReportingEvents.INSTANCE.signupCancelledPurchase)
                }
            }

            id == mainViewModel.rentReportingState.hint() -> {
                // onPauseScreen runs for every result of this hint, before the code is checked.
                mainViewModel.onPauseScreen()
                when {
                    dialogResult == mainViewModel.getLayoutType() -> openRentReportingVerification()
                }
            }
        }
    }

    private fun openRentReportingVerification() {
        // The event is sent before the switch. showServicesHints then moves to the services tab
        // and posts the rent reporting hint one second later.
        navigator.launchAction(RentReportingEvents.INSTANCE.tappedBanner)
        showServicesHints(listOf(ResidentItem.RENT_REPORTING))
    }

    private fun openRentersInsuranceHint() {
        showServicesHints(listOf(ResidentItem.RENTERS_INSURANCE))
    }

    private fun openRentersInsurancePolicy() {
        startActivity(NewRentersInsurancePolicyFragment.createIntent(this, true))
    }

    private fun openPurchaseMsiInsurance() {
        startActivity(PurchaseMSIInsuranceActivity.createIntent(this))
    }

    private fun openRefundSettings() {
        navigator.launchAction(RefundSettingsEvents.INSTANCE.tappedMenuOption)
        // Sends the menu event, then starts the screen built by
        // FetchPaymentSettingsForRefundSettingsActivity.
        startActivity(FetchPaymentSettingsForRefundSettingsActivity.createIntent(this))
    }

    /**
     * Each factory returns a new HintPolicy that uses hintManager as its storage. hint() builds a
     * fresh HintViewModel from string resources on every call, and show() launches the matching
     * hint activity through resultLauncher.
     */
    private fun createPromoAction(): Hints.HintPolicy {
        return object : Hints.HintPolicy {
            override fun storage(): InstallStorage = hintManager
            override fun hint(): HintViewModel = HintViewModel(
                title = getString(ResourceIds.promo_title),
                content = getString(ResourceIds.promo_subtitle),
                imageResId = DrawableIds.ic_promo,
                buttonText = getString(ResourceIds.promo_button)
            )

            override fun show() {
                resultLauncher.launch(PromotionalGraphicalHintActivity.createIntent(this@MainActivity, hint()))
            }
        }
    }

    /**
     * Built like createRefundPromoAction, but with the renters title and subtitle and the default
     * skip text.
     */
    private fun createRefundPromoActionAlt(): Hints.HintPolicy {
        return object : Hints.HintPolicy {
            override fun storage(): InstallStorage = hintManager
            override fun hint(): HintViewModel = HintViewModel(
                title = getString(ResourceIds.renters_promo_title),
                content = getString(ResourceIds.renters_promo_subtitle),
                graphicResId = DrawableIds.ic_refund_promo,
                secondaryActionVisibility = View.VISIBLE,
                actionText = getString(ResourceIds.refund_promo_button),
                secondaryActionText = getString(ResourceIds.refund_promo_skip)
            )

            override fun show() {
                resultLauncher.launch(RefundSettingsPromotionalGraphicalHintActivity.createIntent(this@MainActivity, hint()))
            }
        }
    }

    /**
     * The refund hint with the alternative skip text. It opens the same hint activity as the other
     * refund factories.
     */
    private fun createRefundPromoAction(): Hints.HintPolicy {
        return object : Hints.HintPolicy {
            override fun storage(): InstallStorage = hintManager
            override fun hint(): HintViewModel = HintViewModel(
                title = getString(ResourceIds.refund_promo_title),
                content = getString(ResourceIds.refund_promo_subtitle),
                graphicResId = DrawableIds.ic_refund_promo,
                secondaryActionVisibility = View.VISIBLE,
                actionText = getString(ResourceIds.refund_promo_button),
                secondaryActionText = getString(ResourceIds.refund_promo_skip_alt)
            )

            override fun show() {
                resultLauncher.launch(RefundSettingsPromotionalGraphicalHintActivity.createIntent(this@MainActivity, hint()))
            }
        }
    }

    private fun createRefundPromoActionTwo(): Hints.HintPolicy {
        return object : Hints.HintPolicy {
            override fun storage(): InstallStorage = hintManager
            override fun hint(): HintViewModel = HintViewModel(
                title = getString(ResourceIds.refund_promo_title),
                content = getString(ResourceIds.refund_promo_subtitle_alt),
                graphicResId = DrawableIds.ic_refund_promo,
                secondaryActionVisibility = View.VISIBLE,
                actionText = getString(ResourceIds.refund_promo_button),
                secondaryActionText = getString(ResourceIds.refund_promo_skip)
            )

            override fun show() {
                resultLauncher.launch(RefundSettingsPromotionalGraphicalHintActivity.createIntent(this@MainActivity, hint()))
            }
        }
    }

    private fun createQueuePromoAction(): Hints.HintPolicy {
        return object : Hints.HintPolicy {
            override fun storage(): InstallStorage = hintManager
            override fun hint(): HintViewModel = HintViewModel(
                title = getString(ResourceIds.queue_promo_title),
                content = getString(ResourceIds.queue_promo_subtitle),
                imageResId = DrawableIds.ic_queue_promo,
                buttonText = getString(ResourceIds.queue_promo_button)
            )

            override fun show() {
                resultLauncher.launch(PromotionalGraphicalHintActivity.createIntent(this@MainActivity, hint()))
            }
        }
    }

    /**
     * Unlike the refund hints, it sets no secondaryActionVisibility.
     */
    private fun createRentReportingPromoAction(): Hints.HintPolicy {
        return object : Hints.HintPolicy {
            override fun storage(): InstallStorage = hintManager
            override fun hint(): HintViewModel = HintViewModel(
                title = getString(ResourceIds.trial_promo_title),
                content = getString(ResourceIds.trial_promo_subtitle),
                graphicResId = DrawableIds.ic_trial_promo,
                actionText = getString(ResourceIds.trial_promo_button),
                secondaryActionText = getString(ResourceIds.trial_promo_skip)
            )

            override fun show() {
                resultLauncher.launch(RentReportingTrialPromotionalGraphicalHintActivity.createIntent(this@MainActivity, hint()))
            }
        }
    }

    private fun createRentReportingReminderAction(): Hints.HintPolicy {
        return object : Hints.HintPolicy {
            override fun storage(): InstallStorage = hintManager
            /**
             * content reads screenTitle on each call, so the text follows the view model's current
             * value.
             */
            override fun hint(): HintViewModel = HintViewModel(
                title = getString(ResourceIds.reminder_promo_title),
                content = mainViewModel.screenTitle,
                secondaryActionText = getString(ResourceIds.reminder_promo_skip)
            )

            override fun show() {
                resultLauncher.launch(
                    RentReportingTrialReminderGraphicalHintActivity.createIntent(
                        this@MainActivity, mainViewModel.screenTitle, hint()
                    )
                )
            }
        }
    }

    /**
     * Uses the same image as createPromoAction and adds an actionText.
     */
    private fun createPromoActionAlt(): Hints.HintPolicy {
        return object : Hints.HintPolicy {
            override fun storage(): InstallStorage = hintManager
            override fun hint(): HintViewModel = HintViewModel(
                title = getString(ResourceIds.alt_promo_title),
                content = getString(ResourceIds.alt_promo_subtitle),
                imageResId = DrawableIds.ic_promo,
                buttonText = getString(ResourceIds.alt_promo_button),
                actionText = getString(ResourceIds.alt_promo_skip)
            )

            override fun show() {
                resultLauncher.launch(PromotionalGraphicalHintActivity.createIntent(this@MainActivity, hint()))
            }
        }
    }

    /**
     * Reads activity.tabs on every call, so after onTabsChanged swaps the list and notifies, the
     * pager shows the new ids.
     */
    private class TabPagerAdapter(private val activity: MainActivity) : FragmentStateAdapter(activity) {

        /**
         * Must agree with getItemId, because FragmentStateAdapter keeps a fragment only while
         * containsItem is true for its id. Example: tabs [a, b, c] becoming [a, c] keeps c's
         * fragment at its new position 1 and drops b's.
         */
        override fun containsItem(itemId: Long): Boolean = activity.tabs.contains(itemId.toInt())

        /**
         * FragmentStateAdapter calls this only when it has no fragment for the item.
         */
        override fun createFragment(position: Int): Fragment =
            activity.tabsViewModel.getFragment(activity.tabs[position])

        override fun getItemCount(): Int = activity.tabs.size

        /**
         * Tab ids double as stable item ids, so they must be unique within tabs.
         */
        override fun getItemId(position: Int): Long = activity.tabs[position].toLong()
    }

    companion object intentFactory {
        fun createIntent(
            context: Context, tab: Int = DrawableIds.tab_dashboard
        ): Intent {
            return Intent(context, MainActivity::class.java).apply {
                // NEW_TASK with CLEAR_TASK clears the existing task, so this activity starts as
                // its root.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // getInitialTab reads this only on a fresh creation.
                putExtra("tab", tab)
            }
        }
    }
}
