package com.almedor.resident

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.api.ProfileQuery
import app.api.ServiceModule
import app.api2.ApiModule
import app.branding.ThemeBase
import com.almedor.resident.activity.security.BiometricsCheckActivity
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.libraries.places.api.Places
import app.core.ActivityChecker
import app.core.DeviceTokenRegistry
import app.core.FileManager
import app.core.ShortcutManagerHelper
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.performance.AppStartMetrics
import app.di3.AppModule
import app.di3.ReportingService
import app.di3.UserPropertiesTracker
import manager.reset
import app.network.di.NetworkModule
import app.notification.NotificationChannelManager
import observability.AppSubsystem
import observability.BreadcrumbFilter
import publishers.PublisherModule
import app.session2.InstallStorage
import storage.getStorageModule
import app.viewmodels.ViewModelFactories

class App : Application(), DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    private lateinit var mBiometricsPromptCondition: ActivityChecker
    private lateinit var mInstallStorage: InstallStorage


    /**
     * AppStartMetrics calls bracket the whole of onCreate, so the first comes before
     * super.onCreate and the last comes after every step.
     */
    override fun onCreate() {
        AppStartMetrics.onApplicationCreate(this)
        super.onCreate()

        updateSecurityProvider()

        initSentry()
        initPlaces()
        // Must run before the steps below: install tracking and app state resolve instances from
        // the container, and the lifecycle callbacks read fields set here.
        initDependencies()
        // Registered after initDependencies because onActivityStarted and onStop read lateinit
        // fields. An earlier callback would throw UninitializedPropertyAccessException.
        registerLifecycleObservers()
        initInstallTracking()
        initAppSubsystem()
        initLibrarySubsystem()
        initAppState()
        AppStartMetrics.onApplicationPostCreate(this)
    }

    private fun initAppState() {
        val fileManager = qf.a_2.a(this).c().i().g(FileManager::class, null, null) as FileManager
        reset(fileManager)
    }

    private fun initInstallTracking() {
        val tracker = qf.a_2.a(this).c().i().g(InstallStorage::class, null, null) as InstallStorage
        ThemeBase().setInstallTime(tracker.getInstallTime())
    }

    private fun initDependencies() {
        // The modules are registered in this block, so it must finish before any lookup below.
        Bf.b_2.b {
            configureKoin(this@App, this)
        }

        // Resolved here so these instances are created at startup
        val deviceTokenRegistry = qf.a_2.a(this).c().i().g(DeviceTokenRegistry::class, null, null) as DeviceTokenRegistry
        val userPropertiesTracker = qf.a_2.a(this).c().i().g(UserPropertiesTracker::class, null, null) as UserPropertiesTracker
        val shortcutManagerHelper = qf.a_2.a(this).c().i().g(ShortcutManagerHelper::class, null, null) as ShortcutManagerHelper
        val profileService = qf.a_2.a(this).c().i().g(ProfileQuery::class, null, null) as ProfileQuery
        val brazeQualifier = Hf.b_2.b("brazeAnalytics")
        val brazeAnalyticsManager = qf.a_2.a(this).c().i().g(ReportingService::class, brazeQualifier, null) as ReportingService
        // Kept in fields because the lifecycle callbacks use them long after startup.
        mBiometricsPromptCondition = qf.a_2.a(this).c().i().g(ActivityChecker::class, null, null) as ActivityChecker
        mInstallStorage = qf.a_2.a(this).c().i().g(InstallStorage::class, null, null) as InstallStorage
    }

    private fun configureKoin(app: App, options: zf.b_2) {
        // The application context is passed, so the container never holds a reference to a single
        // Activity.
        rf.a_2.a(options, app.applicationContext)
        options.g(
            ApiModule.module,
            AppModule.appModule,
            NetworkModule.networkModule,
            ServiceModule.module,
            getStorageModule(),
            ViewModelFactories.viewModelModule,
            PublisherModule.module
        )
    }

    private fun initSentry() {
        SentryAndroid.init(this) {
            options -> configureSentry(options)
        }
    }

    private fun configureSentry(options: SentryAndroidOptions) {
        // Every breadcrumb passes through this filter before Sentry records it.
        options.beforeBreadcrumb = BreadcrumbFilter()
    }

    private fun registerLifecycleObservers() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        registerActivityLifecycleCallbacks(this)
    }

    private fun initAppSubsystem() {
        AppSubsystem.initialize(this)
    }

    private fun initLibrarySubsystem() {
        NotificationChannelManager.createChannels(this)
    }

    private fun initPlaces() {
        Places.initializeWithNewPlacesApiEnabled(this, "YOUR_PLACES_API_KEY")
    }

    /**
     * Play services failures are swallowed so startup continues on devices where Play services is
     * missing or needs repair.
     */
    private fun updateSecurityProvider() {
        try {
            u7.a_2.a(this)
        } catch (e: GooglePlayServicesRepairableException) {
            // ignored
        } catch (e: GooglePlayServicesNotAvailableException) {
            // ignored
        }
    }

    /* ActivityLifecycleCallbacks */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    /**
     * Runs on every activity start, so the biometric check opens from whichever activity the
     * checker accepts.
     */
    override fun onActivityStarted(activity: Activity) {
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
        // ProcessLifecycleOwner stops only when the whole app leaves the foreground, not per
        // activity, so this records when the app was last left.
        mInstallStorage.updateLastActiveTime(System.currentTimeMillis())
    }
}
