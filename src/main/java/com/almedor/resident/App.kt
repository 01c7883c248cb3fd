/*
 * Sets up the process at launch by bringing up the security provider, Firebase, crash reporting,
 * Places and the Koin container, and then starting app-wide services and state. The two lateinit
 * fields are filled from the container before the lifecycle callbacks are registered, so the
 * callbacks always find them set. Each started activity is checked and may have the biometrics
 * check screen started on top of it. When the whole process goes to the background, the time is
 * stored in the install storage.
 */
package com.almedor.resident

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.api.ProfileQuery
import app.api.module as serviceModule
import app.api2.module as apiModule
import app.branding.ThemeBase
import com.almedor.resident.activity.security.BiometricsCheckActivity
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.libraries.places.api.Places
import com.google.firebase.FirebaseApp
import app.core.ActivityChecker
import app.core.DeviceTokenRegistry
import app.core.FileManager
import app.core.ShortcutManagerHelper
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.performance.AppStartMetrics
import app.di3.appModule
import app.di3.ReportingService
import app.di3.UserPropertiesTracker
import app.di3.reset
import app.network.di.networkModule
import app.notification.NotificationChannelManager
import observability.AppSubsystem
import observability.BreadcrumbFilter
import publishers.PublisherModule
import app.session2.InstallStorage
import app.session2.getStorageModule
import app.viewmodels.ViewModelFactories
import com.google.android.gms.security.ProviderInstaller
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named

class App : Application(), DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Decides, for each started activity, whether the biometrics check screen is launched; it is
     * set in initDependencies.
     */
    private lateinit var mBiometricsPromptCondition: ActivityChecker
    private lateinit var mInstallStorage: InstallStorage


    override fun onCreate() {
        // This call comes before super and pairs with the post-create call at the end, so the
        // startup timing covers all of onCreate.
        AppStartMetrics.onApplicationCreate(this)
        super<Application>.onCreate()

        updateSecurityProvider()
        // FirebaseInitProvider does this before onCreate on a device; Robolectric starts no
        // providers. initializeApp keeps the default app when it is already there.
        FirebaseApp.initializeApp(this)

        initSentry()
        initPlaces()
        // Every init step after this one resolves objects from Koin, so it must run before them.
        initDependencies()
        registerLifecycleObservers()
        initInstallTracking()
        initAppSubsystem()
        initLibrarySubsystem()
        initAppState()
        AppStartMetrics.onApplicationPostCreate(this)
    }

    private fun initAppState() {
        val fileManager = get<FileManager>()
        // Runs on every process start, after Koin is up, because the file manager comes from the
        // container.
        fileManager.reset()
    }

    private fun initInstallTracking() {
        val tracker = get<InstallStorage>()
        // The stored night mode is applied while the application is being created, before any
        // activity exists.
        ThemeBase().setNightMode(tracker.getAppDefaultNightMode())
    }

    private fun initDependencies() {
        startKoin {
            configureKoin(this@App, this)
        }

        // Resolved here so these instances are created at startup
        val deviceTokenRegistry = get<DeviceTokenRegistry>()
        val userPropertiesTracker = get<UserPropertiesTracker>()
        val shortcutManagerHelper = get<ShortcutManagerHelper>()
        val profileService = get<ProfileQuery>()
        val brazeQualifier = named("brazeAnalytics")
        // The qualifier selects the ReportingService binding registered under this name.
        val brazeAnalyticsManager = get<ReportingService>(brazeQualifier)
        mBiometricsPromptCondition = get<ActivityChecker>()
        mInstallStorage = get<InstallStorage>()
    }

    private fun configureKoin(app: App, options: KoinApplication) {
        options.androidContext(app.applicationContext)
        // All modules are loaded in one call; any definition that initDependencies resolves must
        // be in one of them, or startup fails.
        options.modules(
            apiModule,
            appModule,
            networkModule,
            serviceModule,
            getStorageModule(),
            ViewModelFactories.viewModelModule,
            PublisherModule
        )
    }

    private fun initSentry() {
        SentryAndroid.init(this) {
            options -> configureSentry(options)
        }
    }

    private fun configureSentry(options: SentryAndroidOptions) {
        // Every breadcrumb passes through this filter, which can change or drop it before Sentry
        // records it.
        options.beforeBreadcrumb = BreadcrumbFilter()
    }

    private fun registerLifecycleObservers() {
        // The process-wide owner reports onStop only when the app as a whole goes to the
        // background, not for each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        registerActivityLifecycleCallbacks(this)
    }

    private fun initAppSubsystem() {
        AppSubsystem.initialize(this)
    }

    private fun initLibrarySubsystem() {
        NotificationChannelManager.initialize(this)
    }

    private fun initPlaces() {
        Places.initializeWithNewPlacesApiEnabled(this, "YOUR_PLACES_API_KEY")
    }

    private fun updateSecurityProvider() {
        try {
            // Play services errors are swallowed, so startup goes on with the existing provider
            // when the update cannot be made.
            ProviderInstaller.installIfNeeded(this)
        } catch (e: GooglePlayServicesRepairableException) {
            // ignored
        } catch (e: GooglePlayServicesNotAvailableException) {
            // ignored
        }
    }

    /* ActivityLifecycleCallbacks */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Runs on every activity start, including returns from the background; when the checker
        // accepts the activity, the biometrics screen is started on top of it.
        if (mBiometricsPromptCondition.isActivityValid(activity)) {
            activity.startActivity(BiometricsCheckActivity.createIntent(activity))
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /* DefaultLifecycleObserver */
    override fun onStop(owner: LifecycleOwner) {
        // The time is wall-clock milliseconds, so the stored value follows changes to the device
        // clock.
        mInstallStorage.setTimeAppLastBackgrounded(System.currentTimeMillis())
    }
}
