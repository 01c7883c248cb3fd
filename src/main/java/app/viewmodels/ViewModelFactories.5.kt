package app.viewmodels

import app.account.password.InstallPresenter
import app.account.password.PlayerController
import app.api.IAuthModel
import app.api.ICustomerBetasModel
import app.api.IDocumentsModel
import app.api.ILoginSettingsModel
import app.api.IMaintenanceSettingsModel
import app.api.IPasswordVerificationModel
import app.api.IRentersInsuranceModel
import app.api.IResidentUserAgreementModel
import app.api.ITasksModel
import app.api.IUserUnitAgreementModel
import app.auth.AddressWizardView
import app.auth.ExtendedWizardView
import app.auth.LaunchPresenter
import app.auth.LoginPresenter
import app.auth.PickUnitAgreementPresenter
import app.auth.WizardStateView
import app.auth.support.Logger
import app.core.IAppBiometricsManager
import app.core.IFeatureFlagManager
import app.core2.DocumentSearchPresenter
import app.core2.DocumentSortPresenter
import app.core2.ModeHolder
import app.core2.StateHolder
import app.renters.CoveredIndividualsViewModel
import app.renters.DisposableHost
import app.renters.NavHeaderBinding
import app.renters.PolicyFormPresenter
import app.renters.RentersBase
import app.renters.RentersDetailsBase
import app.renters.RentersInsuranceDetailsPresenter
import app.renters.RentersInsuranceNavigationPresenter
import app.session2.ICurrentUserProvider
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.IInMemoryStorage
import app.session2.IInstallStorage
import app.session2.ILoginSettingsStorage
import app.session2.ISessionStorage
import app.settings.CommunicationSettingsPresenter
import app.settings.ItemIds
import app.settings.ToolbarIds
import app.settings.ToolbarItemsProvider
import app.taskedit.AbstractTaskPresenter
import app.taskedit.ConfirmWizardPage
import app.taskedit.ContactWizardPage
import app.taskedit.MaintenanceRequestPresenter
import app.taskedit.ScheduleDetailsPage
import app.taskedit.SimpleWizardPage
import app.taskedit.TaskContentEditor
import app.taskedit.TaskDescriptionEditor
import app.taskedit.TaskFilesEditor
import app.taskedit.TaskListPresenter
import app.ui.contracts.DataUseConsentPresenter
import app.ui.contracts.ListView2
import app.ui.contracts.SessionView
import app.ui.contracts.UserAgreementPresenter
import com.almedor.resident.activity.security.PasswordVerificationPresenter
import com.almedor.resident.activity.security.biometrics
import io.reactivex.Scheduler
import java.text.DateFormat
import java.text.NumberFormat
import app.defaults.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

// Private factory functions that build the view models and their dependencies from the scope.
abstract class ViewModelFactories {
    /**
     * Needs nothing from the scope and returns a new provider on every call.
     */
    private fun defaultUsageFactory(scope: Scope, params: ParametersHolder)
        : ToolbarIds.ToolbarBase {
        return ToolbarItemsProvider()
    }


    /**
     * Needs nothing from the scope and returns a new DisposableHost on every call.
     */
    private fun defaultCallbacksFactory(scope: Scope, params: ParametersHolder)
        : CoveredIndividualsViewModel {
        return DisposableHost()
    }

    /**
     * Needs nothing from the scope and returns a new editor on every call.
     */
    private fun defaultEmptyFactory(scope: Scope, params: ParametersHolder)
        : SimpleWizardPage {
        return TaskContentEditor()
    }

    /**
     * Needs nothing from the scope and returns a new editor on every call.
     */
    private fun defaultPlainFactory(scope: Scope, params: ParametersHolder)
        : ConfirmWizardPage {
        return TaskDescriptionEditor()
    }

