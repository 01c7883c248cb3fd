/*
 * Coordinates an analytics tracking runtime: each public entry point takes a fair lock, asks
 * SessionController for a state update, and then either builds a TrackingContext (when a new
 * session started) or posts the update without one to the source-callback TaskQueue. Supporting
 * services are built from providers through Lazy holders, so none exists until first use.
 * startRecording applies entitlement limits, may start the upload coordinator, and registers
 * visibility and activity listeners; those listeners turn lifecycle changes into launch tasks for
 * the registered sources. Several calls log and return early while the session state still equals
 * State.default.
 */
package app.settings2

import api.ActivityInfo
import api.AppStateListener
import api.TrackingApi
import com.google.protobuf.Timestamp
import concurrency.Blocking
import entitlement.EntitlementService
import features.EntitlementFeature
import integration.ContentsquareIntegration
import app.track.InteractionMessage
import io.heap.core.Options
import io.heap.core.api.plugin.contract.RuntimeBridge
import io.heap.core.api.plugin.contract.Source
import io.heap.core.common.proto.CommonProtos
import io.heap.core.common.proto.TrackProtos
import java.util.Date
import java.util.concurrent.locks.ReentrantLock
import kotlin.Lazy
import lifecycle.ActivityLifecycle
import lifecycle.AppVisibility
import listeners.Listener
import listeners.ListenerProvider
import logging.Logger
import pageview.Pageview
import pageview.PageviewProperties
import pageview.SourceInfo
import services.CacheStore
import services.DataUploader
import services.InfoBuilder
import services.PruneService
import services.StateStoreService
import services.UploadCoordinator
import services.UploaderOperations
import app.session.SessionController
import sources.SourceManager
import app.state.State
import app.state.UpdateResults
import transform.TrackingContext
import transform.TransformPipeline
import app.proto.ProtoConverter
import app.proto.RandomTokenGenerator
import app.proto.TaskQueue

/**
 * Each constructor argument is a provider rather than a ready service; the class wraps each in a
 * Lazy, so building a coordinator creates no service. Both TaskQueue parameters default to a fresh
 * TaskQueue per instance unless the caller supplies shared ones.
 */
