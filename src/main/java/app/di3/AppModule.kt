/*
 * Wires the app's long-lived objects into one Koin module: navigation, files, images, errors, five
 * analytics back ends merged into one, feature flags, device tokens, date formatters,
 * notifications, biometrics, shortcuts, geocoding, view inflation and network status. Each single
 * calls a private provide function whose arguments get() resolves by type, or by a named qualifier
 * where types collide. Koin builds each single on first request, so calls such as initialize(),
 * start(), startObserving() and bindFlags() run then. Some bindings hand out one instance under a
 * second type, and some providers pass lambdas that call get() each time they run.
 */
package app.di3

import android.app.Application
import android.content.Context
import android.os.Build
import app.api.LeaseQuery as IAnnouncementsModel
import app.api.ResidentMarker as IAuthModel
import app.api.InvoiceQuery as ILoginSettingsModel
import app.api.HistoryQuery as IPaymentSettingsModel
import app.api.WorkOrderQuery as IRentReportingModel
import app.api.UnitQuery as IRentersInsuranceModel
import app.api.GroupQuery as IViolationsModel
import app.api2.FileApi as IFilesApi
import app.api2.UserDeviceApi as IUserDevicesApi
import app.auth.support.ErrorParser
import app.auth.support.ScrubbingLogger as Logger
import app.auth.support.ResponseParser
import app.branding.BrandedViewInterceptor
import app.branding.TextDescriptionInterceptor
import app.branding.addInterceptorIfEnabled
import app.core.BiometricEnrollmentChecker
import app.core.FeatureFlagManager
import app.core.FileDataSource
import app.core.FileManager
import app.core.GeocodingManager
import app.core.SessionState as IAppBiometricsManager
import app.core.FeatureFlagManager2 as IFeatureFlagManager
import app.core.IImageProcessor
import app.core.ImageProcessor2
import app.core.ImageProcessor
import app.core.NetworkAvailabilityManager
import app.core.SystemDownloader
import app.lease.FeatureFlag
import app.notification.EntryStore
import app.notification.EndpointSource
import app.notification.EndpointProvider
import app.notification.NotificationRouter
import app.notification.NotificationTopics
import app.security.storage.DownloadConfig
import app.security.storage.DeviceTokenStorage
import app.session2.CurrentAgreementStorage
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.InstallStorage
import app.session2.LoginSettingsStorage
import app.session2.MaintenanceSettingsStorage
import app.session2.IPaymentSettingsStorage
import app.session2.SessionStorage
import com.squareup.moshi.Moshi
import io.github.inflationx.viewpump.ViewPump
import io.reactivex.rxjava3.core.Scheduler
import java.text.DateFormat
import java.util.Locale
import java.util.TimeZone
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import publishers.ResidentTopicsPublisher
import publishers.ServiceFlagTopics
import util.DateFormats
import app.branding.BrandingTheme as DefaultBrandingTheme
import app.core.ActivityChecker as AppBiometrics
import app.core.CacheFileStore as DefaultFileManager
import app.core.AbstractFileUploader as FileUploader
import app.core.ShortcutManagerHelper as IAppShortcutsManager
import app.core.CountProvider as IBiometricManager
import app.core.DeviceTokenRegistry as IDeviceTokenManager
import app.core.UploadService as IFileUploadManager
import app.core.AddressGeocoder as IGeocodingManager
import app.core.ProgressController as INetworkAvailabilityManager
import app.core.Toggleable as ISystemBiometricsManager
import app.di3.AddressService as BiometricLockSource
import app.di3.BiometricExemptions as AppBiometricsController
import app.di3.BiometricLockManager as AppBiometricsManager
import app.di3.Controller as IResidentMainNavigationManager
import app.di3.FileStorageRequest as FileUploadManager
import app.di3.HubSource as SuccessMessageSource
import app.di3.PushDeviceRegistration as ResidentDeviceTokenManager
import app.di3.SubjectHolder as SuccessMessageTopic
import app.di3.SubjectProvider as SuccessMessageSink
import util.CreditCardValidator
import util.QueryProvider as ICreditCardValidator
import app.di3.SessionStateViewModel as AppShortcutsManager
import app.di3.MainTabsController as ResidentMainNavigationManager
// The analytics, error and feature-flag classes these bindings name, under the names they have in the tree
import app.auth.support.ErrorLogger as IErrorManager
import app.core.ActionLauncher as IAnalyticsManager
import app.core.AnalyticsTracker as FirebaseAnalyticsManager
import app.core.CompositeManagerList as CompositeAnalyticsManager
import app.core.ConditionalAnalytics as HeapAnalyticsManager
import app.core.FlowProvider
import app.core.SurveyAnalyticsReporter as ApptentiveAnalyticsManager
import app.core.ToggleHandler
import app.di3.AnalyticsProviderImpl as ShipBookAnalyticsProvider
import app.di3.AnalyticsTracker as ShipBookAnalyticsManager
import app.di3.ApptentiveClient as ApptentiveAnalyticsProvider
import app.di3.BetaFeatureSync as ResidentFeatureFlags
import app.di3.BrazeIntegration as BrazeAnalyticsManager
import app.di3.ListConsumer as IResidentFeatureFlags
import app.di3.ReportingService as IBrazeAnalyticsManager
import app.di3.SentryLogAdapter as ErrorManager
import app.di3.UserPropertiesTracker as UserSessionManager

