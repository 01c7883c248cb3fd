/*
 * Provides the common sign-in screen: a toolbar layout with an animated empty-state area, a
 * settings refresh on create, and a set of view-model subscriptions made on every start. Some
 * streams drive the message text (visibility, text, color) and the close icon (visibility, and an
 * image loaded from a URL). The others trigger subclass hooks, dialogs, the outage screen or the
 * end of the session. Error and message events arrive wrapped in ErrorEvent and are handled
 * through its handle call before a dialog is built.
 */
package app.signup

import app.util3.UiEventTracker
import android.graphics.Color
import android.os.Bundle
import app.analytics2.BiometricsAnalytics
import app.auth.ExtendedWizardView
import app.core.ActionLauncher
import app.epoxy.resolveRequirementDialog
import app.epoxy.DialogType
import app.epoxy.sessionEnded
import events.ErrorEvent
import app.listmodels.DialogFactory
import app.presenter.base.SessionEndReason
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.store.BaseActivity
import tracking.setTextSafely
import app.ui.binding.AnimatedEmptyBinding
import app.ui.binding.CoordinatorToolbarBinding
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setCancelAndPositiveCallback
import app.ui.helpers.setNegativeCallbackWithDialog
import app.ui.helpers.setPositiveCallbackWithDialog
import app.ui2.provideForApplication
import com.almedor.resident.activity.signIn.OutageActivity
import org.koin.android.ext.android.inject

abstract class SignInBaseActivity : BaseActivity() {
    /**
     * Koin resolves this lazily, and the class reads it only through navigator.
     */
    private val sessionViewModel: ActionLauncher by inject()

    /**
     * Both bindings are assigned in onCreate, and reading either earlier throws
     * UninitializedPropertyAccessException. The subscribers in onStart depend on that order.
     */
    private lateinit var mBinding: CoordinatorToolbarBinding
    private lateinit var mContentBinding: AnimatedEmptyBinding

    /**
     * The formatted label fills both the title and the content. The dialog cannot be cancelled or
     * dismissed by touching outside it, so the user must press a button. The positive button runs
     * onRetryRequested and the negative button runs logout.
     */
    private fun showRetryDialog() {
        val message = viewModel.formatLabel { getString(it) }
        dialogs.addDialogs(DialogBuilders.createBuilder(createDialogHost())
            .iconRes(DrawableIds.ic_dialog)
            .title(getString(ResourceIds.something_went_wrong, message))
            .content(ResourceIds.refresh_again, message)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .positiveText(ResourceIds.log_out)
            .setPositiveCallbackWithDialog { onRetryRequested() }
            .negativeText(ResourceIds.refresh)
            .setNegativeCallbackWithDialog { logout() }
            .show())
    }

    private fun errorDialog(message: Int) {
        // The resolver returns a pair of a type and a builder supplier. A LOGOUT type ends the
        // session when the dialog is confirmed or cancelled, and any other type finishes this
        // activity.
        val (dialogType, builder) = DialogFactory.resolveRequirementDialog(
            createDialogHost(),
            message
        )
        dialogs.addDialogs(when (dialogType) {
            DialogType.LOGOUT -> builder.get().setCancelAndPositiveCallback { openSessionExpired() }
            else -> builder.get().setCancelAndPositiveCallback { finish() }
        }.show())
    }

    /**
     * Confirming or cancelling the dialog relaunches the screen through restartActivity.
     */
    private fun showMessageDialog(title: Int, content: Int) {
        dialogs.addDialogs(DialogBuilders.createInfoBuilder(createDialogHost())
            .title(title)
            .content(content)
            .setCancelAndPositiveCallback { restartActivity() }
            .show())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = CoordinatorToolbarBinding.inflate(layoutInflater)
        // The content binding comes from inside mBinding, so it can only be read after the inflate
        // on the previous line.
        mContentBinding = mBinding.animatedEmpty
        setContentView(mBinding.root)
        setupToolbar(mBinding.toolbar)
        // the screen view is logged by BaseActivity.onStart (pageTitle)
        // Nothing else starts the settings load this screen waits for.
        viewModel.onRefresh()
    }

    override fun onStart() {
        super.onStart()
        observeLogo()
        bindObservers()
        observeSession()
    }

    /**
     * Items on the error stream are cast to String and used as the logo URL, and a non-String item
     * throws ClassCastException.
     */
    private fun observeLogo() {
        disposables.add(viewModel.headerFlow
            .subscribe { showLogo(it) },
            viewModel.getErrorStream().subscribe { loadLogo(it as String) })
    }

    private fun observeSession() {
        // Each stream maps to exactly one handler, and every subscription goes into disposables
        // together with the ones from the other observe methods.
        disposables.add(viewModel.primaryAction
            .subscribe { refreshSession() },
            viewModel.captionFlow.subscribe { registerErrorHandler(it) },
            viewModel.secondaryAction.subscribe { onDataReady() },
            viewModel.getSubscription().subscribe { onReadyToNavigate() },
            viewModel.footerAction.subscribe { showRetryDialog() },
            viewModel.trailingFlow.subscribe { registerMessageHandler(it) },
            viewModel.tertiaryAction.subscribe { openOutage() }
        )
    }

    private fun bindObservers() {
        // The message color arrives as a string for Color.parseColor, which accepts forms such as
        // "#RRGGBB"; a string it cannot parse leaves the color unchanged.
        disposables.add(viewModel.labelFlow.subscribe { mContentBinding.messageText.visibility = it },
            viewModel.subtitle.subscribe { UiEventTracker.setTextSafely(mContentBinding.messageText, it) },
            viewModel.hintFlow.subscribe { color -> runCatching { Color.parseColor(color) }.onSuccess { mContentBinding.messageText.setTextColor(it) } })
    }

    /**
     * logout also calls this, after it clears the view-model selection.
     */
    protected abstract fun refreshSession()

    protected abstract fun onDataReady()

    protected abstract fun onReadyToNavigate()

    protected abstract fun onRetryRequested()

    private fun logout() {
        // The analytics action is recorded first, then the selection is cleared before the
        // subclass refreshes the session.
        navigator.launchAction(BiometricsAnalytics.BIOMETRICS_CTA_SKIPPED)
        viewModel.clearSelection()
        refreshSession()
    }

    private fun registerErrorHandler(error: ErrorEvent<Int>) {
        // The wrapped Int is passed to errorDialog, which turns it into the requirement dialog.
        error.handle(::errorDialog)
    }

    private fun registerMessageHandler(message: ErrorEvent<Pair<Int, Int>>) {
        // The pair is destructured into title and content resource ids for the info dialog.
        message.handle { (title, content) -> showMessageDialog(title, content) }
    }

    private fun restartActivity() {
        // This starts a new instance with this activity's own intent, and this activity is not
        // finished here.
        startActivity(intent)
    }

    private fun openSessionExpired() {
        sessionEnded(SessionEndReason.SESSION_EXPIRED_MODAL)
    }

    private fun openOutage() {
        startActivity(OutageActivity.createIntent(this))
    }

    /**
     * This expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    private fun showLogo(visibility: Int) {
        mContentBinding.closeIcon.visibility = visibility
    }

    private fun loadLogo(url: String) {
        // The close-icon image is loaded from the URL taken from the error stream.
        provideForApplication(url).loadInto(mContentBinding.closeIcon)
    }

    /**
     * The subclass supplies this view model, and onCreate already reads it, so it must be
     * available by then.
     */
    abstract val viewModel: ExtendedWizardView
    private val navigator: ActionLauncher
        get() = sessionViewModel
}
