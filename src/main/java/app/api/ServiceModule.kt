/*
 * Builds a Koin module that wires the API layer: each entry binds an interface type to one lazily
 * created singleton, whose collaborators are resolved by type through get(). Two Scheduler
 * singletons of the same type, told apart only by their qualifier names, are passed to many of the
 * models. The auth provider is registered under two types, so both resolve to the same object.
 * Koin runs a definition and its get() calls only when that type is first requested, so the order
 * of entries here does not matter, but every requested type must be defined in a loaded module or
 * resolution fails at runtime.
 */
package app.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.api.TasksModule as PresenterDependencies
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
import app.batchupload.UploadState

/**
 * Nothing is created when this value is built; instances appear only when a Koin container that
 * loaded this module resolves one of these types.
 */
val module: Module = module {

    // Both schedulers share the Scheduler type, so the string qualifier is what separates them.
    // Every consumer below asks with the matching name, and a plain get<Scheduler>() would find no
    // unqualified definition in this module.
    single<Scheduler>(named("ioScheduler")) { Schedulers.io() }

    // Work observed on this scheduler runs on the Android main thread.
    single<Scheduler>(named("uiScheduler")) { AndroidSchedulers.mainThread() }

    // As a single, this provider and its state live as long as the container, and the UploadState
    // binding below returns this same object rather than a second one.
    single<ResidentMarker> {
        // The two SAM lambdas passed here are stored, not run, so their get() calls resolve from
        // the container only when the provider invokes them.
        OAuthTokenProvider(
            mAuthServerApi = get(), mSessionStorage = get(),
            ioScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get(),
            securityProviderInstaller = BaseAuthModel.SecurityProviderInstaller { callback ->
                // The security provider install is started from the main thread
                val handler = Handler(Looper.getMainLooper())
                // Posting to the main looper lets the provider trigger the install from any
                // thread. The Context is resolved when the posted runnable runs, and the callback
                // receives the result of the install.
                handler.post{ProviderInstaller.installIfNeededAsync(get<Context>(), callback)}
            },
            authServiceFlag = BaseAuthModel.FeatureGate {
                // The flag is looked up each time the gate is invoked, so the provider sees the
                // manager's current value rather than one captured at creation.
                get<FeatureFlagManager2>().isFlagEnabled(FeatureFlag.AUTH_SERVER_SERVICE_FLAG)
            }
        )
    }

    // The network module's AuthStatusSourceImpl reads the same auth model under its UploadState type.
    single<UploadState> { get<ResidentMarker>() }

    // PresenterDependencies is TasksModule under an import alias. This binding and the next pass
    // 2, where the others use the no-argument constructor, and each binding builds its own
    // instance instead of sharing one from the container.
    single<VendorQuery> {
        RegistrationFlowPresenter(
            dependencies = PresenterDependencies(2),
            mRegistrationsApi = get()
        )
    }

    single<CalendarQuery> {
        ResetPasswordModel(
            dependencies = PresenterDependencies(2),
            mResetPasswordApi = get()
        )
    }

    single<IUserUnitAgreementModel> {
        UserUnitAgreementsPresenter(
            dependencies = PresenterDependencies(),
            userUnitAgreementsApi = get()
        )
    }

    // The two storages are separate dependencies, each resolved by its constructor parameter type,
    // so each must have its own definition.
    single<ReceiptQuery> {
        CurrentUnitAgreementPresenter(
            dependencies = PresenterDependencies(),
            unitAgreementApi = get(),
            currentUserUnitAgreementStorage = get(),
            currentAgreementStorage = get()
        )
    }

    // siteSettingsModel is resolved by its parameter type, so this repository shares whichever
    // singleton provides that type.
    single<FeeQuery> {
        CurrentUserRepository(
            usersApi = get(),
            sessionStorage = get(),
            siteSettingsModel = get(),
            dependencies = PresenterDependencies()
        )
    }

    single<ApiMarker> {
        AccountBrandingRepository(
            accountBrandingApi = get(),
            ioScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get(),
            sessionStorage = get()
        )
    }

    // The page size is fixed at 20 here, as it is for PaymentsModel and AnnouncementsPresenter.
    // Each value is separate, so changing one leaves the others unchanged.
    single<BillingQuery> {
        TaskRepository(
            tasksApi = get(),
            sessionStorage = get(),
            ioScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            currentAgreement = get(),
            responseParser = get(),
            pageSize = 20
        )
    }

    single<PairQuery> {
        PreSignedUrlRepository(
            filesApi = get(),
            fileUploader = get(),
            ioScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get()
        )
    }

    single<AccountQuery> {
        SiteSettingsPresenter(
            mSiteSettingsApi = get(),
            mIOScheduler = get(named("ioScheduler")),
            mUIScheduler = get(named("uiScheduler")),
            mResponseParser = get(),
            mSiteSettingsStorage = get()
        )
    }

    // AppConfig.environmentConfig is read once, when this singleton is first created, and the
    // model keeps that value for its lifetime.
    single<PaymentMethodApi> {
        PaymentsModel(
            mPaymentsApi = get(),
            mSessionStorage = get(),
            mIOScheduler = get(named("ioScheduler")),
            mUIScheduler = get(named("uiScheduler")),
            mResponseParser = get(),
            pageSize = 20,
            mContext = get(),
            mFeatureFlagManager = get(),
            mForteEnvironment = AppConfig.environmentConfig
        )
    }

    // The string resource is resolved once, at creation, with the Context held by the container.
    // The stored name keeps that locale even if the configuration changes later.
    single<ErrorMessages> {
        CountriesRepository(
            unitedStatesName = get<Context>().getString(ResourceIds.resourceId2132019114),
            dependencies = PresenterDependencies(),
            countriesApi = get()
        )
    }

    single<LeaseQuery> {
        AnnouncementsPresenter(
            mAnnouncementsApi = get(),
            mCurrentAgreement = get(),
            mIOScheduler = get(named("ioScheduler")),
            mUIScheduler = get(named("uiScheduler")),
            mResponseParser = get(),
            pageSize = 20
        )
    }

    single<ChargeQuery> {
        TextMessagePresenter(
            textMessageApi = get(),
            ioScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get()
        )
    }

    single<AmountQuery> {
        ChangePasswordPresenter(
            passwordApi = get(),
            ioScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get()
        )
    }

    single<AttachmentQuery> {
        UserAgreementModel(
            dependencies = PresenterDependencies(),
            mComplianceApi = get(),
            mLoginSettingsModel = get(),
            mUsersModel = get()
        )
    }

    // Arguments are positional here, so their order must match the DocumentsPresenter constructor.
    // Swapping them would fail to compile or bind the wrong values.
    single<ServiceRequestApi> {
        DocumentsPresenter(get(), PresenterDependencies())
    }

    single<UnitQuery> {
        RentersInsurancePresenter(
            dependencies = PresenterDependencies(),
            mRentersInsuranceApi = get(),
            mUsersModel = get(),
            mSessionStorage = get()
        )
    }

    // The payment-intent and setup-intent APIs are distinct dependencies, and each needs its own
    // definition in some loaded module.
    single<WorkOrderQuery> {
        RentReportingPresenter(
            dependencies = PresenterDependencies(),
            rentReportingApi = get(),
            paymentIntentApi = get(),
            setupIntentApi = get(),
            sessionStorage = get()
        )
    }

    single<ScheduleQuery> {
        NotificationSettingsPresenter(
            dependencies = PresenterDependencies(),
            mPushNotificationsApi = get(),
            mCurrentAgreement = get()
        )
    }

    single<GroupQuery> {
        ViolationsPresenter(
            dependencies = PresenterDependencies(),
            mViolationsApi = get(),
            mCurrentAgreement = get(),
            mIOScheduler = get(named("ioScheduler")),
            mUIScheduler = get(named("uiScheduler")),
            mResponseParser = get()
        )
    }

    single<ProfileQuery> {
        CustomerBetaFeaturesRepository(
            customerBetasApi = get(),
            featureFlagCustomAttributes = get(),
            sessionStorage = get(),
            dependencies = PresenterDependencies()
        )
    }

    single<ReportQuery> {
        EmailPreferencesPresenter(
            emailPreferencesApi = get(),
            sessionStorage = get(),
            dependencies = PresenterDependencies()
        )
    }

    single<BalanceQuery> {
        // As with DocumentsPresenter, the positional order must match the constructor. The
        // dependencies object is created inline and not shared with other bindings.
        PasswordVerificationUseCase(get(), PresenterDependencies())
    }

    single<TotalsQuery> {
        MerchantLimitsPresenter(
            dependencies = PresenterDependencies(),
            merchantLimitsApi = get(),
            sessionStorage = get()
        )
    }

    single<DocumentQuery> {
        MasterInsurancePresenter(
            dependencies = PresenterDependencies(),
            masterInsuranceSettingsApi = get(),
            sessionStorage = get()
        )
    }

    single<HistoryQuery> {
        PaymentSettingsRepository(
            paymentSettingsApi = get(),
            ioScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get(),
            paymentSettingsStorage = get()
        )
    }

    single<InvoiceQuery> {
        LoginSettingsRepository(
            loginSettingsApi = get(),
            ioScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get(),
            loginSettingsStorage = get()
        )
    }

    single<NotificationQuery> {
        CommunicationSettingsModel(
            mCommunicationSettingsApi = get(),
            mIOScheduler = get(named("ioScheduler")),
            mUIScheduler = get(named("uiScheduler")),
            mResponseParser = get(),
            mCommunicationSettingsStorage = get()
        )
    }

    single<StatementQuery> {
        MaintenanceSettingsPresenter(
            maintenanceSettingsApi = get(),
            ioScheduler = get(named("ioScheduler")),
            uiScheduler = get(named("uiScheduler")),
            responseParser = get(),
            maintenanceSettingsStorage = get()
        )
    }

    // The feature flag manager is injected, so any flag checks this model makes read that shared
    // singleton rather than a copy.
    single<MessageQuery> {
        CalendarEventsModelImpl(
            dependencies = PresenterDependencies(),
            mCalendarEventsAPI = get(),
            mFeatureFlagManager = get()
        )
    }

    single<ContactQuery> {
        RefundSettingsPresenter(
            mRefundSettingsApi = get(),
            mFeatureFlagManager = get(),
            mIOScheduler = get(named("ioScheduler")),
            mUIScheduler = get(named("uiScheduler")),
            mResponseParser = get()
        )
    }

    // mTasksModel is resolved by its parameter type, so this presenter shares whatever singleton
    // provides that type. A change to that binding changes what this presenter calls.
    single<ScheduledTimeSlotApi> {
        RequestSchedulingPresenter(
            dependencies = PresenterDependencies(),
            mRequestSchedulingApi = get(),
            mTasksModel = get(),
            mIOScheduler = get(named("ioScheduler")),
            mUIScheduler = get(named("uiScheduler")),
            mResponseParser = get()
        )
    }
}