/** Koin module para la aplicación principal */
val appModule = module {

    // ===== ESTADO Y MANAGERS =====

    single<IResidentMainNavigationManager> {
        // Each get() takes its type from the matching parameter of
        // provideResidentMainNavigationManager, so Koin needs a binding for all seven types, and
        // reordering that function's parameters needs no change here.
        provideResidentMainNavigationManager(get(), get(), get(), get(), get(), get(), get())
    }

    // Requesting this type first builds the navigation singleton, then start() runs on it once.
    single<IResidentMainNavigationManager.StartedController> { provideStartedNavigation(get()) }

    single<FileManager> { provideFileManager(get(), get()) }

    single<IFileUploadManager> {
        // Both schedulers share the Scheduler type, so only the ioScheduler and uiScheduler
        // qualifiers tell them apart; provideFileUploadManager expects the io one before the ui
        // one, and swapping the names would swap their roles.
        provideFileUploadManager(get(), get(), get(named("ioScheduler")), get(named("uiScheduler")), get())
    }

    single<FileDataSource> { provideSystemDownloader(get(), get(), get()) }

    single<IImageProcessor> {
        // Same io-then-ui scheduler order as the upload manager; the ImageProcessor2 binding below
        // casts this single, so ImageProcessor must implement that type too, or the cast fails
        // when it is first requested.
        provideImageProcessor(get(named("ioScheduler")), get(named("uiScheduler")), get())
    }

    // The same processor under the other interface that the photo and scan screens ask for.
    single<ImageProcessor2> { get<IImageProcessor>() as ImageProcessor2 }

    single<IErrorManager> { provideErrorManager(get()) }

    // Analytics

    single<HeapAnalyticsManager.AnalyticsSink> { HeapAnalyticsProvider() }

    // Registered only under heapAnalytics, so a plain get<HeapAnalyticsManager>() will not find
    // it; the sink argument is the HeapAnalyticsProvider single bound just above.
    single<HeapAnalyticsManager>(named("heapAnalytics")) { provideHeapAnalytics(get(), get()) }

    single<FirebaseAnalyticsManager>(named("firebaseAnalytics")) { provideFirebaseAnalytics(get()) }

    single<ApptentiveAnalyticsManager>(named("apptentiveAnalytics")) {
        // Its AnalyticsProvider is declared after this binding, which works because Koin looks
        // dependencies up only when the single is first created, not when the module is declared.
        provideApptentiveAnalytics(get(), get(), get())
    }

    single<ApptentiveAnalyticsManager.AnalyticsProvider> { provideApptentiveAnalyticsProvider(get()) }

    single<ShipBookAnalyticsManager>(named("shipBookAnalytics")) {
        // The ShipBook manager takes IFeatureFlagManager and ServiceFlagTopics besides its
        // provider and, unlike the Heap, Firebase, Apptentive and Braze managers, gets no
        // initialize() call.
        provideShipBookAnalytics(get(), get(), get())
    }

    single<ShipBookAnalyticsManager.AnalyticsProvider> { ShipBookAnalyticsProvider() }

    // The second argument is resolved by the function type (Int) -> String, so Koin needs a
    // binding of exactly that type.
    single<IBrazeAnalyticsManager>(named("brazeAnalytics")) { provideBrazeAnalytics(get(), get()) }

    single<IAnalyticsManager> {
        // Every back end is fetched by its qualifier and merged into one
        // CompositeAnalyticsManager, which is what plain IAnalyticsManager injections get; the
        // five named singles stay reachable on their own.
        provideAnalyticsManager(
            get(named("firebaseAnalytics")),
            get(named("heapAnalytics")),
            get(named("apptentiveAnalytics")),
            get(named("shipBookAnalytics")),
            get(named("brazeAnalytics"))
        )
    }

    single<UserSessionManager> {
        // The third get() needs the brazeAnalytics qualifier because the Braze manager has no
        // unnamed binding; Braze therefore reaches UserSessionManager both directly and inside the
        // composite IAnalyticsManager.
        provideUserSessionManager(get(), get(), get(named("brazeAnalytics")), get(), get())
    }

    // provideFeatureFlagManager is a Scope extension that fetches its own dependencies, so it
    // takes no arguments here; the cast below only works because that provider constructs a
    // FeatureFlagManager.
    single<IFeatureFlagManager> { provideFeatureFlagManager() }
    // The same manager under its class, as DashboardController and the calendar agenda inject it.
    single<FeatureFlagManager> { get<IFeatureFlagManager>() as FeatureFlagManager }

    single<IResidentFeatureFlags> { provideResidentFeatureFlags(get()) }

    single<IDeviceTokenManager> {
        // Nine dependencies: the two schedulers go by qualifier, the rest by the parameter types
        // of provideDeviceTokenManager, in its declared order.
        provideDeviceTokenManager(
            get(), get(), get(), get(), get(), get(),
            get(named("ioScheduler")), get(named("uiScheduler")), get()
        )
    }

    // ===== DATE FORMATTERS =====

    single<DateFormat>(named("dateShortMonthDayYear")) { provideDateShortMonthDayYear() }

    // Every formatter has the DateFormat type, so each lives under its own qualifier; an injection
    // site must name the qualifier, and that name alone selects which DateFormats factory it gets.
    single<DateFormat>(named("dateShortMonthDay")) { provideDateShortMonthDay() }

    single<DateFormat>(named("dateMonthDay")) { provideDateMonthDay() }

    single<DateFormat>(named("dateShortMonth")) { provideDateShortMonth() }

    single<DateFormat>(named("dateDay")) { provideDateDay() }

    single<DateFormat>(named("time")) { provideTime() }

    single<DateFormat>(named("dateWeekday")) { provideDateWeekday() }

    single<DateFormat>(named("dateTime")) { provideDateTime() }

    single<DateFormat>(named("dateWeekdayMonthDay")) { provideDateWeekdayMonthDay() }

    single<DateFormat>(named("dateWeekdayMonthDayYear")) { provideDateWeekdayMonthDayYear() }

    single<DateFormat>(named("dateMonthDayYear")) { provideDateMonthDayYear() }

    single<DateFormat>(named("dateShortMonthYear")) { provideDateShortMonthYear() }

    single<DateFormat>(named("compactDate")) { provideCompactDate() }

    single<DateFormat>(named("shortDate")) { provideShortDate() }

    // One NotificationTopics is created here; the EndpointSource binding below casts this very
    // instance, so code asking for either type, and the notification router, share one object.
    single<EndpointProvider> { provideNotificationTopicsPublisher() }

    single<EndpointSource> { provideNotificationTopics(get()) }

    single<EntryStore> { provideNotificationRouter(get(), get(), get(), get(), get()) }

    single<BiometricLockSource> {
        provideBiometricLockSource(get(), get(named("ioScheduler")), get(named("uiScheduler")), get())
    }

    single<ProgressController> { provideMaintenanceSettingsManager(get()) }

    single<AppShortcutsManager> {
        // Eight dependencies by type; the last is the Application, which the provider wraps in
        // AppShortcutsManager.ShortcutIntentBuilder instead of passing it on directly.
        provideAppShortcutsManager(get(), get(), get(), get(), get(), get(), get(), get())
    }

    // Resolves the shared AppShortcutsManager and binds what its start() returns; since this is a
    // single, start() runs once, the first time IAppShortcutsManager is requested.
    single<IAppShortcutsManager> { provideAppShortcuts(get()) }
    // Binds the AppShortcutsManager itself, so injecting Requirements.Checker builds that manager
    // without going through start().
    single<Requirements.Checker> { provideShortcutsRegistry(get()) }
/* Out of the build until a type named AgreementMapper exists (declared nowhere; nothing injects it)
    single<AgreementMapper> { provideShortcutsHost(get()) }
*/

    single<IBiometricManager> { AndroidBiometricManager(this) }
    // The system biometrics checker wraps the AndroidBiometricManager above; its last argument is
    // a lambda that fetches InstallStorage and reads the mock biometrics flag each time it runs,
    // not once at creation.
    single<ISystemBiometricsManager> { provideSystemBiometricsManager(get()) }
    // The clock given to AppBiometricsManager is TimeProvider, a () -> Long that reads
    // System.currentTimeMillis() on every call.
    single<IAppBiometricsManager> { provideAppBiometricsManager(get(), get()) }

    single<AppBiometrics> { provideAppBiometrics(get()) }

    // The locale is read from SessionStorage once, when this single is first built, and handed to
    // GeocodingManager as a value; a later change to SessionStorage.locale does not reach the
    // already built geocoder.
    single<IGeocodingManager> { provideGeocodingManager(get(), get<SessionStorage>().locale, get()) }

    // No new validator is made: CreditCardValidator is referenced as a value and cast to
    // ICreditCardValidator.
    single<ICreditCardValidator> { provideCreditCardValidator() }

    single<ViewPump> { provideViewPump() }

    // One SuccessMessageTopic backs both the source and the sink bindings below, which return it
    // unchanged, so SuccessMessageSink and SuccessMessageSource are the same object.
    single { SuccessMessageTopic() }
    single<SuccessMessageSource> { provideSuccessMessageSource(get()) }
    single<SuccessMessageSink> { provideSuccessMessageSink(get()) }

    single<INetworkAvailabilityManager> { provideNetworkAvailabilityManager(get(), get()) }
}

