/*
 * Builds a single Koin module that tells the dependency graph how to construct the app's screen
 * presenters and view models, along with a few shared helpers such as string lookups and currency
 * formatters. The module is created once, when the object is first touched, by handing the module
 * under construction to registerDefinitions, and it is exposed through viewModelModule. Each
 * definition is a lambda that runs with a Koin Scope as its receiver. It resolves its constructor
 * arguments from that scope by type, and by a named qualifier where several definitions share a
 * type. Most definitions delegate to a private builder function, and the definition is keyed by
 * the type in its angle brackets rather than by that function's concrete class.
 */
package app.viewmodels

import android.content.Context
import android.os.Build
import app.di3.Controller
import app.core.MainNavigationManager
import app.account.password.AutoLockPresenter
import app.account.password.ChangePasswordPresenter
import app.account.password.ChangePasswordView
import app.account.password.ForgotPasswordEmailPresenter
import app.account.password.InstallPresenter
import app.account.password.LockSettingsView
import app.account.password.LoginView
import app.account.password.PasswordResetPresenter
import app.account.password.PlayerController
import app.account.password.SetPasswordPresenter
import app.account.password.SetPasswordView
import app.account.password.SettingsView
import app.address.AddressFormPresenter
import app.announcements.AnnouncementsAdapter
import app.announcements.AnnouncementsPresenter
import app.announcements.AnnouncementsScreen
import app.announcements.AnnouncementsListScreen.AnnouncementsAdapterBase as AnnouncementsScreenBase
import app.api.AccountQuery
import app.api.BillingQuery
import app.api.ContactQuery
import app.api.ErrorMessages
import app.api.GroupQuery
import app.api.HistoryQuery
import app.api.ResidentMarker as IAuthModel
import app.api.ProfileQuery as ICustomerBetasModel
import app.api.ServiceRequestApi as IDocumentsModel
import app.api.InvoiceQuery as ILoginSettingsModel
import app.api.StatementQuery as IMaintenanceSettingsModel
import app.api.BalanceQuery as IPasswordVerificationModel
import app.api.UnitQuery as IRentersInsuranceModel
import app.api.AttachmentQuery as IResidentUserAgreementModel
import app.api.AccountQuery as ISiteSettingsV2Model
import app.api.BillingQuery as ITasksModel
import app.api.IUserUnitAgreementModel
import app.api.FeeQuery as IUsersModel
import app.api.LeaseQuery
import app.api.MessageQuery
import app.api.PairQuery
import app.api.PaymentMethodApi
import app.api.ReceiptQuery
import app.api.ReportQuery
import app.api.ResidentMarker
import app.api.ScheduledTimeSlotApi
import app.api.TotalsQuery
import app.api.UnitQuery
import app.api.VendorQuery
import app.api.WorkOrderQuery
import app.auth.AccountTypePresenter
import app.auth.AddressWizardView
import app.auth.AgreementRegistrationPresenter
import app.auth.AgreementSearchView
import app.auth.AuthContract
import app.auth.AuthServerAuthorizationPresenter
import app.auth.WizardView.WizardViewBase as BaseAuthPresenter
import app.auth.EmailRegistrationPresenter
import app.auth.ExtendedWizardView
import app.auth.LaunchPresenter
import app.auth.LoginPresenter
import app.auth.PickUnitAgreementPresenter
import viewmodel.UserSubscriberListViewModel
import app.auth.ProgressWizardView
import app.auth.RegistrationPresenter
import app.auth.RegistrationStepView
import app.auth.StartSessionPresenter
import app.auth.WizardStateView
import app.auth.PaymentWizardView.PaymentWizardViewBase as WizardView
import app.auth.support.ScrubbingLogger as Logger
import app.auth.support.ScrubbingLogger
import app.bankaccount.BankAccountPaymentMethodPresenter
import app.bankaccount.ViewContract as BankAccountViewContract
import app.bankaccount.SaveBankAccountPaymentMethodPresenter
import app.bankaccount.SaveBankAccountPaymentMethodViewModel
import app.bankaccount.ViewContractExtended
import app.branding.BrandingTheme
import app.branding.DayNightThemeInfo
import app.branding.ThemeBase
import app.calendar.CommunityCalendarPresenter
import app.calendar.TaskCalendarPresenter
import app.calendar.ViewContract
import app.core.ActionLauncher
import app.core.FeatureFlagManager2
import app.core.SessionState as IAppBiometricsManager
import app.core.FeatureFlagManager2 as IFeatureFlagManager
import app.core.SessionState
import app.core2.DocumentSearchPresenter
import app.core2.DocumentSortPresenter
import app.core2.ModeHolder
import app.core2.StateHolder
import app.di3.AddressService
import app.di3.HubProvider
import app.emailsettings.CommunicationSettingsContract as CommunicationPresenter
import app.emailsettings.CommunicationSettingsPresenter
import app.emailsettings.EmailPreferencesContract.EmailPreferencesBase
import app.emailsettings.EmailPreferencesPresenter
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
/* Out of the build until app.overview.OverviewPresenter/OverviewContract (declared nowhere) compiles
import app.overview.OverviewContract
*/
/* Out of the build until app.overview.OverviewPresenter/OverviewContract (declared nowhere) compiles
import app.overview.OverviewPresenter
*/
import app.payment3.AmountInputPresenter
import app.payment3.AutoPayView
import app.payment3.BankAccountRequestFactory
/* Stays out: app.payment3.BasePaymentDetailsView is declared nowhere (PaymentDetailsView.BasePaymentDetailsView is the scheduled payment's, registered below); BankAccountPaymentMethodPresenter is registered as the type its screen injects, ViewContract.ViewContractBase
import app.payment3.BasePaymentDetailsView
*/
import app.payment3.ConfirmPaymentPresenter
import app.payment3.AmountInputContract
import app.payment3.NewCreditCardPaymentMethodPresenter
import app.payment3.PaymentActionsViewModel
import app.payment3.PaymentActionsCallbacks
import app.payment3.PaymentHistoryPresenter
import app.payment3.PaymentHistoryView
import app.di3.SessionStateViewModel
import app.payment3.PaymentAmountPresenter
import app.payment3.PaymentLimitPresenter
import app.payment3.PaymentMethodDetailPresenter
import app.payment3.PaymentMethodPresenter
import app.payment3.PaymentMethodsListView
import app.payment3.PaymentMethodsPresenter
import app.payment3.PaymentMethodsView.PaymentMethodsViewBase
import app.payment3.PaymentScreen.PaymentScreenBase
import app.payment3.PaymentSettingsPresenter
import app.payment3.PaymentSettingsView
import app.payment3.PaymentView
import app.payment3.SchedulePaymentPresenter
import app.payment3.SchedulePaymentView
import viewmodels.FetchScheduledPaymentContract
import app.payment3.ScheduledPaymentPresenter as PaymentScheduledPresenter
import app.payment3.PaymentDetailsView.BasePaymentDetailsView as ScheduledPaymentScreenBase
import app.payment3.ScheduledPaymentsPresenter
import app.payment3.TransactionRowPresenter
import app.payment3.UnitAgreementPaymentPresenter
import contract.ScreenContract
import app.rent.payment.AutopayFormPresenter
import app.rent.payment.PaymentIntentEditPresenter
import app.rent.payment.ScheduledPaymentPresenter
import app.renters.CoveredIndividualsViewModel
import app.renters.DelimitedValueHolder
import app.renters.DisposableHost
import app.renters.ValueHolderContract
import app.renters.FeatureFlagAware as NavHeaderBinding
import app.renters.BaseAgreementPresenter as PolicyDetailsBase
import app.renters.PolicyDetailsPresenter
import app.renters.PolicyFormPresenter
import app.renters.PolicyListBase
import app.renters.PolicyListPresenter
import app.renters.PolicyFormPresenterBase
import app.renters.AgreementMapper as RentersDetailsBase
import app.renters.RentersInsuranceDetailsPresenter
import app.renters.RentersInsuranceNavigationPresenter
import app.requestschedule.RequestSchedulePresenter
import app.requestschedule.RequestScheduleContract.ScheduleView
import app.resident.settings.SettingsContract
import app.resident.settings.SettingsPresenter
import app.resources2.ColorIds
import app.resources2.DimenIds
import app.result.EntryNotesViewModel
import app.result.RequestSchedulingContract.RequestSchedulingBase as MaintenanceRequestFactory
import app.result.NotesTaskModifier
import app.result.RequestSchedulingViewModel
import app.result.SubcategoryContract.SubcategoryBase
import app.result.SubcategoryViewModel
import app.session2.ICurrentUnitAgreementProvider
import app.session2.ICurrentUserProvider
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.IInMemoryStorage
import app.session2.InstallStorage as IInstallStorage
import app.session2.LoginSettingsStorage as ILoginSettingsStorage
import app.session2.IPaymentSettingsStorage
import app.session2.SessionStorage as ISessionStorage
import app.session2.InstallStorage
import app.session2.LoginSettingsStorage
import app.session2.MaintenanceSettingsStorage
import app.session2.SessionStorage
import app.session2.SiteSettingsStorage
import app.settings.CommunicationSettingsPresenter as SettingsCommunicationPresenter
import app.settings.ItemIds
import app.settings.LoginOptionsPresenter
import app.settings.MenuIds.MenuBase
import app.settings.MoreMenuPresenter
import app.settings.SettingsView.SettingsViewBase
import app.settings.ThemeSettingsPresenter
import app.settings.ToolbarIds
import app.settings.ToolbarItemsProvider
import app.taskedit.AbstractStringLoader
import app.taskedit.AbstractTaskPresenter
import app.taskedit.AppointmentWizardPage.BaseAppointmentPage
import app.taskedit.ConfirmWizardPage
import app.taskedit.ContactWizardPage
import app.taskedit.DocumentWizardPage.BaseDocumentPage
import app.taskedit.MaintenanceRequestPresenter
import app.taskedit.ScheduleDetailsPage
import app.taskedit.SimpleWizardPage
import app.taskedit.TaskAttachmentPresenter
import app.taskedit.TaskContentEditor
import app.taskedit.TaskDescriptionEditor
import app.taskedit.TaskDetailsPresenter
import app.taskedit.TaskEditPresenter
import app.taskedit.TaskFilesEditor
import app.taskedit.TaskFilesUpdater
import app.taskedit.TaskListPresenter
import app.taskedit.TaskSchedulingPresenter
import app.taskedit.TaskUpdateView.TaskUpdateViewBase
import app.taskedit.TimeSlotView.TimeSlotViewBase
import app.ui.contracts.DataUseConsentPresenter
import app.ui.contracts.ListView2
import app.ui.contracts.SessionView
import app.ui.contracts.UserAgreementPresenter
import app.violation.modify.ModifyViolationContract.ModifyViolationBase
import app.violation.modify.ModifyViolationPresenter
import app.violation.modify.PhotoGalleryContract.PhotoGalleryBase
import app.violation.modify.ViolationDetailBinder
import app.violation.modify.ViolationDetailPresenter
import app.violation.modify.ViolationDetailContract.RequestSchedulingBase as ViolationsListBase
import app.refundsettings.BasePresenter
import app.refundsettings.Startable.BaseStartable
import app.refundsettings.PaymentSettingsStartable
import app.refundsettings.RefundSettingsPresenter
import com.almedor.resident.activity.security.PasswordVerificationPresenter
import com.almedor.resident.activity.security.PasswordVerificationContract
import com.almedor.resident.data.UnitAgreementDTO
import com.almedor.resident.data.UserDTO
import contract.DetailContract
import contract.DetailContractPresenter
import io.reactivex.rxjava3.core.Scheduler
import java.text.DateFormat
import java.text.NumberFormat
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import resident.files.FileUploadViewModel
import resident.files.ResidentFileService.BaseFileUploader