    /**
     * This definition carries no qualifier. The "noCentsCurrencyFormatter" lookup in
     * rentersInsuranceDetailsFactory resolves a separate definition, not this one.
     */
    private fun currencyFormatFactory(scope: Scope, params: ParametersHolder)
        : java.text.NumberFormat {
        // Currency format for the locale of the current session
        val storage = scope.get<ISessionStorage>()
        // The locale is read from the session once, when this format is built, so a later locale
        // change does not reach an already-built instance. A new NumberFormat is created on each
        // call.
        val format = NumberFormat.getCurrencyInstance(storage.getLocale())
        return format
    }

    private fun userUnitAgreementFactory(scope: Scope, params: ParametersHolder)
        : AddressWizardView.AddressWizardViewBase {
        // scope.get throws when no definition matches both type and qualifier. A misspelt
        // qualifier string such as "ioScheduler" compiles fine and fails only when this presenter
        // is resolved.
        return PickUnitAgreementPresenter(
            api = scope.get<IUserUnitAgreementModel>(),
            source = scope.get<IAuthModel>(),
            destination = scope.get<ICurrentUserUnitAgreementStorage>(),
            account = scope.get<ISessionStorage>(),
            merger = scope.get<IInMemoryStorage>(),
            background = scope.get<Scheduler>(named("ioScheduler")),
            errorLogger = scope.get<Logger>()
        )
    }

    private fun userUnitAgreementSessionFactory(scope: Scope, params: ParametersHolder)
        : ItemIds.ItemBase {
        // The presenter gets the session and feature flags along with the agreement model.
        // Resolving it needs all three definitions to be present in this scope.
        return CommunicationSettingsPresenter(
            api = scope.get<IUserUnitAgreementModel>(),
            session = scope.get<ISessionStorage>(),
            flags = scope.get<IFeatureFlagManager>()
        )
    }

    private fun residentAgreementFactory(scope: Scope, params: ParametersHolder)
        : ListView2.ListViewBase {
        return UserAgreementPresenter(
            ApiCaller = scope.get<IResidentUserAgreementModel>(),
            model = scope.get<ILoginSettingsStorage>()
        )
    }

    private fun residentAgreementModelFactory(scope: Scope, params: ParametersHolder)
        : SessionView.SessionViewBase {
        return DataUseConsentPresenter(
            api = scope.get<IResidentUserAgreementModel>(),
            session = scope.get<ILoginSettingsStorage>()
        )
    }

    private fun installFunctionsFactory(scope: Scope, params: ParametersHolder)
        : PlayerController.PlayerControllerBase {
        // Koin keys unqualified lookups by class alone and ignores type arguments. Every Function1
        // or Function2 request here, in securityFactory and in functionsFactory therefore resolves
        // to the same definition.
        return InstallPresenter(
            installStorage = scope.get<IInstallStorage>(),
            zeroInstalls = scope.get<Function1<Int, String>>(),
            multipleInstalls = scope.get<Function2<Int, Array<String>, String>>()
        )
    }

    private fun loginSettingsFactory(scope: Scope, params: ParametersHolder)
        : ExtendedWizardView.ExtendedWizardViewBase {
        // background and main come from two different qualifiers, "ioScheduler" and "uiScheduler".
        // Both must be registered as separate Scheduler definitions.
        return LoginPresenter(
            api = scope.get<ILoginSettingsModel>(),
            profileFetcher = scope.get<ICustomerBetasModel>(),
            background = scope.get<Scheduler>(named("ioScheduler")),
            main = scope.get<Scheduler>(named("uiScheduler")),
            session = scope.get<IAppBiometricsManager>(),
            storage = scope.get<IInstallStorage>()
        )
    }

    private fun authFactory(scope: Scope, params: ParametersHolder)
        : WizardStateView.WizardStateViewBase {
        // The logger is resolved without a qualifier, so this presenter shares the Logger
        // definition used by userUnitAgreementFactory.
        return LaunchPresenter(
            api = scope.get<IAuthModel>(),
            session = scope.get<IAppBiometricsManager>(),
            background = scope.get<Scheduler>(named("ioScheduler")),
            main = scope.get<Scheduler>(named("uiScheduler")),
            features = scope.get<IFeatureFlagManager>(),
            errorLogger = scope.get<Logger>()
        )
    }