/**
 * The branding theme goes in as a factory lambda, so each invocation of it builds a new
 * DefaultBrandingTheme instead of sharing one.
 */
private fun provideResidentMainNavigationManager(
    loginSettingsStorage: LoginSettingsStorage,
    installStorage: InstallStorage,
    rentersInsuranceModel: IRentersInsuranceModel,
    rentReportingModel: IRentReportingModel,
    announcementsModel: IAnnouncementsModel,
    violationsModel: IViolationsModel,
    featureFlagManager: IFeatureFlagManager
): IResidentMainNavigationManager =
    ResidentMainNavigationManager(
        loginSettingsStorage,
        installStorage,
        rentersInsuranceModel,
        rentReportingModel,
        announcementsModel,
        violationsModel,
        { DefaultBrandingTheme() },
        featureFlagManager
    )

/**
 * Returns the result of start(), not the manager; the cast throws ClassCastException if start()
 * returns another type.
 */
private fun provideStartedNavigation(
    navigationManager: IResidentMainNavigationManager
): IResidentMainNavigationManager.StartedController =
    navigationManager.start() as IResidentMainNavigationManager.StartedController

private fun provideFileManager(
    context: Context,
    logger: Logger
): FileManager =
    DefaultFileManager(context, logger)

private fun provideFileUploadManager(
    filesApi: IFilesApi,
    storageApi: FileUploader.UploadApi,
    ioScheduler: Scheduler,
    uiScheduler: Scheduler,
    responseParser: ResponseParser
): IFileUploadManager =
    FileUploadManager(filesApi, storageApi, ioScheduler, uiScheduler, responseParser)