@Suppress("LongParameterList")
class TrackingCoordinator(
    stateStoreServiceProvider: StateStoreService.Provider,
    dataStorePruneServiceProvider: PruneService.Provider,
    dataStoreSdkOperationsProvider: CacheStore.Provider,
    dataStoreUploaderOperationsProvider: UploaderOperations.Provider,
    infoBuilderProvider: InfoBuilder.Provider,
    dataUploaderServiceProvider: DataUploader.Provider,
    uploadCoordinatorServiceProvider: UploadCoordinator.Provider,
    syncTransformPipeline: TransformPipeline,
    asyncTransformPipeline: TransformPipeline,
    contentsquareExternalIntegrationProvider: ContentsquareIntegration,
    sourceCallbacksExecutor: TaskQueue = TaskQueue(),
    persistenceExecutor: TaskQueue = TaskQueue(),
    entitlementServiceProvider: EntitlementService.Provider
) : TrackingApi, ListenerProvider {
    private val dataUploaderProvider = dataUploaderServiceProvider
    /**
     * The sync pipeline runs on the caller's thread inside createTrackingContext, before the
     * context is attached to any queued update.
     */
    private val syncTransformPipeline = syncTransformPipeline
    private val asyncTransformPipeline = asyncTransformPipeline
    private val contentsquareIntegration = contentsquareExternalIntegrationProvider
    /**
     * This same TaskQueue instance is handed to SourceManager and receives update, listener,
     * user-property and component-transition tasks.
     */
    private val sourceCallbacksExecutor = sourceCallbacksExecutor
    private val persistenceExecutor = persistenceExecutor

    /**
     * lazy(...) with only an initializer uses Kotlin's synchronized mode, so each service is
     * created at most once even when first touched from several threads at the same time.
     */
    private val stateStoreLazy: Lazy<StateStoreService> = lazy(stateStoreInitializer(stateStoreServiceProvider))
    private val pruneServiceLazy: Lazy<PruneService> = lazy(pruneServiceInitializer(dataStorePruneServiceProvider))
    private val cacheStoreLazy: Lazy<CacheStore> = lazy(cacheStoreInitializer(dataStoreSdkOperationsProvider))
    private val uploaderOperationsLazy: Lazy<UploaderOperations> = lazy(uploaderOperationsInitializer(dataStoreUploaderOperationsProvider))
    private val infoBuilderLazy: Lazy<InfoBuilder> = lazy(infoBuilderInitializer(infoBuilderProvider))
    private val uploadCoordinatorLazy: Lazy<UploadCoordinator> =
        lazy(uploadCoordinatorInitializer(uploadCoordinatorServiceProvider))
    private val entitlementServiceLazy: Lazy<EntitlementService> =
        lazy(entitlementInitializer(entitlementServiceProvider))

    /**
     * Each of these getters reads Lazy.value, so the first read anywhere in the class is what
     * creates the underlying service.
     */
    private val entitlementService
        get() = entitlementServiceLazy.value

    private val infoBuilder
        get() = infoBuilderLazy.value

    private val stateStore
        get() = stateStoreLazy.value

    private val uploadCoordinatorService
        get() = uploadCoordinatorLazy.value

    private val pruneService
        get() = pruneServiceLazy.value

    private val cacheStore
        get() = cacheStoreLazy.value

    private val uploaderOperations
        get() = uploaderOperationsLazy.value

    /**
     * Building the controller reads stateStore and infoBuilder, so its first access also creates
     * those two services.
     */
    val sessionController: SessionController by lazy {
        SessionController(stateStore, infoBuilder)
    }

    val sourceManager: SourceManager by lazy {
        SourceManager(sourceCallbacksExecutor)
    }

    /**
     * Overrides no members of Listener; getListener returns this one shared instance on every
     * call.
     */
    private val listener =
        object : Listener {
        }

    /**
     * Registered by startRecording; on each visibility change it captures the current time and a
     * list of the registered sources before queuing, so the launch task works on sources as they
     * were at the change.
     */
    private val appStateListener: AppStateListener =
        object : AppStateListener {
            override fun onAppVisibilityChanged(state: AppVisibility.State) {
                val time = Date()
                val sources = sourceManager.sourcesByName
                // Copies only the map's values, presized to the map's size; the names are dropped.
                val sourcesList = ArrayList<Source>(sources.size).apply {
                    sources.forEach { (_, source) ->
                        add(source)
                    }
                }
                val runtimeBridges = sourceManager.sourceSet

                when (state) {
                    AppVisibility.State.VISIBILITY_STATE_APP_FOREGROUND -> {
                        sourceCallbacksExecutor.execute(ForegroundBackgroundLaunch(sourcesList, runtimeBridges, time))
                    }
                    AppVisibility.State.VISIBILITY_STATE_APP_BACKGROUND -> {
                        sourceCallbacksExecutor.execute(BackgroundLaunch(sourcesList, runtimeBridges, time))
                    }
                    else -> {
                        Logger.debug("SDK encountered an unknown app state.")
                    }
                }
            }
        }

    /**
     * Every activity change queues an ActivityLaunch holding a source snapshot, the activity and
     * the time of the change.
     */
    private val activityListener: ActivityLifecycle.Listener =
        object : ActivityLifecycle.Listener {
            override fun onActivityChanged(activity: ActivityInfo) {
                val sources = sourceManager.sourcesByName
                val sourcesList = ArrayList<Source>(sources.size).apply {
                    sources.forEach { (_, source) ->
                        add(source)
                    }
                }
                val runtimeBridges = sourceManager.sourceSet
                val time = Date()
                sourceCallbacksExecutor.execute(ActivityLaunch(sourcesList, runtimeBridges, activity, time))
            }
        }

    /**
     * Fair mode hands the lock to waiting threads roughly in arrival order, so concurrent calls
     * run their state updates in the order they queued.
     */
    private val lock: ReentrantLock = ReentrantLock(true)

    /**
     * Returns whatever the block returns and releases the lock in finally, even when the block
     * throws. The function is not inline, so callers leave the block with labelled returns such as
     * return@runLocked null and then use ?: return outside.
     */
    private fun <T> runLocked(block: () -> T): T {
        lock.lock()
        return try {
            block()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Both entitlements are looked up before any change. Unentitled options are downgraded one at
     * a time, and each downgrade logs a warning. For example, with neither entitlement and both
     * values non-default, the result has pruningLookBackWindowInDays set to 6 and
     * initialSessionMetadataOrNull reset to the companion's value.
     */
    private fun applyEntitlements(envId: String, options: Options): Options {
        val pruningWindowEntitled = entitlementService.isEntitled(
            envId,
            EntitlementFeature.PRUNING_WINDOW_OPTION
        )
        val initialSessionMetadataEntitled =
            entitlementService.isEntitled(
                envId,
                EntitlementFeature.INITIAL_METADATA_OPTION
            )
        var modifiedOptions = options

        // The copy forces pruningLookBackWindowInDays to 6 whenever o() returns anything other
        // than 6 and the environment lacks the pruning-window entitlement.
        if (options.o() != 6 && !pruningWindowEntitled) {
            modifiedOptions =
                options.copy(
                    pruningLookBackWindowInDays = 6
                )
            Logger.warn(
                "The pruningLookBackWindow option requires an entitlement. Please reach out to the support team if you require access to this option."
            )
        }

        // Metadata differing from the companion's default needs the entitlement.
        if (modifiedOptions.k() != Options.Companion.a() && !initialSessionMetadataEntitled) {
            // Copies from modifiedOptions, not options, so the pruning downgrade above is kept.
            modifiedOptions =
                modifiedOptions.copy(
                    initialSessionMetadataOrNull = Options.Companion.a()
                )
            Logger.warn(
                "The initialSessionMetadata option requires and entitlement. Please reach out to the support team if you require access to this option."
            )
        }

        return modifiedOptions
    }

    /**
     * Acts only when this update actually started recording. The interval is set before start is
     * called, so the coordinator begins with it in place.
     */
    private fun scheduleUpload(updateResults: UpdateResults) {
        if (updateResults.outcomes.recordingStarted) {
            val options = updateResults.current.options
            uploadCoordinatorService.setUploadInterval(
                (options.r() * 1000L).toLong()
            )
            uploadCoordinatorService.start(
                updateResults.current.environment.envId,
                dataUploaderProvider.create(infoBuilder, options.d()),
                uploaderOperations,
                sessionController
            )
        }
    }

    /**
     * toMap and toList build new collections, so sources registered or removed after this call do
     * not change what the queued task sees.
     */
    fun applyUpdate(
        updateResults: UpdateResults,
        timestamp: Date,
        trackingContext: TrackingContext?,
        pageview: SourceInfo? = null
    ) {
        postUpdate(
            updateResults,
            timestamp,
            sourceManager.sourcesByName.toMap(),
            sourceManager.sourceSet.toList(),
            trackingContext,
            pageview
        )
    }

    /**
     * Builds the context from the environment's ids and active session id, runs the sync pipeline
     * on it, and then posts the update with that context through applyUpdate. Callers therefore
     * must not call applyUpdate for the same update as well.
     */
    fun createTrackingContext(
        updateResults: UpdateResults,
        timestamp: Date,
        pageviewInfo: SourceInfo? = null
    ): TrackingContext {
        val environmentState = updateResults.current.environment
        val trackingContext =
            TrackingContext(environmentState.envId, environmentState.userId, environmentState.activeSession.id, timestamp)
        syncTransformPipeline.process(trackingContext)
        return trackingContext.also { applyUpdate(updateResults, timestamp, it, pageviewInfo) }
    }

    /**
     * The activityInfo and foreground defaults are evaluated at each call, so they describe the
     * app at the moment the update is queued, not when the task runs.
     */
    fun postUpdate(
        updateResults: UpdateResults,
        timestamp: Date,
        currentSources: Map<String, Source>,
        currentRuntimeBridges: List<RuntimeBridge>,
        trackingContext: TrackingContext?,
        pageview: SourceInfo? = null,
        activityInfo: ActivityInfo? = ActivityLifecycle.currentActivity(),
        foreground: Boolean = AppVisibility.isAppInForeground()
    ) {
        val updateTask =
            UpdateTask(
                updateResults,
                trackingContext,
                currentSources,
                currentRuntimeBridges,
                this,
                timestamp,
                foreground,
                activityInfo,
                pageview
            )
        sourceCallbacksExecutor.execute(updateTask)
    }

    override fun getListener(): Listener = listener

    /**
     * A started session gets a fresh context, and createTrackingContext posts the update itself;
     * otherwise the update is posted with a null context.
     */
    override fun setIdentity(identity: String, timestamp: Date) {
        runLocked {
            sessionController.setIdentity(identity, timestamp).let { update ->
                if (update.outcomes.sessionStarted) {
                    createTrackingContext(update, timestamp)
                } else {
                    applyUpdate(update, timestamp, null)
                }
            }
        }
    }

    /**
     * Works in two locked phases, with a pageview lookup between them that runs outside the lock.
     * Other calls can therefore change the session between the phases, while the task still uses
     * the update from the first phase.
     */
    override fun componentTransition(
        invisibleToVisibleComponents: List<String>,
        visibleToInvisibleComponents: List<String>,
        timestamp: Date,
        libraryInfo: SourceInfo?,
        pageview: Pageview?,
        timeMetadata: List<Any>?,
    ) {
        val stateUpdate =
            runLocked {
                if (sessionController.state == State.default) {
                    Logger.info(
                        "Heap.trackComponentTransition was called before Heap.startRecording and the component transition event will not be recorded.",
                    )
                    // Recording has not started, so the component transition is dropped without
                    // queuing anything.
                    return@runLocked null
                }
                if (invisibleToVisibleComponents.isEmpty() && visibleToInvisibleComponents.isEmpty()) {
                    Logger.info(
                        "Invisible-to-visible and visible-to-invisible component lists are both empty. Ignoring call to Heap.trackComponentTransition.",
                    )
                    return@runLocked null
                }
                // Only reached when recording has begun and at least one list is non-empty; its
                // update is what the rest of the method works from.
                sessionController.startNewSession(true, timestamp)
            } ?: return
        val environmentState = stateUpdate.current.environment
        val session = environmentState.activeSession
        val libraryInfoProto = libraryInfo?.libraryInfo

        val pageviewInfo: CommonProtos.PageviewInfo =
            Blocking.launch(block = PageviewLookup(stateUpdate, this, pageview, libraryInfo, timestamp))

        runLocked {
            // This context is created, and its update posted, before the transition task is
            // queued, so the update reaches the queue first.
            val trackingContext = createTrackingContext(stateUpdate, timestamp)

            sourceCallbacksExecutor.execute(
                ComponentTransitionTask(
                    this,
                    environmentState,
                    timestamp,
                    libraryInfoProto,
                    timeMetadata,
                    pageviewInfo,
                    invisibleToVisibleComponents,
                    visibleToInvisibleComponents,
                    session,
                    trackingContext
                )
            )
        }
    }

    /**
     * The current session state is passed along, so SourceManager can act on registration with
     * respect to that state.
     */
    override fun registerSource(source: Source, trackWhenAppIsInactive: Boolean, timestamp: Date) {
        sourceManager.registerSource(source, trackWhenAppIsInactive, timestamp, sessionController.state)
    }

    override fun removeSource(name: String) {
        sourceManager.removeSource(name, sessionController.state)
    }

    override fun uncommittedInteraction(
        timestamp: Date,
        libraryInfo: SourceInfo?,
        pageview: Pageview?,
    ): InteractionMessage? {
        // A one-slot array carries the context out of the locked lambda, whose return value is
        // already used for the update.
        val trackingContext = arrayOfNulls<TrackingContext>(1)
        val stateUpdate = runLocked {
            if (sessionController.state == State.default) {
                if (libraryInfo == null) {
                    Logger.info(
                        "Heap.uncommitedInteractionEvent was called before Heap.startRecording and the event will not be recorded.",
                    )
                } else {
                    Logger.info(
                        "Heap.uncommitedInteractionEvent was called before Heap.startRecording and the event will not be recorded. " +
                            "It is possible that the {${libraryInfo.name}} library was not properly configured.",
                    )
                }
                return@runLocked null
            }
            val update = sessionController.startNewSession(true, timestamp)
            // Passing libraryInfo as the pageview info attaches the calling library's source info
            // to the posted update.
            trackingContext[0] = createTrackingContext(update, timestamp, libraryInfo)
            update
        } ?: return null
        val current = stateUpdate.current
        val environmentState = current.environment
        val session: CommonProtos.SessionInfo = environmentState.activeSession
        val libraryInfoProto: CommonProtos.LibraryInfo? = libraryInfo?.libraryInfo
        // The message is filled from the snapshot taken under the lock, a freshly generated random
        // token, the caller's timestamp and infoBuilder's device, app and base library data. The
        // library info is set only when the caller supplied one.
        val messageBuilder = TrackProtos.Message.newBuilder().apply {
            J(RandomTokenGenerator.generate())
            H(environmentState.envId)
            S(environmentState.userId)
            if (environmentState.o0()) {
                K(environmentState.h0())
            }
            R(ProtoConverter.toTimestamp(Timestamp.newBuilder(), timestamp))
            F(infoBuilder.deviceInfo())
            E(infoBuilder.applicationInfo())
            G(infoBuilder.baseLibraryInfo())
            if (libraryInfoProto != null) {
                Q(libraryInfoProto)
            }
            O(session)
            D(ProtoConverter.toProtoProperties(environmentState.propertiesMap))
            I(TrackProtos.Event.newBuilder().p())
        }
        // The slot is filled on the same path that returns a non-null update, so a context is
        // present whenever this line is reached.
        val context = trackingContext[0] ?: return null
        return InteractionMessage(
            messageBuilder,
            cacheStore,
            sourceCallbacksExecutor,
            persistenceExecutor,
            context
        ).apply {
            // The app's visibility at creation time is stamped onto the message, which is then
            // handed to an InteractionTask together with the state snapshot.
            setVisibilityState(AppVisibility.currentVisibility().state)
        }.also { interactionMessage ->
            Blocking.launch(
                block = InteractionTask(
                    interactionMessage,
                    current,
                    this@TrackingCoordinator,
                    pageview,
                    libraryInfo,
                    timestamp
                )
            )
        }
    }

    /**
     * Properties are sanitized and queued while the lock is held, so the task gets the state that
     * was current when the call passed the State.default check.
     */
    override fun addUserProperties(properties: Map<String, Any>) {
        runLocked {
            if (sessionController.state == State.default) {
                Logger.info("No current environment loaded. User properties will not be added.")
                return@runLocked
            }
            ProtoConverter.sanitizeProperties(properties).let { properties ->
                sessionController.state.let { state ->
                    sourceCallbacksExecutor.execute(UserPropertiesTask(properties, this, state))
                }
            }
        }
    }

    override fun startRecording(envId: String, options: Options, timestamp: Date) {
        // Entitlements are resolved before the lock is taken, so the entitlement lookups, and
        // possibly the first creation of that service, do not block other calls.
        val modifiedOptions = applyEntitlements(envId, options)

        runLocked {
            val stateUpdate =
                sessionController.startRecording(envId, modifiedOptions, timestamp).also { update ->
                    if (update.outcomes.recordingStarted)
                        // RestartTask is queued before the update task, so with options that
                        // passed entitlement filtering it reaches the queue ahead of that update.
                        sourceCallbacksExecutor.execute(RestartTask(modifiedOptions, this))
                    if (update.outcomes.sessionStarted) {
                        createTrackingContext(update, timestamp)
                    } else {
                        applyUpdate(update, timestamp, null)
                    }
                }
            stateUpdate
        }.also { scheduleUpload(it) }
        // Both listeners are added on every call, whatever the outcome of startRecording.
        AppVisibility.addListener(appStateListener)
        ActivityLifecycle.addListener(activityListener)
    }

    /**
     * Same branching as setIdentity: a fresh context when a session started, otherwise the update
     * is posted with a null context.
     */
    override fun resetIdentity(timestamp: Date) {
        runLocked {
            sessionController.resetIdentity(timestamp).let { update ->
                if (update.outcomes.sessionStarted) {
                    createTrackingContext(update, timestamp)
                } else {
                    applyUpdate(update, timestamp, null)
                }
            }
        }
    }

    override fun trackPageview(
        properties: PageviewProperties,
        timestamp: Date,
        libraryInfo: SourceInfo?,
        runtimeBridge: RuntimeBridge?,
        extMetadata: Any?,
    ): Pageview? {
        val stateUpdate = runLocked {
            sessionController.trackPageview(
                properties.sourceProperties,
                properties.pageviewProperties,
                properties.title,
                properties.componentName,
                properties.url,
                libraryInfo?.name ?: "(unnamed source)",
                timestamp,
            ).also { update ->
                if (update.outcomes.sessionStarted) {
                    // A new session is reported to the Contentsquare integration unless the
                    // pageview came from a source named cs_integration.
                    if (libraryInfo?.name != "cs_integration") {
                        contentsquareIntegration.notifyNewSession()
                    }
                    // Only a started session posts an update here; when no session starts, this
                    // method queues no update task at all.
                    createTrackingContext(update, timestamp, libraryInfo)
                }
            }
        }

        // The controller's outcome decides whether a Pageview is returned; when nothing was
        // tracked, the caller gets null.
        if (!stateUpdate.outcomes.pageviewTracked) {
            return null
        }
        val session: CommonProtos.SessionInfo = stateUpdate.current.environment.activeSession
        val pageviewInfo = stateUpdate.current.pageviewInfo
        // Built from the post-update session and pageview info, together with the caller's library
        // info, runtime bridge, properties and extra metadata.
        return Pageview(session, pageviewInfo, libraryInfo?.libraryInfo, runtimeBridge, properties, extMetadata).also {
            Logger.info("Tracked pageview from ${libraryInfo?.name ?: "source"}.")
            Logger.debug("Pageview = $it")
        }
    }
}