/**
 * The only state is the module property. The functions below mostly resolve dependencies from the
 * scope they are given and call constructors. Adding a screen therefore means writing one builder
 * and one registration line in registerDefinitions.
 */
object ViewModelFactories {

    // The definitions themselves are registered by registerDefinitions.
    private val module: Module = module {
        // The module DSL passes the Module being built as the receiver, so registerDefinitions
        // adds every definition to this same instance before module returns it.
        registerDefinitions(this)
    }

    /**
     * A getter over the stored property. Every read returns the Module built when the object was
     * initialized, and reading it never rebuilds the definitions.
     */
    val viewModelModule get() = module

    /**
     * Registered as AnnouncementsScreen.AnnouncementsScreenBase. createAnnouncementsPresenter also
     * reads LeaseQuery but is keyed by the aliased
     * AnnouncementsListScreen.AnnouncementsAdapterBase, so the two registrations do not replace
     * each other.
     */
    private fun createAnnouncementsListPresenter(scope: Scope, parameters: ParametersHolder): AnnouncementsScreen.AnnouncementsScreenBase {
        return AnnouncementsPresenter(scope.get<LeaseQuery>())
    }

    /**
     * Takes the payment method API, the formatter this module registers under
     * withCentsCurrencyFormatter, the session storage, and the (Int) -> String lookup from
     * createStringLookup, which turns a string resource id into text.
     */
    private fun createPaymentsPresenter(scope: Scope, parameters: ParametersHolder): PaymentMethodsViewBase {
        return PaymentMethodsPresenter(
            scope.get<PaymentMethodApi>(),
            scope.get<NumberFormat>(named("withCentsCurrencyFormatter")),
            scope.get<SessionStorage>(),
            scope.get<(Int) -> String>()
        )
    }

    /**
     * The registration keys this by BaseStartable. Koin matches the requested class exactly, so a
     * lookup for PaymentSettingsStartable itself does not reach this definition.
     */
    private fun createPaymentSettingsPresenter(scope: Scope, parameters: ParametersHolder): BaseStartable {
        return PaymentSettingsStartable(scope.get<HistoryQuery>())
    }

    private fun createUnitAgreementPresenter2(scope: Scope, parameters: ParametersHolder): PaymentScreenBase {
        // Both schedulers have the type Scheduler, so only their qualifiers and argument positions tell
        // them apart. Swapping the two lines still compiles and hands the presenter the wrong
        // scheduler for each role.
        return ConfirmPaymentPresenter(
            scope.get<PaymentMethodApi>(),
            scope.get<ReceiptQuery>(),
            scope.get<NumberFormat>(named("withCentsCurrencyFormatter")),
            scope.get<DateFormat>(named("dateMonthDayYear")),
            scope.get<SessionStorage>(),
            scope.get<Scheduler>(named("ioScheduler")),
            scope.get<Scheduler>(named("uiScheduler")),
            scope.get<(Int) -> String>(),
            scope.get<ScrubbingLogger>()
        )
    }

    /**
     * The seventh argument comes from the ViewContractExtended.ViewContractExtendedBase factory,
     * which createUnitAgreementDetailsPresenter builds. The cast succeeds only if that object is a
     * SaveBankAccountPaymentMethodPresenter; otherwise it throws ClassCastException while this
     * presenter is being resolved.
     */
    private fun createRefundSettingsPresenter(scope: Scope, parameters: ParametersHolder): BasePresenter {
        return RefundSettingsPresenter(
            scope.get<ContactQuery>(),
            scope.get<ErrorMessages>(),
            scope.get<PaymentMethodApi>(),
            scope.get<IPaymentSettingsStorage>(),
            scope.get<AddressService>(),
            scope.get<(Int) -> String>(),
            scope.get<ViewContractExtended.ViewContractExtendedBase>() as SaveBankAccountPaymentMethodPresenter,
            scope.get<ActionLauncher>(),
            scope.get<FeatureFlagManager2>()
        )
    }

