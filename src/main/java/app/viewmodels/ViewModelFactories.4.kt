package app.viewmodels

import app.account.password.AutoLockPresenter
import app.account.password.ChangePasswordPresenter
import app.account.password.ChangePasswordView
import app.account.password.ForgotPasswordEmailPresenter
import app.account.password.LockSettingsView
import app.account.password.LoginView
import app.account.password.PasswordResetPresenter
import app.account.password.SetPasswordPresenter
import app.account.password.SetPasswordView
import app.account.password.SettingsView
import app.auth.AgreementRegistrationPresenter
import app.auth.AgreementSearchView
import app.auth.AuthContract
import app.auth.RegistrationPresenter
import app.auth.RegistrationStepView
import app.auth.StartSessionPresenter
import app.calendar.TaskCalendarPresenter
import app.calendar.ViewContract
import app.emailsettings.CommunicationPresenter
import app.emailsettings.CommunicationSettingsPresenter
import app.emailsettings.PhoneNumberContract
import app.emailsettings.PhoneNumberPresenter
import app.emailsettings.PushNotificationSettingsPresenter
import app.emailsettings.PushNotificationsContract
import app.emailsettings.TextMessageSettingsContract
import app.emailsettings.TextMessageSettingsPresenter
import app.home.EditUserProfile
import app.home.ResidentHomeViewModel
import app.home.UserProfilePresenter
import app.home.ViewUserProfile
import app.overview.OverviewContract
import app.overview.OverviewPresenter
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.LoginSettingsStorage
import android.content.Context
import android.os.Build
import app.defaults.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Builds each screen's presenter from a Koin scope. Every unqualified get() takes its type from
 * the constructor parameter in that position, so the argument order must follow the constructor.
 */
object ViewModelFactories {

    private fun Scope.createAuthViewModel(params: ParametersHolder): AuthContract.AuthPresenterBase {
        // The two schedulers share one type, so only the "ioScheduler" and "uiScheduler"
        // qualifiers tell them apart. Swapping the names compiles but hands the presenter the
        // wrong scheduler.
        return StartSessionPresenter(
            get(),
            get(named("ioScheduler")),
            get(named("uiScheduler")),
            get()
        )
    }

    private fun Scope.createRegistrationViewModel(params: ParametersHolder): RegistrationStepView.RegistrationStepBase {
        return RegistrationPresenter(
            get(),
            get(),
            get(),
            get()
        )
    }

    private fun Scope.createPasswordViewModel(params: ParametersHolder): ChangePasswordView.ChangePasswordBaseView {
        return ChangePasswordPresenter(get())
    }

    private fun Scope.createSessionUsersViewModel(params: ParametersHolder): PhoneNumberContract.PhoneNumberViewBase {
        return PhoneNumberPresenter(
            get(),
            get()
        )
    }

    private fun Scope.createUnitAgreementViewModel(params: ParametersHolder): ViewUserProfile.ViewUserProfileViewModel {
        return ResidentHomeViewModel(
            get(),
            get(),
            get()
        )
    }

    private fun Scope.createFilesViewModel(params: ParametersHolder): EditUserProfile.EditUserProfileViewModel {
        return UserProfilePresenter(
            get(),
            get(),
            get<LoginSettingsStorage>(),
            get<ICurrentUserUnitAgreementStorage>()
        )
    }

    private fun Scope.createInstallViewModel(params: ParametersHolder): LockSettingsView.LockSettingsBaseView {
        // The explicit function types pick which definitions Koin resolves. A one-argument and a
        // two-argument lookup are different function types, so each needs its own definition.
        val stringLookup: (Int) -> String = get()
        val formattedStringLookup: (Int, Array<String>) -> String = get()
        return AutoLockPresenter(
            get(),
            stringLookup,
            formattedStringLookup
        )
    }

    private fun Scope.createDashboardViewModel(params: ParametersHolder): ViewContract.ViewContractBase {
        return TaskCalendarPresenter(
            get(),
            get(),
            get(),
            get()
        )
    }

    private fun Scope.createRegistrationsListViewModel(params: ParametersHolder): AgreementSearchView.AgreementSearchViewBase {
        return AgreementRegistrationPresenter(
            get()
        )
    }

    private fun Scope.createPasswordResetStateViewModel(params: ParametersHolder): SettingsView.SettingsViewBase {
        return ForgotPasswordEmailPresenter(
            get()
        )
    }

    private fun Scope.createResetPasswordViewModel(params: ParametersHolder): SetPasswordView.SetPasswordBaseView {
        return SetPasswordPresenter(
            get(),
            get()
        )
    }

    private fun Scope.createResetPasswordFormViewModel(params: ParametersHolder): LoginView.LoginViewBase {
        return PasswordResetPresenter(
            get(),
            get()
        )
    }

    private fun Scope.createCommunicationSettingsViewModel(params: ParametersHolder): CommunicationPresenter.BaseCommunicationPresenter {
        return CommunicationSettingsPresenter(
            get(),
            get(),
            get()
        )
    }

    private fun Scope.createTextMessageViewModel(params: ParametersHolder): TextMessageSettingsContract.TextMessageSettingsViewModel {
        return TextMessageSettingsPresenter(
            get(),
            get()
        )
    }

    private fun Scope.createPushNotificationsViewModel(params: ParametersHolder): PushNotificationsContract.PushNotificationsViewModel {
        // The API level is read from the device when the presenter is built, not resolved from the
        // scope, so the presenter receives it as a plain Int.
        return PushNotificationSettingsPresenter(
            get(),
            get(),
            get(),
            Build.VERSION.SDK_INT
        )
    }

    private fun Scope.createOverviewViewModel(params: ParametersHolder): OverviewContract.OverviewViewModel {
        // Fourteen positional dependencies, each resolved by the type of the matching constructor
        // parameter.
        return OverviewPresenter(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // Resolves string resources through the application context.
    private fun Scope.getContextString(id: Int): String {
        return get<Context>().getString(id)
    }

    private fun Scope.getFormattedString(id: Int, values: Array<String>): String {
        // The spread passes each array element as a separate format argument, so values must match
        // the placeholders in the resource, in count and in order.
        return get<Context>().getString(id, *values)
    }

    /**
     * The returned lambda keeps this scope and looks up Context on every call, not once when the
     * lambda is created.
     */
    private fun Scope.createStringLookup(params: ParametersHolder): (Int) -> String {
        return { id ->
            getContextString(id)
        }
    }

    /**
     * Same pattern as the single-id lookup, but it forwards format values to getFormattedString.
     */
    private fun Scope.createStringArrayLookup(params: ParametersHolder): (Int, Array<String>) -> String {
        return { id, values ->
            getFormattedString(id, values)
        }
    }
}