private fun provideSystemDownloader(
    context: Context,
    requestHeaderProvider: DownloadConfig,
    logger: Logger
): FileDataSource =
    SystemDownloader(context, requestHeaderProvider, logger)

private fun provideImageProcessor(
    ioScheduler: Scheduler,
    uiScheduler: Scheduler,
    logger: Logger
): IImageProcessor =
    ImageProcessor(ioScheduler, uiScheduler, logger)

/**
 * observeEnabled() runs once, right after construction, and the bound IErrorManager is its cast
 * result rather than necessarily the ErrorManager itself.
 */
private fun provideErrorManager(
    serviceFlagTopics: ServiceFlagTopics
): IErrorManager =
    ErrorManager(serviceFlagTopics.subject).observeEnabled() as IErrorManager

/**
 * Constructs the Heap manager with a fixed app id string, true and the sink, then binds the value
 * initialize() returns.
 */
private fun provideHeapAnalytics(
    application: Application,
    heapAnalyticsProvider: HeapAnalyticsManager.AnalyticsSink
): HeapAnalyticsManager =
    HeapAnalyticsManager(application, "YOUR_HEAP_APP_ID", true, heapAnalyticsProvider).initialize()

private fun provideFirebaseAnalytics(
    application: Application
): FirebaseAnalyticsManager =
    FirebaseAnalyticsManager(application).initialize()

