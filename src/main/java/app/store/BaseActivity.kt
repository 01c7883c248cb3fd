package app.store

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import apptentive.com.android.feedback.ApptentiveActivityInfo
import app.auth.support.ScrubbingLogger
import app.branding.DisposableBag
import app.branding.DisposableBag2
import app.core.ActionLauncher
import app.core.FeatureFlagManager2
import app.core.ObservableProvider
import app.core.ProgressController
import app.core.SurveyAnalyticsReporter
import app.di3.HubSource
import app.di3.SuccessMessage
import app.di3.isFlagEnabled
import app.epoxy.DialogHolder
import app.epoxy.DialogManager
import app.epoxy.showActivityError
import app.epoxy.prependIcon
import app.epoxy.ThemeResources
import app.epoxy.applyWindowInsets
import app.lease.FeatureFlag
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.share.IntentHelper.IntentRequest.LaunchHost
import app.ui.Checkable
import app.ui.helpers.DialogBuilders
import app.ui.helpers.dpToPxFromView
import app.ui.installBackHandler
import app.util3.UiEventTracker
import com.google.android.material.snackbar.Snackbar
import errors.ErrorReporter
import events.DialogRequest
import events.Event
import app.session2.SessionStorage as LocaleHelper
import locale.LocaleWrapper
import org.koin.android.ext.android.inject
import publishers.Scheduler

/**
 * Base activity for the app, handling common UI and event subscriptions.
 *
 * Sets up toolbar, subscriptions, and provides helper methods for dialogs and snackbars.
 */