    private fun securityFactory(scope: Scope, params: ParametersHolder)
        : biometrics.PasswordVerificationBase {
        // The session argument receives the biometrics manager, not ISessionStorage.
        return PasswordVerificationPresenter(
            session = scope.get<IAppBiometricsManager>(),
            query = scope.get<IPasswordVerificationModel>(),
            singularMessage = scope.get<Function1<Int, String>>(),
            pluralMessage = scope.get<Function2<Int, Array<String>, String>>()
        )
    }

    private fun tasksFactory(scope: Scope, params: ParametersHolder)
        : ScheduleDetailsPage.BaseScheduleDetailsPage {
        // "dateShortMonthDay" is the same qualifier that documentsFactory and documentsDateFactory
        // use, so all three resolve the same definition.
        return TaskListPresenter(
            dateFormatter = scope.get<DateFormat>(named("dateShortMonthDay")),
            api = scope.get<ITasksModel>()
        )
    }

    private fun maintenanceSettingsFactory(scope: Scope, params: ParametersHolder)
        : ContactWizardPage.BaseContactPage {
        return MaintenanceRequestPresenter(
            session = scope.get<ISessionStorage>(),
            api = scope.get<IMaintenanceSettingsModel>()
        )
    }

    private fun functionsFactory(scope: Scope, params: ParametersHolder)
        : AbstractTaskPresenter {
        return TaskFilesEditor(
            singularMessage = scope.get<Function1<Int, String>>(),
            pluralMessage = scope.get<Function2<Int, Array<String>, String>>()
        )
    }

    private fun documentsFactory(scope: Scope, params: ParametersHolder)
        : ModeHolder.DefaultModeHolder {
        return DocumentSortPresenter(
            queryApi = scope.get<IDocumentsModel>(),
            dateFormatter = scope.get<java.text.DateFormat>(named("dateShortMonthDay"))
        )
    }

    private fun documentsDateFactory(scope: Scope, params: ParametersHolder)
        : StateHolder.DefaultStateHolder {
        // cursorLimit is fixed at 2,000 for every instance, whatever the scope or params hold.
        return DocumentSearchPresenter(
            queryApi = scope.get<IDocumentsModel>(),
            session = scope.get<ISessionStorage>(),
            dateFormatter = scope.get<java.text.DateFormat>(named("dateShortMonthDay")),
            cursorLimit = 2_000,
            background = scope.get<Scheduler>(named("ioScheduler")),
            main = scope.get<Scheduler>(named("uiScheduler"))
        )
    }

    private fun rentersInsuranceSettingsFactory(scope: Scope, params: ParametersHolder)
        : NavHeaderBinding.BasePresenter {
        // The navigation presenter and the details presenter both read IFeatureFlagManager from
        // the same scope.
        return RentersInsuranceNavigationPresenter(
            api = scope.get<IRentersInsuranceModel>(),
            flags = scope.get<IFeatureFlagManager>()
        )
    }

    private fun rentersInsuranceFactory(scope: Scope, params: ParametersHolder)
        : RentersBase.PolicyFormBase {
        return PolicyFormPresenter(
            api = scope.get<IRentersInsuranceModel>()
        )
    }

    private fun rentersInsuranceDetailsFactory(scope: Scope, params: ParametersHolder)
        : RentersDetailsBase.DetailsPresenterBase {
        // Detail dates use the "dateShortMonthDayYear" formatter, unlike the month-day formatter
        // shared by the task and document presenters.
        return RentersInsuranceDetailsPresenter(
            api = scope.get<IRentersInsuranceModel>(),
            detailsDateFormatter = scope.get<java.text.DateFormat>(named("dateShortMonthDayYear")),
            detailsCurrencyFormatter = scope.get<java.text.NumberFormat>(named("noCentsCurrencyFormatter")),
            session = scope.get<ICurrentUserProvider>(),
            flags = scope.get<IFeatureFlagManager>()
        )
    }

}
