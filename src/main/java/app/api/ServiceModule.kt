package app.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.batchupload.BaseAuthModel
import app.core.FeatureFlagManager2
import app.di3.isFlagEnabled
import app.lease.FeatureFlag
import app.resources2.AppConfig
import app.resources2.ResourceIds
import com.google.android.gms.security.ProviderInstaller
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Every binding is a single, so each is built once per Koin container on its first get(). The
 * order of definitions does not matter, but a cycle among them fails at resolution.
 */
val module: Module = module {

    // Both Scheduler bindings share a type and are told apart only by their names. A plain
    // get<Scheduler>() has no unqualified definition to resolve to, so each consumer names the one
    // it wants.
    single<Scheduler>(named("ioScheduler")) { Schedulers.io() }

    // Consumers receive this as uiScheduler, so results observed through it are delivered on the
    // Android main thread.
    single<Scheduler>(named("uiScheduler")) { AndroidSchedulers.mainThread() }

    single<ResidentMarker> {
        OAuthTokenProvider(
            connectApi = get(), authSettings = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get(),
            securityProviderInstaller = BaseAuthModel.SecurityProviderInstaller { callback ->
                // The security provider install is started from the main thread
                val handler = Handler(Looper.getMainLooper())
                // Context is looked up each time the installer runs, inside the posted runnable,
                // not when this singleton is built. Posting means the call returns before the
                // install starts, and the result arrives only through callback.
                handler.post{ProviderInstaller.installIfNeededAsync(get<Context>(), callback)}
            },
            featureGate = BaseAuthModel.FeatureGate {
                // The flag is read on every call to the gate, so this singleton sees flag changes
                // without being recreated.
                get<FeatureFlagManager2>().isFlagEnabled(FeatureFlag.AUTH_SERVER_SERVICE_FLAG)
            }
        )
    }

    single<VendorQuery> {
        // This passes 2 to PresenterDependencies, as ResetPasswordModel does, while the other
        // bindings here use its default.
        RegistrationFlowPresenter(
            dependencies = PresenterDependencies(2),
            registrationApi = get()
        )
    }

    single<CalendarQuery> {
        ResetPasswordModel(
            dependencies = PresenterDependencies(2),
            apiResetPassword = get()
        )
    }

    single<IUserUnitAgreementModel> {
        UserUnitAgreementsPresenter(
            dependencies = PresenterDependencies(),
            userUnitAgreementApi = get()
        )
    }

    single<ReceiptQuery> {
        CurrentUnitAgreementPresenter(
            dependencies = PresenterDependencies(),
            api = get(),
            currentUserUnitAgreementStorage = get(),
            currentAgreementStorage = get()
        )
    }

    single<FeeQuery> {
        CurrentUserRepository(
            api = get(),
            storage = get(),
            siteSettingsStorage = get(),
            dependencies = PresenterDependencies()
        )
    }

    single<ApiMarker> {
        AccountBrandingRepository(
            api = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get(),
            storage = get()
        )
    }

    single<BillingQuery> {
        TaskRepository(
            api = get(),
            authSettings = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            currentUserUnitAgreementStorage = get(),
            responseParser = get(),
            pageSize = 20
        )
    }

    single<PairQuery> {
        PreSignedUrlRepository(
            api = get(),
            uploadService = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get()
        )
    }

    single<AccountQuery> {
        SiteSettingsPresenter(
            api = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get(),
            storage = get()
        )
    }

    single<PaymentMethodApi> {
        PaymentsModel(
            api = get(),
            authSettings = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get(),
            pageSize = 20,
            context = get(),
            featureFlagManager = get(),
            environmentConfig = AppConfig.environmentConfig
        )
    }

    single<ErrorMessages> {
        CountriesRepository(
            allCountriesText = get<Context>().getString(ResourceIds.resourceId2132019114),
            dependencies = PresenterDependencies(),
            api = get()
        )
    }

    single<LeaseQuery> {
        AnnouncementsPresenter(
            api = get(),
            currentUserUnitAgreementStorage = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get(),
            pageSize = 20
        )
    }

    single<ChargeQuery> {
        TextMessagePresenter(
            api = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get()
        )
    }

    single<AmountQuery> {
        ChangePasswordPresenter(
            api = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get()
        )
    }

    single<AttachmentQuery> {
        // invoiceQuery and feeQuery resolve to the InvoiceQuery and FeeQuery singletons in this
        // module, so this model shares their instances and state.
        UserAgreementModel(
            dependencies = PresenterDependencies(),
            complianceApi = get(),
            invoiceQuery = get(),
            feeQuery = get()
        )
    }

    single<ServiceRequestApi> {
        DocumentsPresenter(get(), PresenterDependencies())
    }

    single<UnitQuery> {
        // feeQuery is the same CurrentUserRepository instance that other consumers in this module
        // receive.
        RentersInsurancePresenter(
            dependencies = PresenterDependencies(),
            api = get(),
            feeQuery = get(),
            sessionStorage = get()
        )
    }

    single<WorkOrderQuery> {
        RentReportingPresenter(
            dependencies = PresenterDependencies(),
            api = get(),
            paymentIntentApi = get(),
            setupIntentApi = get(),
            authSettings = get()
        )
    }

    single<ScheduleQuery> {
        NotificationSettingsPresenter(
            dependencies = PresenterDependencies(),
            api = get(),
            currentUserUnitAgreementStorage = get()
        )
    }

    single<GroupQuery> {
        ViolationsPresenter(
            dependencies = PresenterDependencies(),
            api = get(),
            currentUserUnitAgreementStorage = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get()
        )
    }

    single<ProfileQuery> {
        CustomerBetaFeaturesRepository(
            api = get(),
            listConsumer = get(),
            sessionStorage = get(),
            dependencies = PresenterDependencies()
        )
    }

    single<ReportQuery> {
        EmailPreferencesPresenter(
            api = get(),
            authSettings = get(),
            dependencies = PresenterDependencies()
        )
    }

    single<BalanceQuery> {
        PasswordVerificationUseCase(get(), PresenterDependencies())
    }

    single<TotalsQuery> {
        MerchantLimitsPresenter(
            dependencies = PresenterDependencies(),
            api = get(),
            authSettings = get()
        )
    }

    single<DocumentQuery> {
        MasterInsurancePresenter(
            dependencies = PresenterDependencies(),
            api = get(),
            sessionStorage = get()
        )
    }

    single<HistoryQuery> {
        PaymentSettingsRepository(
            api = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get(),
            storage = get()
        )
    }

    single<InvoiceQuery> {
        LoginSettingsRepository(
            api = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get(),
            storage = get()
        )
    }

    single<NotificationQuery> {
        CommunicationSettingsModel(
            api = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get(),
            cache = get()
        )
    }

    single<StatementQuery> {
        MaintenanceSettingsPresenter(
            api = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get(),
            cache = get()
        )
    }

    single<MessageQuery> {
        CalendarEventsModel(
            dependencies = PresenterDependencies(),
            api = get(),
            featureFlagManager = get()
        )
    }

    single<ContactQuery> {
        ZensaNiaPresenter(
            api = get(),
            featureFlagManager = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get()
        )
    }

    single<ScheduledTimeSlotApi> {
        // billingQuery resolves to the shared TaskRepository singleton, so it pages with that
        // repository's page size of 20.
        RequestSchedulingPresenter(
            dependencies = PresenterDependencies(),
            api = get(),
            billingQuery = get(),
            getScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get()
        )
    }
}
