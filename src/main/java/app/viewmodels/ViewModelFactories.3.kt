package app.viewmodels

import app.announcements.AnnouncementsAdapter
import app.announcements.AnnouncementsPresenter
import app.announcements.AnnouncementsScreen
import app.announcements.AnnouncementsScreenBase
import app.api.AccountQuery
import app.api.ContactQuery
import app.api.ErrorMessages
import app.api.HistoryQuery
import app.api.LeaseQuery
import app.api.PaymentMethodApi
import app.api.ReceiptQuery
import app.api.ScheduledTimeSlotApi
import app.api.VendorQuery
import app.api.WorkOrderQuery
import app.auth.AuthServerAuthorizationPresenter
import app.auth.BaseAuthPresenter
import app.auth.EmailRegistrationPresenter
import app.auth.WizardView
import app.bankaccount.BankAccountPaymentMethodPresenter
import app.payment3.BasePaymentDetailsView
import app.bankaccount.SaveBankAccountPaymentMethodPresenter
import app.bankaccount.SaveBankAccountPaymentMethodViewModel
import app.core.ActionLauncher
import app.core.FeatureFlagManager2
import app.core.SessionState
import app.di3.AddressService
import app.auth.support.ScrubbingLogger
import app.payment3.ConfirmPaymentPresenter
import app.payment3.PaymentMethodsListView
import app.payment3.PaymentMethodsPresenter
import app.payment3.PaymentMethodsViewBase
import app.payment3.PaymentScreenBase
import app.payment3.PaymentSettingsPresenter
import app.payment3.ScheduledPaymentPresenter
import app.payment3.ScheduledPaymentScreenBase
import app.zensania.BasePresenter
import app.zensania.BaseStartable
import app.zensania.PaymentSettingsStartable
import app.zensania.ZensaNiaPresenter
import app.requestschedule.RequestSchedulePresenter
import app.requestschedule.ScheduleView
import app.session2.ICurrentUnitAgreementProvider
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.IPaymentSettingsStorage
import app.session2.InstallStorage
import app.session2.LoginSettingsStorage
import app.session2.SessionStorage
import app.session2.SiteSettingsStorage
import app.settings.LoginOptionsPresenter
import app.settings.MenuBase
import dd.m_2
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import java.text.DateFormat
import java.text.NumberFormat

/**
 * Builds presenters from a Koin scope. Each create function makes a new instance on every call and
 * resolves each dependency from the scope at that moment, so a missing or misnamed definition
 * makes get throw when the presenter is built, not when the module loads.
 */
object ViewModelFactories {

    // The definitions themselves are registered by registerDefinitions.
    private val module: Module = module {
        registerDefinitions(this)
    }

    /**
     * The module is built once, when this object is first initialised, and this getter returns
     * that same instance each time.
     */
    val viewModelModule get() = module

    private fun createAnnouncementsListPresenter(scope: Scope, parameters: Gf.a_2): AnnouncementsScreen {
        return AnnouncementsPresenter(scope.get<LeaseQuery>())
    }

    /**
     * The "withCentsCurrencyFormatter" name is also used by two presenters below. It must match
     * the registered qualifier exactly, or get throws.
     */
    private fun createPaymentsPresenter(scope: Scope, parameters: Gf.a_2): PaymentMethodsViewBase {
        return PaymentMethodsPresenter(
            scope.get<PaymentMethodApi>(),
            scope.get<NumberFormat>(named("withCentsCurrencyFormatter")),
            scope.get<SessionStorage>(),
            scope.get<(Int) -> String>()
        )
    }

    private fun createPaymentSettingsPresenter(scope: Scope, parameters: Gf.a_2): BaseStartable {
        return PaymentSettingsStartable(scope.get<HistoryQuery>())
    }

    private fun createUnitAgreementPresenter2(scope: Scope, parameters: Gf.a_2): PaymentScreenBase {
        // Both schedulers have the type m_2, so only their qualifiers and argument positions tell
        // them apart. Swapping the two lines still compiles and hands the presenter the wrong
        // scheduler for each role.
        return ConfirmPaymentPresenter(
            scope.get<PaymentMethodApi>(),
            scope.get<ReceiptQuery>(),
            scope.get<NumberFormat>(named("withCentsCurrencyFormatter")),
            scope.get<DateFormat>(named("dateMonthDayYear")),
            scope.get<SessionStorage>(),
            scope.get<m_2>(named("ioScheduler")),
            scope.get<m_2>(named("uiScheduler")),
            scope.get<(Int) -> String>(),
            scope.get<ScrubbingLogger>()
        )
    }