    /**
     * Takes the same four inputs, in the same order, as createPaymentsPresenter. It builds
     * payment3's scheduled payment presenter and exposes it as ScheduledPaymentScreenBase, the
     * alias for PaymentDetailsView.BasePaymentDetailsView.
     */
    private fun createPaymentsListPresenter(scope: Scope, parameters: ParametersHolder): ScheduledPaymentScreenBase {
        return PaymentScheduledPresenter(
            scope.get<PaymentMethodApi>(),
            scope.get<NumberFormat>(named("withCentsCurrencyFormatter")),
            scope.get<SessionStorage>(),
            scope.get<(Int) -> String>()
        )
    }

    /**
     * Registered under the alias WizardView, which names PaymentWizardView.PaymentWizardViewBase
     * and not an auth wizard type. A screen must inject that payment wizard type to receive this
     * registration presenter.
     */
    private fun createRegistrationsPresenter(scope: Scope, parameters: ParametersHolder): WizardView {
        return EmailRegistrationPresenter(scope.get<VendorQuery>())
    }

    /**
     * Keyed by PaymentSettingsView.BasePresenter, which is not the refundsettings BasePresenter
     * that createRefundSettingsPresenter is bound to. The qualifying prefix is what keeps these
     * two registrations apart.
     */
    private fun createRentReportingPresenter(scope: Scope, parameters: ParametersHolder): PaymentSettingsView.BasePresenter {
        return PaymentSettingsPresenter(
            scope.get<PaymentMethodApi>(),
            scope.get<WorkOrderQuery>(),
            scope.get<ICurrentUnitAgreementProvider>(),
            scope.get<(Int) -> String>()
        )
    }

    /**
     * The base address is a String definition qualified as authServerBaseUrl. Because String is so
     * general, the qualifier alone selects it, and an unqualified get<String>() does not match
     * this definition.
     */
    private fun createAuthServerPresenter(scope: Scope, parameters: ParametersHolder): BaseAuthPresenter {
        return AuthServerAuthorizationPresenter(
            scope.get<String>(named("authServerBaseUrl")),
            scope.get<InstallStorage>(),
            scope.get<ScrubbingLogger>(),
            scope.get<(Int) -> String>()
        )
    }

    /**
     * Exposes the bank account presenter as BankAccountViewContract.ViewContractBase, the type its
     * screen injects. It formats dates with shortDate and reads the current unit agreement through
     * ICurrentUnitAgreementProvider.
     */
    private fun createRentReportingDetailsPresenter(scope: Scope, parameters: ParametersHolder): BankAccountViewContract.ViewContractBase {
        return BankAccountPaymentMethodPresenter(
            scope.get<PaymentMethodApi>(),
            scope.get<WorkOrderQuery>(),
            scope.get<FeatureFlagManager2>(),
            scope.get<DateFormat>(named("shortDate")),
            scope.get<ICurrentUnitAgreementProvider>(),
            scope.get<ScrubbingLogger>()
        )
    }

    /**
     * The two DateFormat arguments differ only by qualifier: dateMonthDayYear comes first and
     * dateWeekday second. Swapping them still compiles and silently changes which format is used
     * where.
     */
    private fun createSiteSettingsPresenter(scope: Scope, parameters: ParametersHolder): ScheduleView {
        return RequestSchedulePresenter(
            scope.get<ScheduledTimeSlotApi>(),
            scope.get<AccountQuery>(),
            scope.get<SiteSettingsStorage>(),
            scope.get<LoginSettingsStorage>(),
            scope.get<DateFormat>(named("dateMonthDayYear")),
            scope.get<DateFormat>(named("dateWeekday"))
        )
    }

    /**
     * SessionState is resolved here by its own name. loginSettingsFactory, authFactory and
     * securityFactory reach the same definition through the IAppBiometricsManager import alias.
     */
    private fun createBiometricLoginPresenter(scope: Scope, parameters: ParametersHolder): MenuBase {
        return LoginOptionsPresenter(
            scope.get<LoginSettingsStorage>(),
            scope.get<SessionState>()
        )
    }

    /**
     * Every ViewContractExtended.ViewContractExtendedBase lookup lands here, including the one
     * inside createRefundSettingsPresenter, so that presenter gets its own view model rather than
     * one shared with a screen. Two of the seven dependencies describe the current agreement: the
     * provider and the user unit agreement storage.
     */
    private fun createUnitAgreementDetailsPresenter(scope: Scope, parameters: ParametersHolder): ViewContractExtended.ViewContractExtendedBase {
        return SaveBankAccountPaymentMethodViewModel(
            scope.get<PaymentMethodApi>(),
            scope.get<WorkOrderQuery>(),
            scope.get<ICurrentUnitAgreementProvider>(),
            scope.get<DateFormat>(named("shortDate")),
            scope.get<ICurrentUserUnitAgreementStorage>(),
            scope.get<FeatureFlagManager2>(),
            scope.get<ScrubbingLogger>()
        )
    }

    /**
     * Uses the same LeaseQuery source as createAnnouncementsListPresenter, but adds the
     * dateShortMonthDay formatter and returns a different type under a different key.
     */
    private fun createAnnouncementsPresenter(scope: Scope, parameters: ParametersHolder): AnnouncementsScreenBase {
        return AnnouncementsAdapter(
            scope.get<LeaseQuery>(),
            scope.get<DateFormat>(named("dateShortMonthDay"))
        )
    }