/**
 * The two fixed strings go first, app key then signature, followed by the survey storage, topics
 * publisher and provider.
 */
private fun provideApptentiveAnalytics(
    surveyStateStorage: ToggleHandler,
    surveyTopicsPublisher: FlowProvider,
    apptentiveAnalyticsProvider: ApptentiveAnalyticsManager.AnalyticsProvider
): ApptentiveAnalyticsManager =
    ApptentiveAnalyticsManager(
        "YOUR_APPTENTIVE_APP_KEY",
        "YOUR_APPTENTIVE_APP_SIGNATURE",
        surveyStateStorage,
        surveyTopicsPublisher,
        apptentiveAnalyticsProvider
    ).initialize()

private fun provideApptentiveAnalyticsProvider(
    application: Application
): ApptentiveAnalyticsManager.AnalyticsProvider =
    ApptentiveAnalyticsProvider(application)

private fun provideShipBookAnalytics(
    shipBookAnalyticsProvider: ShipBookAnalyticsManager.AnalyticsProvider,
    featureFlagManager: IFeatureFlagManager,
    serviceFlagTopicsPublisher: ServiceFlagTopics
): ShipBookAnalyticsManager =
    ShipBookAnalyticsManager(shipBookAnalyticsProvider, featureFlagManager, serviceFlagTopicsPublisher)

private fun provideBrazeAnalytics(
    application: Application,
    stringResolver: (Int) -> String
): IBrazeAnalyticsManager =
    BrazeAnalyticsManager(application, stringResolver).initialize()

/**
 * Arguments reach CompositeAnalyticsManager in this order: Firebase, Heap, Apptentive, ShipBook,
 * Braze.
 */
private fun provideAnalyticsManager(
    firebaseAnalytics: FirebaseAnalyticsManager,
    heapAnalytics: HeapAnalyticsManager,
    apptentiveAnalytics: ApptentiveAnalyticsManager,
    shipBookAnalytics: ShipBookAnalyticsManager,
    brazeAnalytics: IBrazeAnalyticsManager
): IAnalyticsManager =
    CompositeAnalyticsManager(firebaseAnalytics, heapAnalytics, apptentiveAnalytics, shipBookAnalytics, brazeAnalytics)

private fun provideUserSessionManager(
    authModel: IAuthModel,
    currentUnitAgreementStorage: CurrentAgreementStorage,
    brazeAnalytics: IBrazeAnalyticsManager,
    analyticsManager: IAnalyticsManager,
    errorManager: IErrorManager
): UserSessionManager =
    UserSessionManager(authModel, currentUnitAgreementStorage, brazeAnalytics, analyticsManager, errorManager)

/**
 * As a Scope extension it resolves Application, IAuthModel and Logger with get() itself; 914 and
 * the FeatureFlag.getKeys() list are passed as they stand to FeatureFlagManager.
 */
private fun Scope.provideFeatureFlagManager(): IFeatureFlagManager {
    val featureFlagManager = FeatureFlagManager(
        "YOUR_FEATURE_FLAG_MOBILE_KEY",
        get<Application>(),
        914,
        FeatureFlag.getKeys(),
        get<IAuthModel>(),
        get<Logger>()
    )
    // bindFlags runs before the manager is returned, so no consumer gets the manager before that
    // call; ShipBook and ErrorManager also resolve ServiceFlagTopics.
    get<ServiceFlagTopics>().bindFlags(featureFlagManager)
    return featureFlagManager
}

