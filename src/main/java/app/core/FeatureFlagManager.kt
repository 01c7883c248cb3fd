/*
 * Wraps a LaunchDarkly client whose context follows the account id read from
 * mAuthModel.elapsedTime. Construction builds a context and starts a one-time client
 * initialization. Every later auth status emission or setUpdateListener call rebuilds the context
 * and either identifies the client with it or, while no client is set, stores it for the client
 * setter to apply. Changes to the configured flag keys are re-emitted on a PublishSubject, and
 * flag reads return the caller's default until a client is set.
 */
package app.core

import android.app.Application
import app.auth.support.ScrubbingLogger
import app.auth.support.ScrubbingLogger.ScrubBypassMode.SKIP_SCRUBBER_SENSITIVE_LOCAL_DEV_ONLY
import app.batchupload.UploadState
import com.launchdarkly.sdk.ContextBuilder
import com.launchdarkly.sdk.ContextKind
import com.launchdarkly.sdk.LDContext
import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LDConfig
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

/**
 * This just centralizes the entire LaunchDarkly SDK behind this class
 */
class FeatureFlagManager(
    // The mobile key for the LaunchDarkly Client
    private val mLaunchDarklyMobileKey: String,
    private val mApplication: Application,
    private val mBuildNumber: Int,
    // Keys of the feature flags whose changes are forwarded
    private val mFeatureFlags: List<String>,
    private val mAuthModel: UploadState,
    private val mLogger: ScrubbingLogger,
    private val mLDClientFactory: () -> LDClient = { LDClient.get() },
    // Allows overriding the creation of the context builder
    private val mLDContextBuilderFactory: (id: String) -> ContextBuilder = { contextId ->
        LDContext.builder(contextId)
            .kind(ContextKind.DEFAULT)
    },
    // Allows overriding how the LDClient is initialized
    private val mLDClientInit: (app: Application,
                                mobileKey: String,
                                context: LDContext) -> Future<LDClient> =
        { app: Application, mobileKey: String, context: LDContext ->
            CompletableFuture.supplyAsync {
                LDClient.init(
                    app,
                    LDConfig.Builder(LDConfig.Builder.AutoEnvAttributes.Enabled).mobileKey(mobileKey).build(),
                    context,
                    0
                )
            }
        }
) : FeatureFlagManager2, FeatureFlagChangeListener {

    // Exposes only boolean writes, so an updater can add flags to the context but cannot change
    // its key, kind or anonymity.
    private class FlagContextAttributesWrapper(private val builder: ContextBuilder) :
        FeatureFlagManager2.FlagContextAttributes {
        // Forwards boolean attributes to the context builder
        override fun putBoolean(key: String, value: Boolean) {
            builder.set(key, value)
        }
    }

    // A PublishSubject replays nothing, so subscribers receive only flag keys emitted after they
    // subscribe.
    private var mFlagSubject: PublishSubject<String> = PublishSubject.create()
    // Stays null until setUpdateListener; while null, signed-in contexts carry only the key and
    // buildNumber.
    private var mFlagContextUpdater: ((FeatureFlagManager2.FlagContextAttributes) -> Unit)? = null
    // Holds the most recent context built while no client was set but initialization had already
    // been started; the client setter identifies with it.
    private var mLDContextDeferredSetter: LDContext? = null

    // The LaunchDarkly client, set once initialization finishes
    private var mLDClient: LDClient? = null

    // Subscription of the one-time client initialization
    private var mClientInitSubscription: Disposable? = null

    // Subscription to auth state changes
    private var mAuthSubscription: Disposable? = null

    // Setting the client applies a context saved while it was still initializing
    private var mLDClientSingleton: LDClient?
        get() = mLDClient
        // Because the getter reads mLDClient, the null check and identify below see the client
        // just assigned; assigning null leaves the saved context unapplied.
        private set(newClient) {
            mLDClient = newClient
            val deferredContext = mLDContextDeferredSetter
            if (deferredContext != null) {
                mLogger.debug(
                    "FeatureFlagManager",
                    "LDClient setter - The context is $deferredContext",
                    SKIP_SCRUBBER_SENSITIVE_LOCAL_DEV_ONLY
                )
                mLogger.info(
                    "FeatureFlagManager",
                    if (mLDClientSingleton == null) "LDClient is null, NOT applying saved LDContext" else "Applying saved LDContext to LDClient"
                )
                mLDClientSingleton?.identify(deferredContext)
            }
        }

    override fun setUpdateListener(updater: (FeatureFlagManager2.FlagContextAttributes) -> Unit) {
        mFlagContextUpdater = updater
        // Rebuilds the context right away so the new updater's attributes reach the client, or the
        // deferred slot, for the current account.
        notifyLDAuth(mAuthModel.elapsedTime)
    }

    private fun notifyLDAuth(accountId: Long) {
        // Example: account 42 gives key bldm-42, a non-anonymous context with buildNumber and the
        // updater's booleans; account 0 gives an anonymous bldm-0 context with only buildNumber.
        val key = "bldm-$accountId"
        val builder: ContextBuilder = mLDContextBuilderFactory(key)
            .anonymous(accountId == 0L)
            .set("buildNumber", mBuildNumber)
        if (accountId != 0L) {
            // Let the registered updater add its attributes for signed-in accounts
            mFlagContextUpdater?.invoke(FlagContextAttributesWrapper(builder))
        }
        val ldContext = builder.build()

        // When the LDClient isn't initialized
        if (mLDClientSingleton == null) {
            // Initialization starts only once; later contexts are applied when the client is set
            if (mClientInitSubscription == null) {
                mLogger.debug(
                    "FeatureFlagManager",
                    "Initialize - The context is $ldContext",
                    SKIP_SCRUBBER_SENSITIVE_LOCAL_DEV_ONLY
                )

                // No scheduler is set, so this chain runs on the calling thread and future.get()
                // blocks it until initialization returns or throws. A throw goes to the error
                // callback and leaves the client unset, and later calls then only defer their
                // contexts.
                mClientInitSubscription = Single.just(ldContext)
                    .map { context: LDContext -> mLDClientInit(mApplication, mLaunchDarklyMobileKey, context) }
                    .map { future: Future<LDClient> -> future.get() }
                    .subscribe(
                        { client: LDClient ->
                            mLogger.info("FeatureFlagManager", "Initializing LDClient")

                            // The stored client comes from mLDClientFactory, not from the value
                            // the future returned, and storing it through the property also
                            // applies any deferred context.
                            mLDClientSingleton = mLDClientFactory()

                            // If the client exists after initializing, register a flag listener
                            for (featureFlag in mFeatureFlags) {
                                // Each key gets this manager as listener and is pushed through
                                // onFeatureFlagChange once right away; subscribers only see that
                                // if they subscribed before this callback runs.
                                mLDClientSingleton?.registerFeatureFlagListener(
                                    featureFlag,
                                    this
                                )
                                // Immediately notify of flag status
                                onFeatureFlagChange(featureFlag)
                            }
                            if (mLDClientSingleton == null) mLogger.info(
                                "FeatureFlagManager",
                                "LDClient is null after initialization"
                            ) else mLogger.info(
                                "FeatureFlagManager",
                                "Successfully initialized LDClient"
                            )
                        },
                        { throwable: Throwable ->
                            mLogger.report(
                                throwable,
                                "FeatureFlagManager",
                                "Failed initializing LDClient"
                            )
                        }
                    )
            } else {
                mLogger.debug(
                    "FeatureFlagManager",
                    "Update Later - The context is $ldContext",
                    SKIP_SCRUBBER_SENSITIVE_LOCAL_DEV_ONLY
                )
                mLDContextDeferredSetter = ldContext
            }
        } else {
            // The LDClient is ready, apply immediately
            updateContext(ldContext)
        }
    }

    // Identifies the client with the given context, if a client is set
    private fun updateContext(context: LDContext): Future<Void>? {
        mLogger.debug(
            "FeatureFlagManager",
            "Update - The context is $context",
            SKIP_SCRUBBER_SENSITIVE_LOCAL_DEV_ONLY
        )
        val client = mLDClientSingleton
        if (client == null) {
            mLogger.debug(
                "FeatureFlagManager",
                "LDClient is null, NOT updating with new context"
            )
            return null
        }
        mLogger.debug("FeatureFlagManager", "Updating LDClient with new context")
        // Returns the Future from identify so createSyncObservable can wait on it; notifyLDAuth
        // discards it.
        return client.identify(context)
    }

    // Emits this manager once the flags were refreshed for the current account
    override fun createSyncObservable(): Observable<FeatureFlagManager> =
        Observable.create { emitter ->
            try {
                mLogger.info(
                    "FeatureFlagManager",
                    "Syncing feature flags for account ${mAuthModel.elapsedTime}"
                )
                // Builds the same context as notifyLDAuth but bypasses the deferred slot: with no
                // client, updateContext returns null and nothing waits.
                val accountId = mAuthModel.elapsedTime
                val context = mLDContextBuilderFactory("bldm-$accountId")
                    .anonymous(accountId == 0L)
                    .set("buildNumber", mBuildNumber)
                if (accountId != 0L) {
                    mFlagContextUpdater?.invoke(FlagContextAttributesWrapper(context))
                }
                // get() blocks the subscribing thread until identify completes; failures from it
                // are caught below and only logged.
                updateContext(context.build())?.get()
                mLogger.info("FeatureFlagManager", "After syncing feature flags")
            } catch (e: Exception) {
                mLogger.info("FeatureFlagManager", "Exception syncing feature flags: $e")
            }
            // Emits and completes on success and on failure alike, so subscribers cannot tell
            // whether the flags actually refreshed.
            emitter.onNext(this)
            emitter.onComplete()
        }

    // Re-identifies with the current account whenever the auth state emits
    private fun notifyAccountChanged(enabled: Boolean) {
        // The enabled value is not read; the account id is fetched again from mAuthModel.
        notifyLDAuth(mAuthModel.elapsedTime)
    }

    override fun onFeatureFlagChange(flagKey: String) {
        // Forward the flag event to whoever is listening
        if (mFeatureFlags.contains(flagKey)) {
            // Keys not listed in mFeatureFlags are dropped, which also filters out listener
            // callbacks for any other flags.
            getFlagSubject().onNext(flagKey)
        }
    }

    override fun getFlagSubject(): PublishSubject<String> = mFlagSubject

    override fun getFlagValue(featureFlagKey: String, defaultValue: Boolean): Boolean {
        val client = mLDClientSingleton
        return if (client != null) {
            // With no client yet, for example before initialization finishes or after it failed,
            // the default is returned.
            client.boolVariation(featureFlagKey, defaultValue)
        } else defaultValue
    }

    // Declared after every property, so all fields are initialized before this block starts
    // initialization; Kotlin runs initializers and init blocks in source order.
    init {
        notifyLDAuth(mAuthModel.elapsedTime)
        mAuthSubscription = mAuthModel.status.subscribe { enabled ->
            this.notifyAccountChanged(
                enabled as Boolean
            )
        }
    }
}