    /**
     * Registers every view model and presenter definition: the view models below, then one
     * factory per create function, bound to the type that function returns. Each factory builds a
     * new instance on every lookup.
     */
    private fun registerDefinitions(module: Module) = module.apply {
        // Each definition is registered under the type in angle brackets, not the concrete class,
        // so injection sites must request that type.
        // Each definition is registered under the type in angle brackets, not the concrete class, so
        // injection sites must request that type.
        viewModel<EntryNotesViewModel> {
            // viewModel definitions are served through Android's ViewModelProvider, so a screen
            // gets the same instance back for as long as its ViewModelStoreOwner lives, unlike the
            // factory lines further down. NotesTaskModifier needs no dependencies.
            NotesTaskModifier()
        }

        viewModel<PaymentActionsCallbacks> {
            // Named arguments pin the agreement and site settings models. The two positional get()
            // calls between them are resolved by the types of the constructor parameters at those
            // positions.
            UnitAgreementPaymentPresenter(
                    agreementModel = get(),
                    get(),
                    get(),
                    siteSettingsModel = get()
            )
        }

        // The dashboard tab's presenter (DashboardFragment), over the payment actions above.
        viewModel<ScreenContract.BaseScreenContract> {
            // Fourteen positional get() calls, each typed by the matching constructor parameter.
            // None carries a qualifier, so every parameter of a given type receives that type's
            // one unqualified definition.
            contract.DashboardViewModel(
                    get(), get(), get(), get(), get(), get(), get(), get(), get(),
                    get(), get(), get(), get(), get()
            )
        }

        viewModel<ProgressWizardView.ProgressWizardViewBase> {
            // Both arguments are Scheduler, so only the qualifiers and their order tell them
            // apart: io first, ui second. Swapping them compiles and hands each role the other
            // scheduler.
            AccountTypePresenter(
                    get(named("ioScheduler")),
                    get(named("uiScheduler"))
            )
        }

        viewModel<AmountInputContract> {
            // The default color is read from the Context once, when this view model is
            // constructed, and passed as a plain Int. A new BrandingTheme is created for each
            // instance instead of being resolved from Koin.
            AmountInputPresenter(
                    currencyFormat = get(named("withCentsCurrencyFormatter")),
                    sessionStorage = get(),
                    BrandingTheme(),
                    get<Context>().getColor(ColorIds.defaultColor),
                    get()
            )
        }

        viewModel<ValueHolderContract.ValueHolderBase> {
            // DelimitedValueHolder has no dependencies, so this definition only fixes the type it
            // is exposed as, ValueHolderContract.ValueHolderBase.
            DelimitedValueHolder()
        }

        viewModel<BankAccountRequestFactory.PaymentFormBase> {
            // Follows the amount input pattern: the cents formatter, a dependency typed by its
            // position, a new BrandingTheme, the default color read once from the Context, and a
            // final dependency resolved by type.
            PaymentLimitPresenter(
                    currencyFormat = get(named("withCentsCurrencyFormatter")),
                    get(),
                    BrandingTheme(),
                    get<Context>().getColor(ColorIds.defaultColor),
                    get()
            )
        }

        viewModel<PushNotificationHost.DefaultsBase> {
            // The API level is read from Build.VERSION.SDK_INT when the view model is created and
            // handed over as a plain Int. The named arguments let the remaining dependencies
            // resolve by their parameter types, with shortDate selecting the date format.
            RentReportingPresenter(
                    mainNavigationManager = get(),
                    featureFlagManager = get(),
                    sdkVersion = Build.VERSION.SDK_INT,
                    rentReportingModel = get(),
                    rentersInsuranceModel = get(),
                    masterInsuranceModel = get(),
                    refundSettingsModel = get(),
                    userModel = get(),
                    maintenanceSettingsModel = get(),
                    sessionStorage = get(),
                    installStorage = get(),
                    inMemoryStorage = get(),
                    dateFormat = get(named("shortDate")),
                    loadStringFormat = get()
            )
        }
        // RentReportingPresenter's mainNavigationManager: the tab controller AppModule binds as Controller
        // (MainTabsController, a TabsAdapter, is the MainNavigationManager).
        factory<MainNavigationManager> { get<Controller>() as MainNavigationManager }

        viewModel<PaymentView.PaymentViewBase> {
            // pendingAppShortcutSubject has no definition of its own. It is the flagName property
            // of whichever SessionStateViewModel Koin returns, so this view model holds the same
            // object that instance exposes.
            PaymentActionsViewModel(
                    presenter = get(),
                    agreementModel = get(),
                    rentReportingModel = get(),
                    paymentSettingsModel = get(),
                    sessionStorage = get(),
                    paymentSettingsStorage = get(),
                    numberFormat = get(named("withCentsCurrencyFormatter")),
                    dateFormat = get(named("dateShortMonthDayYear")),
                    pendingAppShortcutSubject = get<SessionStateViewModel>().flagName,
                    featureFlagManager = get()
            )
        }

        // The payment history (ViewPaymentListFragment): the rows' month and day, and their amounts.
        viewModel<PaymentHistoryView.BasePaymentHistoryView> {
            // loadString and loadStringFormat resolve the Function1 and Function2 lookup
            // definitions registered near the end of registerDefinitions. Those lookups read
            // strings through the application Context each time they are called.
            PaymentHistoryPresenter(
                    paymentsModel = get(),
                    monthFormat = get(named("dateShortMonth")),
                    dayFormat = get(named("dateDay")),
                    currencyFormat = get(named("withCentsCurrencyFormatter")),
                    loadStringFormat = get(),
                    loadString = get()
            )
        }

        viewModel<SettingsContract.ResidentHomeViewModel> {
            // The current-user and current-agreement lambdas run each time the presenter calls
            // them, so it sees whatever SessionStorage holds at that moment rather than a value
            // captured at construction. The two string lambdas are built inline instead of
            // resolved, but they call the same helpers as the registered lookups. The third
            // argument names SiteSettingsStorage explicitly; the rest resolve by parameter type.
            SettingsPresenter(
                    get(),
                    get(),
                    get<SiteSettingsStorage>(),
                    get(),
                    get(),
                    { provideCurrentUser() },
                    { provideCurrentUnitAgreement() },
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(named("withCentsCurrencyFormatter")),
                    get(named("shortDate")),
                    { getContextString(it) },
                    { id, formatArgs ->
                        getFormattedString(id, formatArgs)
                    },
                    get(named("ioScheduler")),
                    get(named("uiScheduler")),
                    get(),
                    get()
            )
        }

        // The key and the constructed class are the same type here, and its single dependency is
        // typed by the constructor parameter.
        viewModel<FetchScheduledPaymentContract.ViewModel> { FetchScheduledPaymentContract.ViewModel(get()) }

        viewModel<SchedulePaymentView.SchedulePaymentViewModel> {
            // getDimension returns pixels for the current display as a Float, and toInt drops the
            // fraction, so 12.75 becomes 12. Both spacings are read once, at construction.
            SchedulePaymentPresenter(
                    get(named("dateShortMonth")),
                    get(named("dateDay")),
                    get(),
                    get(),
                    get(named("withCentsCurrencyFormatter")),
                    get<Context>().resources.getDimension(
                            DimenIds.monthDaySpacing
                    ).toInt(),
                    get<Context>().resources.getDimension(
                            DimenIds.slideMonthSpacing
                    ).toInt(),
                    get(),
                    get(),
                    get()
            )
        }

        // This group calls the non-extension builders, which take the Scope explicitly as this
        // along with the ParametersHolder as it. The group that starts at TransactionRowPresenter
        // calls Scope extension builders, where the scope is the implicit receiver.
        factory<AnnouncementsScreen.AnnouncementsScreenBase> { createAnnouncementsListPresenter(this, it) }
        factory<PaymentMethodsViewBase> { createPaymentsPresenter(this, it) }
        factory<BaseStartable> { createPaymentSettingsPresenter(this, it) }
        factory<PaymentScreenBase> { createUnitAgreementPresenter2(this, it) }
        factory<BasePresenter> { createRefundSettingsPresenter(this, it) }
        factory<ScheduledPaymentScreenBase> { createPaymentsListPresenter(this, it) }
        factory<WizardView> { createRegistrationsPresenter(this, it) }
        factory<PaymentSettingsView.BasePresenter> { createRentReportingPresenter(this, it) }
        factory<BaseAuthPresenter> { createAuthServerPresenter(this, it) }
        factory<BankAccountViewContract.ViewContractBase> { createRentReportingDetailsPresenter(this, it) }
        factory<ScheduleView> { createSiteSettingsPresenter(this, it) }
        factory<MenuBase> { createBiometricLoginPresenter(this, it) }
        factory<ViewContractExtended.ViewContractExtendedBase> { createUnitAgreementDetailsPresenter(this, it) }
        factory<AnnouncementsScreenBase> { createAnnouncementsPresenter(this, it) }
        // From here the builders are Scope extensions, so inside them a bare get() resolves from
        // the same scope that is running this definition.
        factory<TransactionRowPresenter> { createPaymentsViewModel(it) }
        factory<PaymentMethodPresenter> { createPaymentSettingsViewModel(it) }
        factory<MoreMenuPresenter> { createUsersViewModel(it) }
        factory<NewCreditCardPaymentMethodPresenter> { createRentPaymentViewModel(it) }
        // The key is the nested CardFormState, while createRentReportingViewModel returns
        // PaymentIntentEditPresenter. The lambda type-checks because that presenter is a subtype
        // of CardFormState.
        factory<app.rent.payment.PaymentIntentEditContract.CardFormState> { createRentReportingViewModel(it) }
        factory<PaymentMethodDetailPresenter> { createPaymentsSummaryViewModel(it) }
        factory<AutopayFormPresenter> { createDefaultViewModel(it) }
        // Calls RentPaymentPresenter's no-argument constructor directly instead of going through a
        // builder function.
        factory<app.rent.payment.RentPaymentViewModel.Contract> { app.rent.payment.RentPaymentPresenter() }
        factory<AddressFormPresenter> { createAddressViewModel(it) }
        // The builder returns app.rent.payment's ScheduledPaymentPresenter, not payment3's class
        // of the same simple name, which is imported as PaymentScheduledPresenter.
        factory<app.rent.payment.ScheduledPaymentContract.ScheduledPaymentPresenterBase> { createRentReportingDetailViewModel(it) }
        // This line has no type argument, so Koin keys it by the inferred type,
        // payments.PaymentsViewModel itself, and callers must ask for that concrete class.
        factory { payments.PaymentsViewModel(get(), get()) }
        factory<ScheduledPaymentsPresenter> { createPaymentListViewModel(it) }
        factory<DetailContract.BaseDetailContract> { createQuickActionsViewModel(it) }
        factory<PaymentAmountPresenter> { createPaymentFormViewModel(it) }
        factory<CommunityCalendarPresenter> { createCalendarEventsViewModel(it) }
        factory<AuthContract.AuthPresenterBase> { createAuthViewModel(it) }
        factory<RegistrationStepView.RegistrationStepBase> { createRegistrationViewModel(it) }
        factory<ChangePasswordView.ChangePasswordBaseView> { createPasswordViewModel(it) }
        factory<PhoneNumberContract.PhoneNumberViewBase> { createSessionUsersViewModel(it) }
        factory<ViewUserProfile.ViewUserProfileViewModel> { createUnitAgreementViewModel(it) }
        factory<EditUserProfile.EditUserProfileViewModel> { createFilesViewModel(it) }
        factory<LockSettingsView.LockSettingsBaseView> { createInstallViewModel(it) }
        factory<ViewContract.ViewContractBase> { createDashboardViewModel(it) }
        factory<AgreementSearchView.AgreementSearchViewBase> { createRegistrationsListViewModel(it) }
        factory<SettingsView.SettingsViewBase> { createPasswordResetStateViewModel(it) }
        factory<SetPasswordView.SetPasswordBaseView> { createResetPasswordViewModel(it) }
        factory<LoginView.LoginViewBase> { createResetPasswordFormViewModel(it) }
        factory<CommunicationPresenter.BaseCommunicationPresenter> { createCommunicationSettingsViewModel(it) }
        factory<TextMessageSettingsContract.TextMessageSettingsViewModel> { createTextMessageViewModel(it) }
        factory<PushNotificationsContract.PushNotificationsViewModel> { createPushNotificationsViewModel(it) }
        /* Out of the build until app.overview.OverviewPresenter/OverviewContract (declared nowhere) compiles
        factory<OverviewContract.OverviewViewModel> { createOverviewViewModel(it) }
        */
        factory<(Int) -> String> { createStringLookup(it) }
        // Function types are keyed by their erased class, so this is the Function2 definition and
        // the line above is the Function1 definition. Requests written as Function2<Int,
        // Array<String>, String> or as (Int, Array<String>?) -> String also land here.
        factory<(Int, Array<String>) -> String> { createStringArrayLookup(it) }
        // The next four builders construct their objects with no dependencies at all.
        factory<ToolbarIds.ToolbarBase> { defaultUsageFactory(this, it) }
        factory<CoveredIndividualsViewModel> { defaultCallbacksFactory(this, it) }
        factory<SimpleWizardPage> { defaultEmptyFactory(this, it) }
        factory<ConfirmWizardPage> { defaultPlainFactory(this, it) }
        // The name is what selects this definition, so an unqualified get<NumberFormat>() does not
        // reach it. The no-cents definition further down shares the same type under a different
        // name.
        factory<java.text.NumberFormat>(named("withCentsCurrencyFormatter")) { currencyFormatFactory(this, it) }
        factory<AddressWizardView.AddressWizardViewBase> { userUnitAgreementFactory(this, it) }
        factory<UserSubscriberListViewModel.PickUserSubscriberViewModel> { userSubscriberFactory(this, it) }
        factory<ItemIds.ItemBase> { userUnitAgreementSessionFactory(this, it) }
        factory<ListView2.ListViewBase> { residentAgreementFactory(this, it) }
        factory<SessionView.SessionViewBase> { residentAgreementModelFactory(this, it) }
        factory<PlayerController.PlayerControllerBase> { installFunctionsFactory(this, it) }
        factory<ExtendedWizardView.ExtendedWizardViewBase> { loginSettingsFactory(this, it) }
        factory<WizardStateView.WizardStateViewBase> { authFactory(this, it) }
        factory<PasswordVerificationContract.ViewModel> { securityFactory(this, it) }
        factory<ScheduleDetailsPage.BaseScheduleDetailsPage> { tasksFactory(this, it) }
        factory<ContactWizardPage.BaseContactPage> { maintenanceSettingsFactory(this, it) }
        factory<AbstractTaskPresenter> { functionsFactory(this, it) }
        factory<ModeHolder.DefaultModeHolder> { documentsFactory(this, it) }
        factory<StateHolder.DefaultStateHolder> { documentsDateFactory(this, it) }
        factory<NavHeaderBinding.BasePresenter> { rentersInsuranceSettingsFactory(this, it) }
        factory<PolicyFormPresenterBase> { rentersInsuranceFactory(this, it) }
        factory<RentersDetailsBase.DetailsPresenterBase> { rentersInsuranceDetailsFactory(this, it) }
        factory<PolicyDetailsBase> { createRentersInsuranceListViewModel(this, it) }
        factory<PolicyListPresenter> { createRentersInsuranceViewModel(this, it) }
        factory<BaseAppointmentPage> { createTasksViewModel(this, it) }
        factory<AbstractStringLoader> { createFormatterViewModel(this, it) }
        // Has the same NumberFormat type as the cents formatter and is told apart only by the
        // noCentsCurrencyFormatter name. In this module, only the renters insurance details,
        // policy details and policy list builders ask for it.
        factory<NumberFormat>(named("noCentsCurrencyFormatter")) { createCurrencyFormat(this, it) }
        factory<MaintenanceRequestFactory> { createMaintenanceRequestViewModel(this, it) }
        factory<TaskUpdateViewBase> { createTasksFlagViewModel(this, it) }
        factory<TimeSlotViewBase> { createTasksFilesViewModel(this, it) }
        factory<PhotoGalleryBase> { createViolationSettingsViewModel(this, it) }
        factory<ModifyViolationBase> { createModifyViolationViewModel(this, it) }
        factory<BaseDocumentPage> { createTasksTypeViewModel(this, it) }
        factory<SubcategoryBase> { createTasksListViewModel(this, it) }
        factory<ViolationsListBase> { createViolationsViewModel(this, it) }
        // SettingsViewBase here is the settings package's SettingsView.SettingsViewBase, a
        // different type from the password package's SettingsView.SettingsViewBase registered
        // earlier with its full prefix.
        factory<SettingsViewBase> { createDeferredViewModel(this, it) }
        factory<EmailPreferencesBase> { createEmailPreferencesViewModel(this, it) }
        factory<BaseFileUploader> { createDefaultViewModel2(this, it) }
    }