    private fun createZensaNiaPresenter(scope: Scope, parameters: Gf.a_2): BasePresenter {
        // Resolving the ViewModel argument needs a definition of
        // SaveBankAccountPaymentMethodPresenter.ViewModel in the scope.
        // createUnitAgreementDetailsPresenter below builds an instance of that type.
        return ZensaNiaPresenter(
            scope.get<ContactQuery>(),
            scope.get<ErrorMessages>(),
            scope.get<PaymentMethodApi>(),
            scope.get<IPaymentSettingsStorage>(),
            scope.get<AddressService>(),
            scope.get<(Int) -> String>(),
            scope.get<SaveBankAccountPaymentMethodPresenter.ViewModel>(),
            scope.get<ActionLauncher>(),
            scope.get<FeatureFlagManager2>()
        )
    }

    private fun createPaymentsListPresenter(scope: Scope, parameters: Gf.a_2): ScheduledPaymentScreenBase {
        return ScheduledPaymentPresenter(
            scope.get<PaymentMethodApi>(),
            scope.get<NumberFormat>(named("withCentsCurrencyFormatter")),
            scope.get<SessionStorage>(),
            scope.get<(Int) -> String>()
        )
    }

    private fun createRegistrationsPresenter(scope: Scope, parameters: Gf.a_2): WizardView {
        return EmailRegistrationPresenter(scope.get<VendorQuery>())
    }

    private fun createRentReportingPresenter(scope: Scope, parameters: Gf.a_2): PaymentMethodsListView {
        return PaymentSettingsPresenter(
            scope.get<PaymentMethodApi>(),
            scope.get<WorkOrderQuery>(),
            scope.get<ICurrentUnitAgreementProvider>(),
            scope.get<(Int) -> String>()
        )
    }

    private fun createAuthServerPresenter(scope: Scope, parameters: Gf.a_2): BaseAuthPresenter {
        // The base URL is a plain String, so its qualifier is what keeps it from matching any
        // other String definition in the scope.
        return AuthServerAuthorizationPresenter(
            scope.get<String>(named("authServerBaseUrl")),
            scope.get<InstallStorage>(),
            scope.get<ScrubbingLogger>(),
            scope.get<(Int) -> String>()
        )
    }

    private fun createRentReportingDetailsPresenter(scope: Scope, parameters: Gf.a_2): BasePaymentDetailsView {
        return BankAccountPaymentMethodPresenter(
            scope.get<PaymentMethodApi>(),
            scope.get<WorkOrderQuery>(),
            scope.get<FeatureFlagManager2>(),
            scope.get<DateFormat>(named("shortDate")),
            scope.get<ICurrentUnitAgreementProvider>(),
            scope.get<ScrubbingLogger>()
        )
    }

    private fun createSiteSettingsPresenter(scope: Scope, parameters: Gf.a_2): ScheduleView {
        // Both formats are DateFormat. The constructor tells them apart only by position, so the
        // month-day-year format must stay ahead of the weekday format.
        return RequestSchedulePresenter(
            scope.get<ScheduledTimeSlotApi>(),
            scope.get<AccountQuery>(),
            scope.get<SiteSettingsStorage>(),
            scope.get<LoginSettingsStorage>(),
            scope.get<DateFormat>(named("dateMonthDayYear")),
            scope.get<DateFormat>(named("dateWeekday"))
        )
    }

    private fun createBiometricLoginPresenter(scope: Scope, parameters: Gf.a_2): MenuBase {
        return LoginOptionsPresenter(
            scope.get<LoginSettingsStorage>(),
            scope.get<SessionState>()
        )
    }

    private fun createUnitAgreementDetailsPresenter(scope: Scope, parameters: Gf.a_2): SaveBankAccountPaymentMethodPresenter.ViewModel {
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

    private fun createAnnouncementsPresenter(scope: Scope, parameters: Gf.a_2): AnnouncementsScreenBase {
        return AnnouncementsAdapter(
            scope.get<LeaseQuery>(),
            scope.get<DateFormat>(named("dateShortMonthDay"))
        )
    }

}