private fun provideResidentFeatureFlags(
    featureFlagManager: IFeatureFlagManager
): IResidentFeatureFlags =
    ResidentFeatureFlags(featureFlagManager)

/**
 * After construction startObserving() is called once and its result, cast to IDeviceTokenManager,
 * is bound; Build.MANUFACTURER and Build.MODEL are read when the single is first created.
 */
private fun provideDeviceTokenManager(
    userDevicesApi: IUserDevicesApi,
    currentUserUnitAgreementStorage: ICurrentUserUnitAgreementStorage,
    loginSettingsStorage: LoginSettingsStorage,
    analyticsManager: IAnalyticsManager,
    deviceTokenStorage: DeviceTokenStorage,
    authModel: IAuthModel,
    ioScheduler: Scheduler,
    uiScheduler: Scheduler,
    responseParser: ResponseParser
): IDeviceTokenManager =
    ResidentDeviceTokenManager(
        userDevicesApi,
        currentUserUnitAgreementStorage,
        loginSettingsStorage,
        analyticsManager,
        deviceTokenStorage,
        authModel,
        ioScheduler,
        uiScheduler,
        responseParser,
        false,
        Build.MANUFACTURER,
        Build.MODEL,
        "1.5.9"
    ).startObserving() as IDeviceTokenManager

/**
 * TimeZone.getDefault() is read when Koin first builds this single, and Locale.US is passed rather
 * than the device locale; every formatter provider below follows the same pattern.
 */
private fun provideDateShortMonthDayYear(): DateFormat =
    DateFormats.shortMonthDayYear(TimeZone.getDefault(), Locale.US)

private fun provideDateShortMonthDay(): DateFormat =
    DateFormats.shortMonthDay(TimeZone.getDefault(), Locale.US)

private fun provideDateMonthDay(): DateFormat =
    DateFormats.monthDay(TimeZone.getDefault(), Locale.US)

/**
 * The dateShortMonth qualifier maps to DateFormats.monthAbbrev.
 */
private fun provideDateShortMonth(): DateFormat =
    DateFormats.monthAbbrev(TimeZone.getDefault(), Locale.US)

private fun provideDateDay(): DateFormat =
    DateFormats.dayOfMonth(TimeZone.getDefault(), Locale.US)

/**
 * The time qualifier maps to DateFormats.time12h.
 */
private fun provideTime(): DateFormat =
    DateFormats.time12h(TimeZone.getDefault(), Locale.US)

private fun provideDateWeekday(): DateFormat =
    DateFormats.weekday(TimeZone.getDefault(), Locale.US)

private fun provideDateTime(): DateFormat =
    DateFormats.dateTime(TimeZone.getDefault(), Locale.US)

private fun provideDateWeekdayMonthDay(): DateFormat =
    DateFormats.weekdayMonthDay(TimeZone.getDefault(), Locale.US)

/**
 * dateWeekdayMonthDayYear maps to DateFormats.weekdayLongDate.
 */
private fun provideDateWeekdayMonthDayYear(): DateFormat =
    DateFormats.weekdayLongDate(TimeZone.getDefault(), Locale.US)

/**
 * dateMonthDayYear maps to DateFormats.longDate.
 */
private fun provideDateMonthDayYear(): DateFormat =
    DateFormats.longDate(TimeZone.getDefault(), Locale.US)

private fun provideDateShortMonthYear(): DateFormat =
    DateFormats.monthYear(TimeZone.getDefault(), Locale.US)

/**
 * compactDate maps to DateFormats.numericDate, while shortDate below uses DateFormats.shortDate.
 */
private fun provideCompactDate(): DateFormat =
    DateFormats.numericDate(TimeZone.getDefault(), Locale.US)

private fun provideShortDate(): DateFormat =
    DateFormats.shortDate(TimeZone.getDefault(), Locale.US)

private fun provideNotificationTopicsPublisher(): EndpointProvider = NotificationTopics()

/**
 * Builds nothing: it casts the NotificationTopics single, so it works only while
 * NotificationTopics also implements EndpointSource, and otherwise throws on first request.
 */
private fun provideNotificationTopics(
    publisher: EndpointProvider
): EndpointSource = publisher as EndpointSource