    /**
     * Looks up SessionStorage and reads it on every call instead of caching the user. It passes
     * the storage's nullable result straight through, so callers must handle null.
     */
    private fun Scope.provideCurrentUser(): UserDTO? = get<SessionStorage>().getCurrentUser()

    /**
     * Same pattern as provideCurrentUser, for the current unit agreement.
     */
    private fun Scope.provideCurrentUnitAgreement(): UnitAgreementDTO? =
        get<SessionStorage>().getCurrentUnitAgreement()

    /**
     * The two formatters are requested only by qualifier, and their types come from the
     * constructor: the DateFormat named dateMonthDayYear and the cents NumberFormat.
     */
    private fun Scope.createPaymentsViewModel(params: ParametersHolder): TransactionRowPresenter =
        TransactionRowPresenter(
            get<PaymentMethodApi>(),
            get<ResidentMarker>(),
            get<SessionStorage>(),
            get(named("dateMonthDayYear")),
            get(named("withCentsCurrencyFormatter")),
        )

    /**
     * The final get() is typed by the constructor's last parameter. The other three name
     * HistoryQuery, the payment settings storage and the cents formatter.
     */
    private fun Scope.createPaymentSettingsViewModel(params: ParametersHolder): PaymentMethodPresenter =
        PaymentMethodPresenter(
            get<IPaymentSettingsStorage>(),
            get<HistoryQuery>(),
            get(named("withCentsCurrencyFormatter")),
            get(),
        )

    /**
     * IUsersModel is the import alias for FeeQuery. The Controller passed here is the same
     * definition that the MainNavigationManager factory casts.
     */
    private fun Scope.createUsersViewModel(params: ParametersHolder): MoreMenuPresenter =
        MoreMenuPresenter(
            get<IUsersModel>(),
            get<HistoryQuery>(),
            sessionStorage = get<SessionStorage>(),
            get<Controller>(),
            get<FeatureFlagManager2>(),
        )