abstract class BaseActivity : AppCompatActivity(),
    LaunchHost,
    ApptentiveActivityInfo,
    ProgressController.ProgressListener {
    /**
     * Subclasses override this to skip error events only; dialog and snackbar subscriptions always
     * run.
     */
    protected open fun shouldSubscribe(): Boolean = subscribeEnabled

    private var contentView: View? = null

    //<editor-fold desc="Dependencies">
    val disposables: DisposableBag2 = DisposableBag()

    /**
     * Manages and dismisses dialogs.
     */
    val dialogs: DialogHolder = DialogManager()

    /**
     * Each injected value is resolved on first access, not at construction.
     */
    val hubSource: HubSource by inject()
    private val navigator: ActionLauncher by inject()
    private val lifecycleObserver: SurveyAnalyticsReporter.AnalyticsProvider by inject()
    private val settings: ObservableProvider by inject()
    private val eventBus: Scheduler by inject()
    private val localeHelper: LocaleHelper by inject()
    private val tracker: ProgressController by inject()

    private val logger: ScrubbingLogger by inject()

    val featureFlags: FeatureFlagManager2 by inject()

    //</editor-fold>

    /**
     * Whether to subscribe to error events.
     */
    private val subscribeEnabled: Boolean = true

    private var snackbar: Snackbar? = null

    /**
     * Sets up the toolbar and enables navigation.
     */
    @Suppress("MemberVisibilityCanBePrivate", "unused")
    fun setupToolbar(toolbar: Toolbar?) {
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(DrawableIds.ic_navigate_up)
        }
    }

    @CallSuper
    override fun onStarted() {
        // Progress callbacks arrive only between onResume and onPause, where this listener is
        // registered; the indefinite banner is kept so onCompleted can dismiss it.
        if (isFlagEnabled(featureFlags, FeatureFlag.NETWORK_CONNECTIVITY_BANNER)) {
            snackbar = showSnackbar(
                icon = DrawableIds.ic_network_banner,
                duration = Snackbar.LENGTH_INDEFINITE,
                message = getString(ResourceIds.network_connectivity_notice),
            )
        }
    }

    @CallSuper
    override fun onCompleted() {
        snackbar?.dismiss()
    }

    /**
     * Screen title passed to the navigator on resume.
     */
    open val pageTitle: String? = null

    /**
     * Ensures the correct [LocaleWrapper] is applied.
     */
    override fun attachBaseContext(newBase: Context) {
        // This runs before onCreate, so localeHelper is first resolved here.
        super.attachBaseContext(LocaleWrapper.wrap(newBase, localeHelper))
    }

    /**
     * Subscribes to error events.
     */
    private fun subscribeErrors() {
        if (shouldSubscribe().not()) return
        val disposable = eventBus.subject
            .subscribe { event ->
                @Suppress("UNCHECKED_CAST")
                BaseActivity.onErrorEvent(this, event as Event<ErrorReporter.ErrorContext>)
            }
        // Subscriptions added in onStart are cleared in onStop, so each start subscribes afresh
        // without stacking duplicates.
        disposables.add(disposable)
    }

    /**
     * Subscribe to SUCCESS events from a [HubSource]
     */
    private fun subscribeSnackbars() {
        val disposable = hubSource.sessionHub
            .subscribe { event ->
                @Suppress("UNCHECKED_CAST")
                BaseActivity.handleSnackbarEvents(this, event as Event<SuccessMessage>)
            }
        disposables.add(disposable)
    }

    /**
     * Subscribe to DIALOG events from a [ObservableProvider]
     */
    private fun subscribeDialogs() {
        val disposable = settings.observable
            .subscribe { event ->
                @Suppress("UNCHECKED_CAST")
                BaseActivity.handleDialogEvents(this, event as Event<DialogRequest>)
            }
        disposables.add(disposable)
    }

    override fun getCallbacks(): ActionLauncher = navigator

    /**
     * Provides the current activity to Apptentive SDK.
     */
    override fun getApptentiveActivityInfo(): Activity = this

    /**
     * Creates a [DialogBuilders.DialogHost] with theme resources.
     */
    open fun createDialogHost(): DialogBuilders.Requirements {
        return ThemeResources(this)
    }

    /**
     * Returns the current instance as an explicit [LaunchHost].
     */
    val asCallbacks: LaunchHost
        get() = this

    /**
     * Returns this activity as a [BaseActivity].
     */
    override fun getActivity2(): BaseActivity = this

    /**
     * Returns this activity as a [Checkable], or null if it is not one.
     */
    open fun checkable(): Checkable? = this as? Checkable

    /**
     * Sets up initial state.
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        installBackHandler(checkable())
        super.onCreate(savedInstanceState)
    }

    /**
     * Reports screen analytics and title to navigator when resumed.
     */
    @CallSuper
    override fun onResume() {
        super.onResume()
        lifecycleObserver.trackActivity(this)
        // The progress listener is paired with removal in onPause, so the banner reacts only while
        // resumed.
        navigator.launchActivity(this, pageTitle)
        tracker.addListener(this)
    }

    /**
     * Clears resources when paused.
     */
    @CallSuper
    override fun onPause() {
        super.onPause()
        lifecycleObserver.clear()
        tracker.removeListener(this)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        subscribeDialogs()
        subscribeErrors()
        subscribeSnackbars()
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        // Drops every subscription from onStart and closes dialogs opened by handleDialogEvents.
        disposables.clear()
        dialogs.dismissAll()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routing up navigation through the back dispatcher lets the installed back handler
        // intercept it; true marks it handled.
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    /**
     * Sets the base content view with insets handling.
     */
    override fun setContentView(view: View?) {
        // Only this View overload records the parent; until it is called, showSnackbar returns
        // null and shows nothing.
        contentView = view
        view?.applyWindowInsets(true)
        super.setContentView(view)
    }

    //<editor-fold desc="Snackbar Handling">

    /**
     * Called when snackbar action is clicked.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun handleSnackbarAction(action: Int, payload: Any?) {
    }

    /**
     * Shows a snackbar message.
     *
     * @param icon Icon resource ID.
     * @param duration Snackbar length.
     * @param message The message text.
     * @param action Action ID, action label and payload.
     */
    fun showSnackbar(
        @DrawableRes icon: Int,
        duration: Int,
        message: String,
        action: Triple<Int, String, Any?>? = null,
    ): Snackbar? {
        val self = contentView ?: return null
        // 16 dp serves as both icon size and bottom padding.
        val drawableSize = self.dpToPxFromView(16)
        val bottomPadding = drawableSize
        // The icon is prepended to this text, so the three spaces sit between icon and message.
        val formatted = "   $message"
        val snack =
            Snackbar.make(self,
                formatted.prependIcon(
                    self.context,
                    icon,
                drawableSize,
                bottomPadding
                ), duration)
        // The Triple gives action id, label and payload; a click goes to handleSnackbarAction
        // through the companion.
        action?.let { (action, label, payload) ->
            snack.setAction(label) { view ->
                BaseActivity.onSnackbarActionClick(this, action, payload, view)
            }
        }
        val anchorId = getSnackbarAnchorId()

        anchorId?.let {
            // setAnchorView throws IllegalArgumentException when the id has no view; the snackbar
            // is then shown unanchored.
            try {
                snack.setAnchorView(it)
            } catch (e: IllegalArgumentException) {
                logger.warn("BaseActivity", "Snackbar anchor view not found: $e")
            }
        }
        snack.show()
        return snack
    }

    @Suppress("FunctionOnlyReturningConstant", "SpellCheckingInspection")
    private fun getSnackbarAnchorId(): Int? = null

    //</editor-fold>

    private companion object {

        /**
         * Handles an error event and delegates to error dialog logic.
         */
        fun onErrorEvent(self: BaseActivity, errorEvent: Event<ErrorReporter.ErrorContext>) {
            errorEvent.consume { errorContext ->
                errorContext.markHandled()
                // The error is marked handled before its dialog is shown.
                self.showActivityError(errorContext.viewModel)
            }
        }

        /**
         * Handles a [SuccessMessage] and shows it in a snackbar.
         */
        fun handleSnackbarEvents(self: BaseActivity, event: Event<SuccessMessage>) {
            // A duration of 0 equals Snackbar.LENGTH_LONG (LENGTH_SHORT is -1, LENGTH_INDEFINITE
            // is -2).
            event.consume { (message, action) ->
                self.showSnackbar(
                    message = message,
                    icon = DrawableIds.ic_success,
                    duration = 0,
                    action = action?.let { Triple(0, it.first.orEmpty(), it) },
                )
            }
        }

        fun handleDialogEvents(self: BaseActivity, event: Event<DialogRequest>) {
            // The request contents are ignored; every request shows the same title and message.
            event.consume { _ ->
                val dialog = DialogBuilders.builder(self.createDialogHost())
                    .title(ResourceIds.dialog_title)
                    .content(ResourceIds.dialog_message)
                    .show()
                // Tracked so onStop can dismiss it with the rest.
                self.dialogs.addDialogs(dialog)
            }
        }

        fun onSnackbarActionClick(self: BaseActivity, action: Int, payload: Any?, v: View) {
            // The click is recorded before the action handler runs.
            UiEventTracker.trackClick(v)
            self.handleSnackbarAction(action, payload)
        }
    }
}
