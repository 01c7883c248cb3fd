package app.viewmodels

import app.renters.DelimitedValueHolder
import app.api.PaymentMethodApi
import app.auth.AccountTypePresenter
import app.auth.ProgressWizardView
import app.branding.BrandingTheme
import app.branding.DayNightThemeInfo
import app.branding.ThemeBase
import app.di3.HubProvider
import app.payment3.AmountInputPresenter
import app.payment3.AutoPayView
import app.payment3.BankAccountRequestFactory
import app.payment3.FileDtoRules
import app.payment3.PaymentActionsViewModel
import app.payment3.PaymentLimitPresenter
import app.payment3.PaymentView
import app.payment3.SchedulePaymentPresenter
import app.payment3.SchedulePaymentView
import app.payment3.UnitAgreementPaymentPresenter
import app.resident.settings.SettingsContract
import app.resident.settings.SettingsPresenter
import app.resources2.ColorIds
import app.resources2.DimenIds
import app.result.EntryNotesViewModel
import app.result.NotesTaskModifier
import app.session2.SiteSettingsStorage
import android.content.Context
import android.os.Build
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

// Dependency injection definitions of presenters and their view models.
internal val viewModelFactories = module {

    // Each definition is registered under the type in angle brackets, not the concrete class, so
    // injection sites must request that type.
    viewModel<EntryNotesViewModel> {
        NotesTaskModifier()
    }

    viewModel<AutoPayView.PaymentActionsPresenterViewModel> {
        UnitAgreementPaymentPresenter(
                agreementModel = get(),
                paymentModel = get(),
                settingsStorage = get(),
                siteSettingsModel = get()
        )
    }

    viewModel<ProgressWizardView.ProgressWizardViewBase> {
        AccountTypePresenter(
                ioScheduler = get(named("ioScheduler")),
                uiScheduler = get(named("uiScheduler"))
        )
    }

    // The default color is read from the Context once, when the view model is created, and is kept
    // until the view model is recreated. Each call to this definition gets its own BrandingTheme
    // instead of one from the graph.
    viewModel<FileDtoRules.AmountInputContract> {
        AmountInputPresenter(
                currencyFormat = get(named("withCentsCurrencyFormatter")),
                sessionStorage = get(),
                brandingTheme = BrandingTheme(),
                defaultColor = get<Context>().getColor(ColorIds.defaultColor),
                provideCurrentUserListener = get()
        )
    }

    viewModel<PaymentMethodApi.ValueHolder> {
        DelimitedValueHolder()
    }

    // This uses the same arguments as the amount input definition, so a change to one usually
    // belongs in both.
    viewModel<BankAccountRequestFactory.PaymentFormBase> {
        PaymentLimitPresenter(
                currencyFormat = get(named("withCentsCurrencyFormatter")),
                sessionStorage = get(),
                brandingTheme = BrandingTheme(),
                defaultColor = get<Context>().getColor(ColorIds.defaultColor),
                provideCurrentUserListener = get()
        )
    }

    viewModel<PushNotificationHost.DefaultsBase> {
        RentReportingPresenter(
                navigationManager = get(),
                featureFlagManager = get(),
                sdkVersion = Build.VERSION.SDK_INT,
                rentReportingModel = get(),
                renterInsuranceModel = get(),
                masterInsuranceModel = get(),
                zensaNiaModel = get(),
                usersModel = get(),
                maintenanceSettingsModel = get(),
                sessionStorage = get(),
                installStorage = get(),
                settingsStorage = get(),
                dateFormat = get(named("shortDate")),
                provideCurrentUserListener = get()
        )
    }

    viewModel<PaymentView.PaymentViewBase> {
        // actionPresenterViewModel is resolved from this same module. Its registered type must
        // match the constructor parameter type.
        PaymentActionsViewModel(
                actionPresenterViewModel = get(),
                agreementModel = get(),
                rentReportingModel = get(),
                paymentSettingsModel = get(),
                sessionStorage = get(),
                paymentSettingsStorage = get(),
                withCentsCurrencyFormat = get(named("withCentsCurrencyFormatter")),
                dateFormat = get(named("dateShortMonthDayYear")),
                actionSubjects = get<HubProvider>().actionSubjects,
                featureFlagManager = get()
        )
    }

    // These listeners and string getters are lambdas over the Koin scope. They are evaluated on
    // each call, not at construction. Other presenters here resolve a listener with get() instead.
    viewModel<SettingsContract.ResidentHomeViewModel> {
        SettingsPresenter(
                loginSettingsStorage = get(),
                loginSettingsModel = get(),
                siteSettingsStorage = get<SiteSettingsStorage>(),
                siteSettingsModel = get(),
                usersModel = get(),
                provideCurrentUserListener = { provideCurrentUser(this) },
                provideCurrentUnitAgreementListener = { provideCurrentUnitAgreement(this) },
                rentReportingModel = get(),
                renterInsuranceModel = get(),
                masterInsuranceModel = get(),
                installStorage = get(),
                navigationManager = get(),
                servicesTopics = get(),
                withCentsCurrencyFormat = get(named("withCentsCurrencyFormatter")),
                dateFormat = get(named("shortDate")),
                contextStringGetter = { getContextString(this, it) },
                contextFormattedStringGetter = { id, formatArgs ->
                    getFormattedContextString(this, id, formatArgs)
                },
                ioScheduler = get(named("ioScheduler")),
                uiScheduler = get(named("uiScheduler")),
                manager = get(),
                featureFlagManager = get()
        )
    }

    // getDimension returns pixels as a Float. toInt() drops the fraction, so 12.75 becomes 12.
    viewModel<SchedulePaymentView.SchedulePaymentViewModel> {
        SchedulePaymentPresenter(
                monthDateFormat = get(named("dateShortMonth")),
                dayDateFormat = get(named("dateDay")),
                paymentsModel = get(),
                siteSettingsModel = get(),
                currencyFormat = get(named("withCentsCurrencyFormatter")),
                dimensionBetweenMonthAndDaysWhenGroupHidden = get<Context>().resources.getDimension(
                        DimenIds.monthDaySpacing
                ).toInt(),
                dimensionBetweenSlideMonths = get<Context>().resources.getDimension(
                        DimenIds.slideMonthSpacing
                ).toInt(),
                sessionStorage = get(),
                provideCurrentUserListener = get(),
                provideCurrentPropertyListener = get()
        )
    }

}

private fun createDayNightThemeInfo(): DayNightThemeInfo = ThemeBase()