    /**
     * Every argument is named, so this call still binds correctly if the constructor's parameters
     * are reordered. Consent dates use dateShortMonthYear and due dates use shortDate, while
     * featureFlagProvider and cardValidator resolve purely by type.
     */
    private fun Scope.createRentPaymentViewModel(params: ParametersHolder): NewCreditCardPaymentMethodPresenter =
        NewCreditCardPaymentMethodPresenter(
            model = get<PaymentMethodApi>(),
            currentUnitAgreementUserStorage = get<ICurrentUserUnitAgreementStorage>(),
            currentUnitAgreementProvider = get<ICurrentUnitAgreementProvider>(),
            paymentSettingsStorage = get<IPaymentSettingsStorage>(),
            residentModel = get<ReceiptQuery>(),
            rentReportingModel = get<WorkOrderQuery>(),
            consentDateFormat = get(named("dateShortMonthYear")),
            dueDateFormat = get(named("shortDate")),
            logger = get<app.auth.support.ScrubbingLogger>(),
            featureFlagProvider = get(),
            cardValidator = get(),
        )

    private fun Scope.createRentReportingViewModel(params: ParametersHolder): PaymentIntentEditPresenter =
        PaymentIntentEditPresenter(
            get<WorkOrderQuery>(),
        )

    /**
     * The third argument has no explicit type and resolves by the constructor's third parameter.
     */
    private fun Scope.createPaymentsSummaryViewModel(params: ParametersHolder): PaymentMethodDetailPresenter =
        PaymentMethodDetailPresenter(
            get<PaymentMethodApi>(),
            get<WorkOrderQuery>(),
            get(),
        )

    private fun Scope.createDefaultViewModel(params: ParametersHolder): AutopayFormPresenter =
        AutopayFormPresenter()

    /**
     * Uses the same AddressService definition that createRefundSettingsPresenter requests, plus a
     * third dependency typed by position.
     */
    private fun Scope.createAddressViewModel(params: ParametersHolder): AddressFormPresenter =
        AddressFormPresenter(
            get<ErrorMessages>(),
            get<AddressService>(),
            get(),
        )

    private fun Scope.createRentReportingDetailViewModel(params: ParametersHolder): ScheduledPaymentPresenter =
        ScheduledPaymentPresenter(
            get<WorkOrderQuery>(),
        )

    private fun Scope.createPaymentListViewModel(params: ParametersHolder): ScheduledPaymentsPresenter =
        ScheduledPaymentsPresenter(
            get<PaymentMethodApi>(),
        )

    /**
     * Creates a new BrandingTheme directly rather than resolving one, and reads settings through
     * HistoryQuery.
     */
    private fun Scope.createQuickActionsViewModel(params: ParametersHolder): DetailContract.BaseDetailContract =
        DetailContractPresenter(
            brandingTheme = BrandingTheme(),
            loginSettingsStorage = get<LoginSettingsStorage>(),
            paymentSettingsStorage = get<IPaymentSettingsStorage>(),
            settingsModel = get<HistoryQuery>(),
            featureFlagManager = get(),
        )

    /**
     * The cents formatter and the dateShortMonthDayYear format are picked by qualifier. The two
     * bare get() calls before featureFlagManager are typed by their positions in the constructor.
     */
    private fun Scope.createPaymentFormViewModel(params: ParametersHolder): PaymentAmountPresenter =
        PaymentAmountPresenter(
            get<ICurrentUserProvider>(),
            currentUnitAgreementProvider = get<ICurrentUnitAgreementProvider>(),
            get(named("withCentsCurrencyFormatter")),
            get(named("dateShortMonthDayYear")),
            get<PaymentMethodApi>(),
            get<TotalsQuery>(),
            get<SessionStorage>(),
            get(),
            get(),
            featureFlagManager = get(),
        )

    /**
     * Every argument is named. The site settings model comes from AccountQuery through the
     * ISiteSettingsV2Model alias, and the time and day formats come from the time and dateDay
     * qualifiers.
     */
    private fun Scope.createCalendarEventsViewModel(params: ParametersHolder): CommunityCalendarPresenter =
        CommunityCalendarPresenter(
            mCalendarEventsModel = get<MessageQuery>(),
            mSiteSettingsModel = get<ISiteSettingsV2Model>(),
            loginSettingsStorage = get<LoginSettingsStorage>(),
            mSiteSettingsStorage = get<SiteSettingsStorage>(),
            mTimeFormat = get(named("time")),
            mDayFormat = get(named("dateDay")),
            mLoadString = get(),
        )


    /**
     * The schedulers follow the io-then-ui order used throughout this module. The first and last
     * arguments resolve by parameter type.
     */
    private fun Scope.createAuthViewModel(params: ParametersHolder): AuthContract.AuthPresenterBase {
        return StartSessionPresenter(
            get(),
            get(named("ioScheduler")),
            get(named("uiScheduler")),
            get()
        )
    }

    /**
     * All four dependencies are positional and typed entirely by RegistrationPresenter's
     * constructor.
     */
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

    /**
     * Exposed as ViewUserProfile.ViewUserProfileViewModel even though it constructs
     * ResidentHomeViewModel. A lookup for ResidentHomeViewModel itself does not match this key.
     */
    private fun Scope.createUnitAgreementViewModel(params: ParametersHolder): ViewUserProfile.ViewUserProfileViewModel {
        return ResidentHomeViewModel(
            get(),
            get(),
            get()
        )
    }

    /**
     * Names LoginSettingsStorage and ICurrentUserUnitAgreementStorage explicitly. The first two
     * arguments are typed by position.
     */
    private fun Scope.createFilesViewModel(params: ParametersHolder): EditUserProfile.EditUserProfileViewModel {
        return UserProfilePresenter(
            get(),
            get(),
            get<LoginSettingsStorage>(),
            get<ICurrentUserUnitAgreementStorage>()
        )
    }

    /**
     * The explicit local types decide which lookup definition each get() resolves. The nullable
     * Array in the second type is erased in the key, so it resolves the (Int, Array<String>) ->
     * String definition.
     */
    private fun Scope.createInstallViewModel(params: ParametersHolder): LockSettingsView.LockSettingsBaseView {
        val stringLookup: (Int) -> String = get()
        val formattedStringLookup: (Int, Array<String>?) -> String = get()
        return AutoLockPresenter(
            get(),
            stringLookup,
            formattedStringLookup
        )
    }

    /**
     * The calendar package's ViewContract.ViewContractBase is a different key from
     * BankAccountViewContract.ViewContractBase, which the bank account presenter uses.
     */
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

    /**
     * Exposed as LoginView.LoginViewBase even though it builds PasswordResetPresenter. The
     * registration line, not the function name, decides which injected type receives it.
     */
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

    /**
     * Passes the API level into the push notification settings presenter at construction, as the
     * RentReportingPresenter view model does.
     */
    private fun Scope.createPushNotificationsViewModel(params: ParametersHolder): PushNotificationsContract.PushNotificationsViewModel {
        return PushNotificationSettingsPresenter(
            get(),
            get(),
            get(),
            Build.VERSION.SDK_INT
        )
    }

    /* Out of the build until app.overview.OverviewPresenter/OverviewContract (declared nowhere) compiles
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
    */

    // Resolves string resources through the application context.
    private fun Scope.getContextString(id: Int): String {
        // Resolves the Context on each call instead of holding it, so the lambdas built on this
        // helper keep only the Scope. getString throws Resources.NotFoundException for an id that
        // has no string resource.
        return get<Context>().getString(id)
    }

    private fun Scope.getFormattedString(id: Int, values: Array<String>): String {
        // Spreads the array into getString's varargs. For example, an id whose resource is "%1$s
        // of %2$s", given ["2", "5"], yields "2 of 5".
        return get<Context>().getString(id, *values)
    }

    /**
     * The returned lambda closes over this Scope, so the Context lookup and string read happen
     * when the lambda is called, not when the factory runs.
     */
    private fun Scope.createStringLookup(params: ParametersHolder): (Int) -> String {
        return { id ->
            getContextString(id)
        }
    }

