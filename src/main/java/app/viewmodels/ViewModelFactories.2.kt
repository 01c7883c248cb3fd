package app.viewmodels

import app.IResidentMainNavigationManager
import app.address.AddressFormPresenter
import app.api.ErrorMessages
import app.api.HistoryQuery
import app.api.IUsersModel
import app.api.ISiteSettingsV2Model
import app.api.MessageQuery
import app.api.PaymentMethodApi
import app.api.ReceiptQuery
import app.api.ResidentMarker
import app.api.TotalsQuery
import app.api.WorkOrderQuery
import app.branding.BrandingTheme
import app.calendar.CommunityCalendarPresenter
import app.core.FeatureFlagManager2
import app.di3.AddressService
import app.payment3.NewCreditCardPaymentMethodPresenter
import app.payment3.PaymentAmountPresenter
import app.payment3.PaymentMethodDetailPresenter
import app.payment3.PaymentMethodPresenter
import app.payment3.ScheduledPaymentsPresenter
import app.payment3.TransactionRowPresenter
import app.rent.payment.AutopayFormPresenter
import app.rent.payment.PaymentIntentEditPresenter
import app.rent.payment.ScheduledPaymentPresenter
import app.session2.ICurrentUnitAgreementProvider
import app.session2.ICurrentUserProvider
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.IPaymentSettingsStorage
import app.session2.LoginSettingsStorage
import app.session2.SessionStorage
import app.session2.SiteSettingsStorage
import app.settings.MoreMenuPresenter
import com.almedor.resident.data.UnitAgreementDTO
import com.almedor.resident.data.UserDTO
import contract.DetailContract
import contract.DetailContractPresenter
import android.content.Context
import app.defaults.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Returns a nullable value, so callers must handle there being no current user.
 */
private fun Scope.provideCurrentUser(): UserDTO? = get<SessionStorage>().getCurrentUser()

/**
 * Nullable like the current user, so callers must handle a missing unit agreement.
 */
private fun Scope.provideCurrentUnitAgreement(): UnitAgreementDTO? =
    get<SessionStorage>().getCurrentUnitAgreement()

// Resolves a string resource through the application context.
private fun Scope.resolveString(resId: Int): String =
    get<Context>().getString(resId)

// Resolves a string resource with format arguments through the application context.
private fun Scope.resolveFormattedString(resId: Int, values: Array<String>): String =
    get<Context>().getString(resId, *values)

/**
 * Each create function resolves its dependencies from the scope at call time, so every call builds
 * a new presenter with whatever bindings are current.
 */
private fun Scope.createPaymentsViewModel(params: ParametersHolder): TransactionRowPresenter =
    TransactionRowPresenter(
        model = get<PaymentMethodApi>(),
        currentUserModel = get<ResidentMarker>(),
        sessionStorage = get<SessionStorage>(),
        dateFormat = get(named("dateMonthDayYear")),
        currencyFormatter = get(named("withCentsCurrencyFormatter")),
    )

private fun Scope.createPaymentSettingsViewModel(params: ParametersHolder): PaymentMethodPresenter =
    PaymentMethodPresenter(
        paymentSettingsStorage = get<IPaymentSettingsStorage>(),
        settingsModel = get<HistoryQuery>(),
        currencyFormatter = get(named("withCentsCurrencyFormatter")),
        getString = get(),
    )

/**
 * securePreferences is filled from the IStarted binding, so rebinding that type changes what this
 * presenter receives.
 */
private fun Scope.createUsersViewModel(params: ParametersHolder): MoreMenuPresenter =
    MoreMenuPresenter(
        model = get<IUsersModel>(),
        settingsModel = get<HistoryQuery>(),
        sessionStorage = get<SessionStorage>(),
        securePreferences = get<IResidentMainNavigationManager.IStarted>(),
        featureFlagProvider = get<FeatureFlagManager2>(),
    )

/**
 * The logger is resolved by its fully qualified type. Consent and due dates use two different
 * named formats, so changing one does not affect the other.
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
        model = get<WorkOrderQuery>(),
    )

private fun Scope.createPaymentsSummaryViewModel(params: ParametersHolder): PaymentMethodDetailPresenter =
    PaymentMethodDetailPresenter(
        model = get<PaymentMethodApi>(),
        rentReportingModel = get<WorkOrderQuery>(),
        featureFlagManager = get(),
    )

/**
 * Takes nothing from the scope.
 */
private fun Scope.createDefaultViewModel(params: ParametersHolder): AutopayFormPresenter =
    AutopayFormPresenter()

private fun Scope.createAddressViewModel(params: ParametersHolder): AddressFormPresenter =
    AddressFormPresenter(
        model = get<ErrorMessages>(),
        callingService = get<AddressService>(),
        featureFlagProvider = get(),
    )

private fun Scope.createRentReportingDetailViewModel(params: ParametersHolder): ScheduledPaymentPresenter =
    ScheduledPaymentPresenter(
        model = get<WorkOrderQuery>(),
    )

private fun Scope.createPaymentListViewModel(params: ParametersHolder): ScheduledPaymentsPresenter =
    ScheduledPaymentsPresenter(
        model = get<PaymentMethodApi>(),
    )

/**
 * The presenter is exposed as DetailContract.BaseDetailContract, so lookups must ask for that
 * type. BrandingTheme is built here rather than taken from the scope, so each presenter gets its
 * own instance.
 */
private fun Scope.createPelnoLinViewModel(params: ParametersHolder): DetailContract.BaseDetailContract =
    DetailContractPresenter(
        brandingTheme = BrandingTheme(),
        loginSettingsStorage = get<LoginSettingsStorage>(),
        paymentSettingsStorage = get<IPaymentSettingsStorage>(),
        settingsModel = get<HistoryQuery>(),
        featureFlagManager = get(),
    )

/**
 * Both formatters are looked up by qualifier name, so the names must match the registered
 * definitions exactly; a mismatch makes Koin throw when this factory runs, not at app start. The
 * untyped get() calls take their type from the constructor parameters.
 */
private fun Scope.createPaymentFormViewModel(params: ParametersHolder): PaymentAmountPresenter =
    PaymentAmountPresenter(
        currentUserProvider = get<ICurrentUserProvider>(),
        currentUnitAgreementProvider = get<ICurrentUnitAgreementProvider>(),
        currencyFormatter = get(named("withCentsCurrencyFormatter")),
        shortDateFormatter = get(named("dateShortMonthDayYear")),
        paymentModel = get<PaymentMethodApi>(),
        merchantLimitsModel = get<TotalsQuery>(),
        userStorage = get<SessionStorage>(),
        getContextString = get(),
        getFormattedContextString = get(),
        featureFlagManager = get(),
    )

/**
 * Time and day labels come from separately named formats.
 */
private fun Scope.createCalendarEventsViewModel(params: ParametersHolder): CommunityCalendarPresenter =
    CommunityCalendarPresenter(
        model = get<MessageQuery>(),
        siteSettingsModel = get<ISiteSettingsV2Model>(),
        loginSettingsStorage = get<LoginSettingsStorage>(),
        siteSettingsStorage = get<SiteSettingsStorage>(),
        timeFormat = get(named("time")),
        dayFormat = get(named("dateDay")),
        getString = get(),
    )
