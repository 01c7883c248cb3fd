/*
 * Runs the multi-page account-creation wizard. It supplies four pages in a fixed order, one state
 * object that is the default, and a way to restore state from a Bundle. Subclasses do the actual
 * submission through submitAccount and applyAccountName. Both receive an email taken from the
 * argument or from the saved state. Every dialog and every state update first sends an analytics
 * action through the injected ActionLauncher, and only then shows UI or continues.
 */
package app.signup

import android.os.Build
import android.os.Bundle
import app.analytics2.CreateAccountEvents
import app.core.ActionLauncher
import app.epoxy.proceedAfterRegistration
import app.resources2.ResourceIds
import app.store.ScreenFactory
import app.store.WizardActivity
import analytics.AnalyticsEvent
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setCancelAndNegativeCallback
import app.ui.helpers.setPositiveCallbackWithDialog
import com.almedor.resident.fragment.signIn.CreateAccountEnterAdditionalInfoFragment
import com.almedor.resident.fragment.signIn.CreateAccountEnterUserInfoFragment
import com.almedor.resident.fragment.signIn.CreateAccountPickAddressFragment
import com.almedor.resident.fragment.signIn.CreateAccountPickBuildingTypeFragment
import org.koin.android.ext.android.inject

abstract class CreateAccountBase : WizardActivity(), RegistrationView {

    /**
     * Koin resolves this lazily on first access, and the class reads it only through navigator.
     */
    private val sessionViewModel: ActionLauncher by inject()

    /**
     * This instance is created once per activity object, and defaultState returns this same object
     * on every read.
     */
    private val formState: CreateAccountState = CreateAccountState()
    /**
     * The list order is the page order: building type, user info, additional info, address. Each
     * entry holds a fragment constructor reference rather than an instance, and only the first
     * page uses the details title.
     */
    private var fragments: List<ScreenFactory> = listOf(
        ScreenFactory(::CreateAccountPickBuildingTypeFragment, ResourceIds.details),
        ScreenFactory(::CreateAccountEnterUserInfoFragment, ResourceIds.create_account_pager_title),
        ScreenFactory(::CreateAccountEnterAdditionalInfoFragment, ResourceIds.create_account_pager_title),
        ScreenFactory(::CreateAccountPickAddressFragment, ResourceIds.create_account_pager_title),
    )

    /**
     * The email is chosen in this order: the argument, then the email in savedState, then an empty
     * string. For example, updateText(null) with no saved state calls submitAccount(""). A
     * non-null savedState of another type throws ClassCastException at the cast.
     */
    override fun updateText(email: String?) = submitAccount(email ?: (savedState as CreateAccountState?)?.email ?: "")

    abstract fun submitAccount(email: String)

    override val exitDialogTitle: String get() = getString(ResourceIds.abandon_registration)

    /**
     * The setter replaces the whole backing list, and later reads of screenFactories see the new
     * pages.
     */
    override var screenFactories: List<ScreenFactory>
        get() = fragments
        set(fragments) {
            this.fragments = fragments
        }

    /**
     * The cancel-creation action is launched before the superclass finishes the wizard.
     */
    override fun finishWizard() {
        navigator.launchAction(CreateAccountEvents.INSTANCE.cancelCreation)
        super.finishWizard()
    }

    /**
     * The positive button runs onCreateAccountClicked, while the negative button or cancelling
     * runs onCancelClicked. The shown dialog is handed to dialogs.
     */
    override fun showCancelDialog() {
        navigator.launchAction(CreateAccountEvents.INSTANCE.accountAlreadyExists)
        dialogs.addDialogs(DialogBuilders.createBuilder(createDialogHost())
            .title(ResourceIds.cancel_create_account)
            .content(ResourceIds.cancel_create_account_message)
            .positiveText(ResourceIds.generic_cancel)
            .setPositiveCallbackWithDialog { onCreateAccountClicked() }
            .negativeText(ResourceIds.generic_yes)
            .setCancelAndNegativeCallback { onCancelClicked() }
            .show())
    }

    override val pageTitle: String
        get() = "Create account"

    /**
     * This is an info dialog with a title and generic error text only, and it attaches no
     * callbacks.
     */
    override fun showLoadErrorDialog() {
        navigator.launchAction(CreateAccountEvents.INSTANCE.registerAccountSuccessful)
        dialogs.addDialogs(
            DialogBuilders.createInfoBuilder(createDialogHost())
                .title(ResourceIds.accountRegFailed_msg)
                .content(ResourceIds.generic_error_message)
                .show()
        )
    }

    /**
     * proceedAfterRegistration runs whether the event is null or not, and a non-null event is
     * launched first.
     */
    override fun onStateUpdate(analyticsEvent: AnalyticsEvent?) {
        if (analyticsEvent != null) {
            navigator.launchAction(analyticsEvent)
        }
        proceedAfterRegistration()
    }

    override val defaultState: CreateAccountState
        get() = formState

    /**
     * On API 33 (TIRAMISU) and later, the typed getParcelable overload is used; older versions
     * fall back to the deprecated untyped call. A null bundle or a missing key yields null.
     */
    override fun restoreState(savedInstanceState: Bundle?, key: String): CreateAccountState? {
        return savedInstanceState?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getParcelable(key, CreateAccountState::class.java)
            else @Suppress("Deprecation") it.getParcelable(key)
        }
    }

    private fun onCancelClicked() {
    }

    private fun onCreateAccountClicked() {
        // This uses the same email fallback as updateText, so the result is an empty string when
        // nothing was saved.
        applyAccountName((savedState as CreateAccountState?)?.email ?: "")
    }

    abstract fun applyAccountName(accountName: String)

    private val navigator: ActionLauncher
        get() = sessionViewModel
}