    /**
     * The same deferral as createStringLookup, for the formatted variant.
     */
    private fun Scope.createStringArrayLookup(params: ParametersHolder): (Int, Array<String>) -> String {
        return { id, values ->
            getFormattedString(id, values)
        }
    }

    // Private factory functions that build the view models and their dependencies from the scope.
    private fun defaultUsageFactory(scope: Scope, params: ParametersHolder)
        : ToolbarIds.ToolbarBase {
        return ToolbarItemsProvider()
    }


    private fun defaultCallbacksFactory(scope: Scope, params: ParametersHolder)
        : CoveredIndividualsViewModel {
        return DisposableHost()
    }

    private fun defaultEmptyFactory(scope: Scope, params: ParametersHolder)
        : SimpleWizardPage {
        return TaskContentEditor()
    }

    private fun defaultPlainFactory(scope: Scope, params: ParametersHolder)
        : ConfirmWizardPage {
        return TaskDescriptionEditor()
    }

    /**
     * Registered as "withCentsCurrencyFormatter", the name every injection site asks for. The
     * "noCentsCurrencyFormatter" lookup in rentersInsuranceDetailsFactory resolves a separate
     * definition, not this one.
     */
    private fun currencyFormatFactory(scope: Scope, params: ParametersHolder)
        : java.text.NumberFormat {
        // Currency format for the locale of the current session
        val storage = scope.get<ISessionStorage>()
        // getCurrencyInstance takes the symbol and fraction digits from the session locale; in a
        // US English locale, 1234.5 formats as $1,234.50. Because this is a factory definition,
        // each holder gets its own NumberFormat, whose settings are mutable.
        return NumberFormat.getCurrencyInstance(storage.locale)
    }

    private fun userUnitAgreementFactory(scope: Scope, params: ParametersHolder)
        : AddressWizardView.AddressWizardViewBase {
        // IAuthModel and ISessionStorage are import aliases for ResidentMarker and SessionStorage,
        // so they resolve those types' definitions. Only the io scheduler is passed here.
        return PickUnitAgreementPresenter(
            scope.get<IUserUnitAgreementModel>(),
            scope.get<IAuthModel>(),
            scope.get<ICurrentUserUnitAgreementStorage>(),
            scope.get<ISessionStorage>(),
            scope.get<IInMemoryStorage>(),
            scope.get<Scheduler>(named("ioScheduler")),
            scope.get<Logger>()
        )
    }

    // The company picker lists the accounts the session knows: the app keeps one subscriber
    // (the session context), shown with the account branding the session stores.
    private fun userSubscriberFactory(scope: Scope, params: ParametersHolder)
        : UserSubscriberListViewModel.PickUserSubscriberViewModel {
        // The storage is resolved when the view model is built, but it is read only inside the
        // callable.
        val sessionStorage = scope.get<ISessionStorage>()
        // fromCallable defers the read until subscription, and each subscription reads again. With
        // no session context, the list is empty. Otherwise it holds one copy whose accountBranding
        // is the context's own value when non-null, or the separately stored branding when that
        // value is null.
        return UserSubscriberListViewModel.PickUserSubscriberViewModel(io.reactivex.rxjava3.core.Single.fromCallable {
            listOfNotNull(sessionStorage.getSessionContext()?.let { it.copy(accountBranding = it.accountBranding ?: sessionStorage.getAccountBranding()) })
        })
    }

    private fun userUnitAgreementSessionFactory(scope: Scope, params: ParametersHolder)
        : ItemIds.ItemBase {
        // SettingsCommunicationPresenter is the settings package's class under an alias. The
        // emailsettings CommunicationSettingsPresenter is a separate registration.
        return SettingsCommunicationPresenter(
            scope.get<IUserUnitAgreementModel>(),
            scope.get<ISessionStorage>(),
            scope.get<IFeatureFlagManager>()
        )
    }

    private fun residentAgreementFactory(scope: Scope, params: ParametersHolder)
        : ListView2.ListViewBase {
        return UserAgreementPresenter(
            scope.get<IResidentUserAgreementModel>(),
            scope.get<ILoginSettingsStorage>()
        )
    }

    private fun residentAgreementModelFactory(scope: Scope, params: ParametersHolder)
        : SessionView.SessionViewBase {
        // Takes the same two dependencies as residentAgreementFactory, but yields the data use
        // consent presenter under SessionView.SessionViewBase.
        return DataUseConsentPresenter(
            scope.get<IResidentUserAgreementModel>(),
            scope.get<ILoginSettingsStorage>()
        )
    }

    private fun installFunctionsFactory(scope: Scope, params: ParametersHolder)
        : PlayerController.PlayerControllerBase {
        // Function1<Int, String> and Function2<Int, Array<String>, String> are the same keys as
        // the (Int) -> String and (Int, Array<String>) -> String definitions, written out as
        // explicit function interfaces.
        return InstallPresenter(
            installStorage = scope.get<IInstallStorage>(),
            scope.get<Function1<Int, String>>(),
            scope.get<Function2<Int, Array<String>, String>>()
        )
    }

    private fun loginSettingsFactory(scope: Scope, params: ParametersHolder)
        : ExtendedWizardView.ExtendedWizardViewBase {
        // Through the import aliases, ILoginSettingsModel is InvoiceQuery, ICustomerBetasModel is
        // ProfileQuery and IAppBiometricsManager is SessionState.
        return LoginPresenter(
            scope.get<ILoginSettingsModel>(),
            scope.get<ICustomerBetasModel>(),
            scope.get<Scheduler>(named("ioScheduler")),
            scope.get<Scheduler>(named("uiScheduler")),
            scope.get<IAppBiometricsManager>(),
            scope.get<IInstallStorage>()
        )
    }

    private fun authFactory(scope: Scope, params: ParametersHolder)
        : WizardStateView.WizardStateViewBase {
        // Resolves the same ResidentMarker definition as userUnitAgreementFactory, through
        // IAuthModel, and takes both schedulers in io-then-ui order.
        return LaunchPresenter(
            scope.get<IAuthModel>(),
            scope.get<IAppBiometricsManager>(),
            scope.get<Scheduler>(named("ioScheduler")),
            scope.get<Scheduler>(named("uiScheduler")),
            scope.get<IFeatureFlagManager>(),
            scope.get<Logger>()
        )
    }

    private fun securityFactory(scope: Scope, params: ParametersHolder)
        : PasswordVerificationContract.ViewModel {
        // IPasswordVerificationModel is the import alias for BalanceQuery. The two lookups are the
        // shared Function1 and Function2 string definitions.
        return PasswordVerificationPresenter(
            scope.get<IAppBiometricsManager>(),
            scope.get<IPasswordVerificationModel>(),
            scope.get<Function1<Int, String>>(),
            scope.get<Function2<Int, Array<String>, String>>()
        )
    }

    private fun tasksFactory(scope: Scope, params: ParametersHolder)
        : ScheduleDetailsPage.BaseScheduleDetailsPage {
        // ITasksModel is the import alias for BillingQuery, the same model the task editing
        // builders request by its own name.
        return TaskListPresenter(
            scope.get<DateFormat>(named("dateShortMonthDay")),
            scope.get<ITasksModel>()
        )
    }

    private fun maintenanceSettingsFactory(scope: Scope, params: ParametersHolder)
        : ContactWizardPage.BaseContactPage {
        // IMaintenanceSettingsModel is the import alias for StatementQuery.
        return MaintenanceRequestPresenter(
            scope.get<ISessionStorage>(),
            scope.get<IMaintenanceSettingsModel>()
        )
    }

    private fun functionsFactory(scope: Scope, params: ParametersHolder)
        : AbstractTaskPresenter {
        // singularMessage receives the Function1 lookup and pluralMessage the Function2 lookup.
        return TaskFilesEditor(
            singularMessage = scope.get<Function1<Int, String>>(),
            pluralMessage = scope.get<Function2<Int, Array<String>, String>>()
        )
    }