private fun provideNotificationRouter(
    moshi: Moshi,
    logger: Logger,
    context: Context,
    notificationTopicsPublisher: EndpointProvider,
    residentServicesTopicsPublisher: ResidentTopicsPublisher
): EntryStore =
    NotificationRouter(moshi, logger, context, notificationTopicsPublisher, residentServicesTopicsPublisher)

private fun provideBiometricLockSource(
    context: Context,
    ioScheduler: Scheduler,
    uiScheduler: Scheduler,
    errorParser: ErrorParser
): BiometricLockSource =
    PlacesSuggestionsSource(context, ioScheduler, uiScheduler, errorParser)

private fun provideMaintenanceSettingsManager(
    maintenanceSettingsStorage: MaintenanceSettingsStorage
): ProgressController =
    RequestStepProvider(maintenanceSettingsStorage)

private fun provideAppShortcutsManager(
    authModel: IAuthModel,
    featureFlagManager: IFeatureFlagManager,
    loginSettingsStorage: LoginSettingsStorage,
    loginSettingsModel: ILoginSettingsModel,
    paymentSettingsStorage: IPaymentSettingsStorage,
    paymentSettingsModel: IPaymentSettingsModel,
    navigationManager: IResidentMainNavigationManager,
    application: Application
): AppShortcutsManager =
    AppShortcutsManager(
        authModel,
        featureFlagManager,
        loginSettingsStorage,
        loginSettingsModel,
        paymentSettingsStorage,
        paymentSettingsModel,
        navigationManager,
        AppShortcutsManager.ShortcutIntentBuilder(application)
    )

private fun provideAppShortcuts(
    appShortcutsManager: AppShortcutsManager
): IAppShortcutsManager = appShortcutsManager.start()

private fun provideShortcutsRegistry(
    appShortcutsManager: AppShortcutsManager
): Requirements.Checker = appShortcutsManager

/* Out of the build until a type named AgreementMapper exists (declared nowhere; nothing injects it)
private fun provideShortcutsHost(
    appShortcutsManager: AppShortcutsManager
): AgreementMapper = appShortcutsManager
*/

private fun Scope.provideSystemBiometricsManager(
    biometricManager: IBiometricManager
): ISystemBiometricsManager =
    BiometricEnrollmentChecker(
        biometricManager,
        false,
        { get<InstallStorage>().getFlag("HiddenDebugMenuFragment:mockBiometricsIsEnabled") }
    )

private fun provideAppBiometricsManager(
    systemBiometricsManager: ISystemBiometricsManager,
    installStorage: InstallStorage
): IAppBiometricsManager =
    AppBiometricsManager(systemBiometricsManager, installStorage, TimeProvider)

private fun provideAppBiometrics(
    appBiometricsManager: IAppBiometricsManager
): AppBiometrics = AppBiometricsController(appBiometricsManager)

private fun provideGeocodingManager(
    context: Context,
    locale: Locale,
    logger: Logger
): IGeocodingManager =
    GeocodingManager(context, locale, logger)

private fun provideCreditCardValidator(): ICreditCardValidator =
    CreditCardValidator as ICreditCardValidator

/**
 * BrandedViewInterceptor is always added, and first; TextDescriptionInterceptor is passed as a
 * lambda to addInterceptorIfEnabled, so whether it is built and added is left to that helper.
 */
private fun provideViewPump(): ViewPump =
    ViewPump.builder()
        .addInterceptor(BrandedViewInterceptor())
        .addInterceptorIfEnabled { TextDescriptionInterceptor() }
        .build()

private fun provideSuccessMessageSource(
    topic: SuccessMessageTopic
): SuccessMessageSource = topic

private fun provideSuccessMessageSink(
    topic: SuccessMessageTopic
): SuccessMessageSink = topic

/**
 * The lambda resolves IFeatureFlagManager and checks NETWORK_CONNECTIVITY_BANNER each time
 * NetworkAvailabilityManager calls it, so the current flag value is used rather than one captured
 * at creation.
 */
private fun Scope.provideNetworkAvailabilityManager(
    context: Context,
    logger: Logger
): INetworkAvailabilityManager =
    NetworkAvailabilityManager(
        context,
        logger,
        { get<IFeatureFlagManager>().isFlagEnabled(FeatureFlag.NETWORK_CONNECTIVITY_BANNER) }
    )