    private fun documentsFactory(scope: Scope, params: ParametersHolder)
        : ModeHolder.DefaultModeHolder {
        // IDocumentsModel is the import alias for ServiceRequestApi. Dates use the
        // dateShortMonthDay formatter.
        return DocumentSortPresenter(
            scope.get<IDocumentsModel>(),
            scope.get<java.text.DateFormat>(named("dateShortMonthDay"))
        )
    }

    private fun documentsDateFactory(scope: Scope, params: ParametersHolder)
        : StateHolder.DefaultStateHolder {
        // Six positional arguments, in this order: the documents API, session storage, the date
        // formatter, an Int literal, then the io and ui schedulers.
        return DocumentSearchPresenter(
            scope.get<IDocumentsModel>(),
            scope.get<ISessionStorage>(),
            scope.get<java.text.DateFormat>(named("dateShortMonthDay")),
            2_000,
            scope.get<Scheduler>(named("ioScheduler")),
            scope.get<Scheduler>(named("uiScheduler"))
        )
    }

    private fun rentersInsuranceSettingsFactory(scope: Scope, params: ParametersHolder)
        : NavHeaderBinding.BasePresenter {
        // IRentersInsuranceModel is the import alias for UnitQuery.
        return RentersInsuranceNavigationPresenter(
            scope.get<IRentersInsuranceModel>(),
            scope.get<IFeatureFlagManager>()
        )
    }

    private fun rentersInsuranceFactory(scope: Scope, params: ParametersHolder)
        : PolicyFormPresenterBase {
        return PolicyFormPresenter(
            scope.get<IRentersInsuranceModel>()
        )
    }

    private fun rentersInsuranceDetailsFactory(scope: Scope, params: ParametersHolder)
        : RentersDetailsBase.DetailsPresenterBase {
        // Amounts go through the no-cents formatter, so they show whole units only. Dates use
        // dateShortMonthDayYear.
        return RentersInsuranceDetailsPresenter(
            scope.get<IRentersInsuranceModel>(),
            scope.get<java.text.DateFormat>(named("dateShortMonthDayYear")),
            scope.get<java.text.NumberFormat>(named("noCentsCurrencyFormatter")),
            scope.get<ICurrentUserProvider>(),
            scope.get<IFeatureFlagManager>()
        )
    }

    /**
     * Takes exactly the same arguments as createRentersInsuranceViewModel; only the constructed
     * class and its key differ. The final two arguments resolve by their parameter types.
     */
    private fun createRentersInsuranceListViewModel(scope: Scope, p: ParametersHolder): PolicyDetailsBase = PolicyDetailsPresenter(
        scope.get<UnitQuery>(),
        scope.get<PairQuery>(),
        dateFormat = scope.get(named("dateShortMonthDayYear")),
        currencyFormat = scope.get(named("noCentsCurrencyFormatter")),
        currentUserProvider = scope.get(),
        featureFlagManager = scope.get()
    )

    private fun createRentersInsuranceViewModel(scope: Scope, p: ParametersHolder): PolicyListPresenter = PolicyListPresenter(
        scope.get<UnitQuery>(),
        scope.get<PairQuery>(),
        dateFormat = scope.get(named("dateShortMonthDayYear")),
        currencyFormat = scope.get(named("noCentsCurrencyFormatter")),
        currentUserProvider = scope.get(),
        featureFlagManager = scope.get()
    )

    /**
     * The final argument has no explicit type and resolves by TaskEditPresenter's fourth
     * parameter.
     */
    private fun createTasksViewModel(scope: Scope, p: ParametersHolder): BaseAppointmentPage = TaskEditPresenter(
        scope.get<BillingQuery>(),
        scope.get<PairQuery>(),
        scope.get<SessionStorage>(),
        scope.get()
    )

    /**
     * stringTransform receives the Function1 lookup and pluralTransform the Function2 lookup.
     */
    private fun createFormatterViewModel(scope: Scope, p: ParametersHolder): AbstractStringLoader = TaskFilesUpdater(
        stringTransform = scope.get<(Int) -> String>(),
        pluralTransform = scope.get<(Int, Array<String>) -> String>()
    )

    // Currency formatter in the session's locale, without fraction digits.
    private fun createCurrencyFormat(scope: Scope, p: ParametersHolder): NumberFormat = NumberFormat.getCurrencyInstance(scope.get<SessionStorage>().locale).apply {
        // With zero fraction digits, values round to whole units under NumberFormat's default
        // HALF_EVEN mode. In a US English locale, 1234.56 becomes $1,235 and 2.5 becomes $2.
        this.maximumFractionDigits = 0
    }

    /**
     * Registered under MaintenanceRequestFactory, the alias for
     * RequestSchedulingContract.RequestSchedulingBase. The third argument is typed by position.
     */
    private fun createMaintenanceRequestViewModel(scope: Scope, p: ParametersHolder): MaintenanceRequestFactory = RequestSchedulingViewModel(
        scope.get<ScheduledTimeSlotApi>(),
        scope.get<MaintenanceSettingsStorage>(),
        scope.get()
    )

    private fun createTasksFlagViewModel(scope: Scope, p: ParametersHolder): TaskUpdateViewBase = TaskDetailsPresenter(
        scope.get<BillingQuery>(),
        scope.get<PairQuery>()
    )

    /**
     * sessionStorage is named, and the final argument is typed by TaskSchedulingPresenter's fourth
     * parameter.
     */
    private fun createTasksFilesViewModel(scope: Scope, p: ParametersHolder): TimeSlotViewBase = TaskSchedulingPresenter(
        scope.get<BillingQuery>(),
        scope.get<ScheduledTimeSlotApi>(),
        sessionStorage = scope.get(),
        scope.get()
    )

    /**
     * ViolationDetailPresenter is exposed as PhotoGalleryBase, so a request for that gallery type
     * returns this presenter.
     */
    private fun createViolationSettingsViewModel(scope: Scope, p: ParametersHolder): PhotoGalleryBase = ViolationDetailPresenter(
        scope.get<GroupQuery>(),
        scope.get<AccountQuery>(),
        scope.get<SiteSettingsStorage>()
    )

    private fun createModifyViolationViewModel(scope: Scope, p: ParametersHolder): ModifyViolationBase = ModifyViolationPresenter(
        scope.get<GroupQuery>(),
        scope.get<PairQuery>(),
        scope.get()
    )

    private fun createTasksTypeViewModel(scope: Scope, p: ParametersHolder): BaseDocumentPage = TaskAttachmentPresenter(
        scope.get<BillingQuery>(),
        featureFlagManager = scope.get()
    )

    private fun createTasksListViewModel(scope: Scope, p: ParametersHolder): SubcategoryBase = SubcategoryViewModel(
        scope.get<BillingQuery>()
    )

    /**
     * Exposed as ViolationsListBase, the alias for ViolationDetailContract.RequestSchedulingBase.
     * Dates come from the dateMonthDayYear qualifier.
     */
    private fun createViolationsViewModel(scope: Scope, p: ParametersHolder): ViolationsListBase = ViolationDetailBinder(
        scope.get<GroupQuery>(),
        scope.get(named("dateMonthDayYear")),
        scope.get<(Int) -> String>()
    )

    /**
     * this::createDayNightThemeInfo is a reference bound to the ViewModelFactories object, so each
     * time the presenter calls themeProvider it receives a new ThemeBase rather than one shared
     * instance.
     */
    private fun createDeferredViewModel(scope: Scope, p: ParametersHolder): SettingsViewBase = ThemeSettingsPresenter(
        themeProvider = this::createDayNightThemeInfo
    )

    private fun createEmailPreferencesViewModel(scope: Scope, p: ParametersHolder): EmailPreferencesBase = EmailPreferencesPresenter(
        scope.get<ReportQuery>()
    )

    /**
     * FileUploadViewModel takes no dependencies and is exposed as
     * ResidentFileService.BaseFileUploader.
     */
    private fun createDefaultViewModel2(scope: Scope, p: ParametersHolder): BaseFileUploader = FileUploadViewModel()

    private fun createDayNightThemeInfo(): DayNightThemeInfo = ThemeBase()
}
