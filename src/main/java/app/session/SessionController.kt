/*
 * Keeps one mutable State for the environment being recorded and drives the user, identity,
 * session and pageview changes made to it. Each public mutating call runs its change inside
 * mutateState, which applies a lambda to the live State, caches the resulting environment by
 * envId, and saves it through StateStoreService when it differs from the cached one. The result is
 * a copy of the State plus the Outcomes flags. While the state still equals State.default,
 * identity, session and pageview calls only log and return empty Outcomes. The companion helpers
 * rebuild the environment and last-pageview protos through builders and share the expiry rules:
 * five minutes by default, and at most thirty minutes when a minimum extension is given.
 */
package app.session

import app.lifecycle.AppVisibility
import app.logging.Logger
import app.options.sanitize
import app.proto.RandomTokenGenerator
import app.proto.mapToProto
import app.proto.toTimestamp
import app.proto.uriToProto
import app.services.InfoBuilder
import app.services.StateStoreService
import app.state.Outcomes
import app.state.State
import app.state.UpdateResults
import app.tracking.PageviewTracker
import com.google.protobuf.Timestamp
import io.heap.core.Options
import io.heap.core.common.proto.CommonProtos.PageviewInfo
import io.heap.core.common.proto.CommonProtos.SessionInfo
import io.heap.core.common.proto.EnvironmentStateProtos.EnvironmentState
import java.net.URI
import java.util.Date

/**
 * Owns the live state; callers only receive copies, through state or UpdateResults, so only the
 * methods here change currentState.
 */
internal class SessionController(
    private val stateStoreService: StateStoreService,
    private val infoBuilder: InfoBuilder,
) {

    /**
     * Mutated in place by every mutateState lambda and never reassigned, so each copy handed out
     * is a snapshot taken at the time of the call.
     */
    private val currentState = State.default.copy()
    /**
     * In-memory cache keyed by envId. loadEnvironmentState reads it before the store, and
     * mutateState compares against it to skip saving an unchanged environment.
     */
    private val environments = mutableMapOf<String, EnvironmentState>()
    /**
     * Set by startRecording just before applyRecordingStart reads it; holds the environment id and
     * the options as passed in.
     */
    private var environmentPair: Pair<String, Options>? = null
    private var isPaused = false
    private var isEnabled = true

    @Suppress("ktlint:standard:property-naming")
    private var _recordingState = RecordingState.STOPPED

    /**
     * START_REQUESTED already counts as recording in isRecording, which is what lets
     * applyRecordingStart get past its isRecording check before it sets STARTED.
     */
    enum class RecordingState {
        START_REQUESTED,
        STARTED,
        STOPPED,
    }

    // Recording is active if the user has started it, and the SDK is not paused,
    // and the SDK is enabled.
    val isRecording: Boolean
        get() = _recordingState != RecordingState.STOPPED && !isPaused && isEnabled

    val state: State
        get() = currentState.copy()

    /**
     * Drops both the cached and the stored copy but leaves currentState alone. If the removed id
     * is the active one, the next mutateState finds no cache entry and saves the environment
     * again.
     */
    fun removeEnvironment(environmentId: String) {
        environments.remove(environmentId)
        stateStoreService.remove(environmentId)
    }

    /**
     * No-op when the identity is empty, no environment is loaded, or the identity is unchanged.
     * Otherwise it either replaces an existing identity with a new user and session, or attaches
     * the identity to the current anonymous user.
     */
    fun setIdentity(
        identity: String,
        timestamp: Date,
    ): UpdateResults {
        return mutateState {
            val outcomes = Outcomes()

            if (identity.isEmpty()) {
                Logger.info("Invalid identity string. SDK will not set identity.")
                return@mutateState outcomes
            }

            if (this == State.default) {
                Logger.info("No current environment loaded. SDK will not set identity.")
                return@mutateState outcomes
            }

            // Identical identity: the session is not extended either.
            if (this.environment.identity == identity) {
                return@mutateState outcomes
            }

            // If a different identity is already set, reset the environment and start a new
            // user and session with the new identity.
            if (this.environment.hasIdentity() && this.environment.identity.isNotEmpty()) {
                // Read before resetEnvironment so they can be copied into the fresh environment
                // built below.
                val environmentId = this.environment.envId
                val lastPageview = this.environment.propertiesMap.toMutableMap()
                val applicationInfo = this.environment.applicationInfo

                this.resetEnvironment()

                // The new environment carries only envId, applicationInfo and, unless
                // clearEventPropertiesOnNewUser is set, the old properties. User id, session and
                // expiry come from the two calls below.
                val environmentBuilder = EnvironmentState.newBuilder()
                environmentBuilder.setEnvId(environmentId)
                environmentBuilder.setApplicationInfo(applicationInfo)
                if (!this.options.clearEventPropertiesOnNewUser) {
                    environmentBuilder.putAllProperties(lastPageview)
                }
                this.environment = environmentBuilder.build()
                // A new random userId is issued before the identity is applied, because
                // applyIdentity refuses to act on an environment without a userId.
                startSessionWithIdentityValue(this, outcomes, identity)
                // Starts a fresh session id and pageview at timestamp, then extends its expiry.
                createSession(this, outcomes, timestamp, infoBuilder, fromExternalSource = false)
            } else {
                // An anonymous user keeps its userId and gets the identity attached. Its session
                // is replaced if it has expired at timestamp; otherwise it is extended.
                applyIdentity(this, outcomes, identity)
                updateSession(this, outcomes, timestamp, shouldExtendSession = true, fromExternalSource = false)
            }

            outcomes
        }
    }

    /**
     * Creates a session only when the current one has expired at timestamp; otherwise it extends
     * it if shouldExtendSession is true and leaves it unchanged if not.
     */
    fun startNewSession(
        shouldExtendSession: Boolean,
        timestamp: Date,
        fromExternalSource: Boolean = false,
    ): UpdateResults {
        return mutateState {
            val outcomes = Outcomes()

            if (this == State.default) {
                Logger.warn("No current environment loaded. New session will not be created.")
                return@mutateState outcomes
            }
            updateSession(this, outcomes, timestamp, shouldExtendSession, fromExternalSource)

            outcomes
        }
    }

    fun resetIdentity(timestamp: Date): UpdateResults {
        return mutateState {
            val outcomes = Outcomes()

            if (this == State.default) {
                Logger.info("No current environment loaded. SDK will not reset identity.")
                return@mutateState outcomes
            }

            // Only a non-empty identity is reset; this starts a new user and session.
            if (this.environment.hasIdentity()) {
                if (this.environment.identity.isEmpty()) {
                    return@mutateState outcomes
                }
                val environmentId = this.environment.envId
                val properties = this.environment.propertiesMap.toMutableMap()
                val applicationInfo = this.environment.applicationInfo

                this.resetEnvironment()

                val environmentBuilder = EnvironmentState.newBuilder()
                environmentBuilder.setEnvId(environmentId)
                environmentBuilder.setApplicationInfo(applicationInfo)
                if (!this.options.clearEventPropertiesOnNewUser) {
                    environmentBuilder.putAllProperties(properties)
                }
                this.environment = environmentBuilder.build()
                // Passing no identity leaves the new user anonymous.
                startSessionWithIdentityValue(this, outcomes)
                createSession(this, outcomes, timestamp, infoBuilder)
            }

            outcomes
        }
    }

    /**
     * Allowed moves are STOPPED to START_REQUESTED, START_REQUESTED to STARTED, and anything to
     * STOPPED. All other requests are ignored silently; for example, asking for STARTED while
     * STOPPED leaves the state STOPPED.
     */
    fun setRecordingState(value: RecordingState) {
        if (value == RecordingState.START_REQUESTED && _recordingState == RecordingState.STOPPED) {
            _recordingState = value
        } else if (value == RecordingState.STARTED && _recordingState == RecordingState.START_REQUESTED) {
            _recordingState = value
        } else if (RecordingState.STOPPED == value) {
            _recordingState = value
        }
    }

    fun startRecording(
        environmentId: String,
        sanitizedOptions: Options,
        timestamp: Date,
    ): UpdateResults {
        return mutateState {
            // This must come before applyRecordingStart, whose isRecording check returns empty
            // Outcomes while STOPPED. If the state is already STARTED, this request is ignored and
            // the state stays STARTED.
            setRecordingState(RecordingState.START_REQUESTED)
            environmentPair = Pair(environmentId, sanitizedOptions)

            // With isResumable false, resuming depends only on options.resumePreviousSession.
            applyRecordingStart(timestamp, this, false)
        }
    }

    fun trackPageview(
        pageviewSourceProperties: Map<String, String>,
        pageviewProperties: Map<String, String>,
        pageTitle: String?,
        referrer: String?,
        uri: URI?,
        sourceLibraryName: String,
        timestamp: Date,
    ): UpdateResults {
        return mutateState {
            val outcomes = Outcomes()

            if (this == State.default) {
                Logger.info(
                    "Heap.trackPageview was called before Heap.startRecording " +
                        "and will not be recorded. " +
                        "It is possible that the $sourceLibraryName library " +
                        "was not properly configured.",
                )
                return@mutateState outcomes
            }

            // The session is extended or replaced first, so the pageview built below falls inside
            // a live session.
            updateSession(this, outcomes, timestamp, true, false)

            applyPageviewProperties(
                this,
                outcomes,
                pageviewSourceProperties,
                pageviewProperties,
                pageTitle,
                referrer,
                uri,
                timestamp,
            )
            outcomes
        }
    }

    fun mutateState(stateMutator: State.() -> Outcomes): UpdateResults {
        // An alias, not a copy: the lambda mutates the live state directly.
        val mutatingState = currentState
        val outcomes = mutatingState.stateMutator()

        // update the map of environments based on the new state
        val updatedState = mutatingState.copy()
        // An empty envId is never cached or saved. A save happens only when the environment
        // differs from the cached entry; for example, a lambda that returned early without changes
        // causes no write.
        if (updatedState.environment.envId
                .isNotEmpty() && environments[updatedState.environment.envId] != updatedState.environment
        ) {
            environments[updatedState.environment.envId] = updatedState.environment
            stateStoreService.save(updatedState.environment)
        }

        return UpdateResults(updatedState, outcomes)
    }

    /**
     * Cache first, then the store; returns null when neither has the id.
     */
    private fun loadEnvironmentState(environmentId: String): EnvironmentState? {
        return environments[environmentId] ?: stateStoreService.load(environmentId)
    }

    // An expired session is replaced by a new one; otherwise it is extended when requested.
    private fun updateSession(
        state: State,
        outcomes: Outcomes,
        timestamp: Date,
        shouldExtendSession: Boolean = true,
        fromExternalSource: Boolean = false,
    ) {
        // Times are compared in epoch milliseconds, and equal values still count as live. For
        // example, an expiry of 1000 with a timestamp of 1000 is extended, not replaced.
        if (state.environment.sessionExpirationTime < timestamp.time) {
            createSession(state, outcomes, timestamp, infoBuilder, fromExternalSource)
            return
        }
        if (shouldExtendSession) {
            extendSession(state, timestamp, outcomes, infoBuilder)
        }
    }

    private fun shouldStartRecording(
        options: Options,
        isResumable: Boolean,
    ): Boolean {
        // True when the caller marks the start resumable or the options ask to resume the previous
        // session.
        return isResumable || options.resumePreviousSession
    }

    private fun applyRecordingStart(
        timeStamp: Date,
        state: State,
        isResumable: Boolean,
    ): Outcomes {
        val outcomes = Outcomes()
        // False when recording is stopped, paused or disabled, and then nothing is applied.
        if (!isRecording) {
            return outcomes
        }

        val triple = environmentPair ?: return outcomes
        val environmentId = triple.first
        val options = triple.second

        if (environmentId.isEmpty()) {
            Logger.info("Empty environment ID. Recording will not proceed.")
            return outcomes
        }
        // A start with the same envId, where isClientProvided(options) holds, is treated as a
        // duplicate and changes nothing.
        if (environmentId == state.environment.envId &&
            state.isClientProvided(options)
        ) {
            Logger.info("startRecording called with same environment ID and options. Ignoring duplicate start call.")
            return outcomes
        }

        // Read before state.reset so that, when restarting the same environment, the current
        // userId and identity can be carried over.
        val currentEnvironmentId = state.environment.envId
        val currentEnvironmentVersion = state.environment.userId
        val currentIdentity = if (state.environment.hasIdentity()) state.environment.identity else null
        val origLastPageviewInfo = state.lastPageviewInfo

        state.reset()
        // clientProvidedOptions keeps the options as passed, while state.options gets the
        // sanitize() result.
        state.clientProvidedOptions = options
        state.options = options.sanitize()

        // Uses the cached or stored environment when one exists; otherwise a new builder holding
        // only the envId.
        val environment = loadEnvironmentState(environmentId)

        val builder =
            environment?.toBuilder() as EnvironmentState.Builder?
                ?: EnvironmentState.newBuilder().setEnvId(environmentId)

        // For the same environment, the in-memory userId and identity override the loaded ones.
        if (environmentId == currentEnvironmentId) {
            builder.setUserId(currentEnvironmentVersion)
            currentIdentity?.let { builder.setIdentity(it) }
        }

        val logLevel = options.logLevel
        state.environment = builder.build()

        // An environment without a userId gets a new anonymous user.
        if (!state.environment.hasUserId()) {
            startSessionWithIdentityValue(state, outcomes, null)
        } else {
            state.options.logLevel
        }

        val loggedLogLevel = state.options.logLevel
        // Resumes only if resuming is allowed and the stored expiry is not before timeStamp. An
        // environment with no stored expiry reads as 0, so it always takes the else branch.
        if (shouldStartRecording(options, isResumable) &&
            state.environment.sessionExpirationTime >= timeStamp.time
        ) {
            // Merges the unattributed pageview into the last pageview so that later events attach
            // to it.
            updateEnvironmentAndPageview(state) { _, pageview ->
                pageview.mergeFrom(state.environment.unattributedPageviewInfo)
            }

            if (options.startSessionImmediately) {
                extendSession(state, timeStamp, outcomes, infoBuilder)
            }

            outcomes.sessionResumed = true
        } else {
            // Otherwise a new session is started when startSessionImmediately is set, or when the
            // app is in the foreground and the pre-reset last pageview had a time. The snapshot
            // taken before reset is what makes that check meaningful.
            if (options.startSessionImmediately ||
                (AppVisibility.isForeground && origLastPageviewInfo.hasTime())
            ) {
                createSession(state, outcomes, timeStamp, infoBuilder, fromExternalSource = false)
            } else {
                // Writes placeholder session and pageview values with expiry 0, so the next
                // updateSession call creates a real session.
                clearEnvironment(state)
            }
        }

        Logger.info("Recording started with environment ID: $environmentId.")
        Logger.info("Recording started with options: $options.")
        outcomes.recordingStarted = true

        // The early returns above skip this line, leaving the state at START_REQUESTED, which
        // isRecording still treats as recording.
        setRecordingState(RecordingState.STARTED)
        return outcomes
    }

    companion object {
        private val tracker: PageviewTracker? = null

        val defaultTracker: PageviewTracker?
            get() = tracker

        /**
         * 300,000 ms, or five minutes.
         */
        val sessionTimeout: Long
            get() {
                defaultTracker
                return 300_000L
            }

        /**
         * Leaves lastPageviewInfo as it is and changes only the environment's session,
         * unattributed pageview and expiry.
         */
        private fun clearEnvironment(state: State) {
            updateEnvironmentAndPageview(state) { environmentBuilder, _ ->
                val sessionInfoBuilder = SessionInfo.newBuilder()
                sessionInfoBuilder.setId("Not a real session")
                sessionInfoBuilder.setStartTime(Timestamp.newBuilder().toTimestamp(Date(0)))
                environmentBuilder.setSessionInfo(sessionInfoBuilder.build())

                val pageviewInfoBuilder = PageviewInfo.newBuilder()
                pageviewInfoBuilder.setId("Not a real unattributed pageview")
                pageviewInfoBuilder.setTime(Timestamp.newBuilder().toTimestamp(Date(0)))
                environmentBuilder.setUnattributedPageviewInfo(pageviewInfoBuilder.build())

                environmentBuilder.setSessionExpirationTime(0)
            }
        }

        @Suppress("ktlint:standard:property-naming")
        private fun startSessionWithIdentityValue(
            state: State,
            outcomes: Outcomes,
            identity: String? = null,
        ) {
            updateEnvironmentAndPageview(state) { environmentBuilder, _ ->
                environmentBuilder.setUserId(RandomTokenGenerator.nextToken())
                environmentBuilder.clearIdentity()
            }

            outcomes.userCreated = true

            if (identity != null) {
                applyIdentity(state, outcomes, identity)
            }
        }

        /**
         * Only the first call for a state compares applicationInfo before and after running
         * function; later calls just run it. With no prior applicationInfo, oldVersion is null and
         * the proto getter never returns null, so that first check always reports a change.
         */
        private fun checkVersionChange(
            state: State,
            outcomes: Outcomes,
            function: () -> Unit,
        ) {
            if (state.versionCheckPerformed) {
                function()
            } else {
                val oldVersion = if (state.environment.hasApplicationInfo()) state.environment.applicationInfo else null
                function()

                if (state.environment.applicationInfo != oldVersion) {
                    outcomes.versionChanged = true
                    outcomes.lastObservedVersion = oldVersion
                    Logger.info("Version change detected from $oldVersion to ${state.environment.applicationInfo}.")
                }

                state.versionCheckPerformed = true
            }
        }

        /**
         * The same new pageview becomes both the unattributed pageview and the last pageview.
         * Extending afterwards only moves the expiry forward: if the old expiry already exceeds
         * timestamp plus five minutes, the new session keeps that old expiry.
         */
        private fun createSession(
            state: State,
            outcomes: Outcomes,
            timeStamp: Date,
            infoBuilder: InfoBuilder,
            fromExternalSource: Boolean = false,
        ) {
            checkVersionChange(state, outcomes) {
                updateEnvironmentAndPageview(state) { environmentBuilder, pageviewBuilder ->
                    val pageviewInfo =
                        PageviewInfo.newBuilder()
                            .setId(RandomTokenGenerator.nextToken())
                            .setTime(Timestamp.newBuilder().toTimestamp(timeStamp))
                            .build()
                    val sessionInfo =
                        SessionInfo.newBuilder()
                            .setId(RandomTokenGenerator.nextToken())
                            .setStartTime(Timestamp.newBuilder().toTimestamp(timeStamp))
                            .build()

                    environmentBuilder.setSessionInfo(sessionInfo)
                    environmentBuilder.setApplicationInfo(infoBuilder.applicationInfo())
                    environmentBuilder.setUnattributedPageviewInfo(pageviewInfo)
                    // mergeFrom overwrites the id and time but keeps other fields of the previous
                    // last pageview, such as its title.
                    pageviewBuilder.mergeFrom(pageviewInfo)
                }
            }

            Logger.info("Started new session with ID: ${state.environment.sessionInfo.id}.")

            outcomes.sessionCreated = true
            // Recorded as a flag in the Outcomes only; the session itself is built the same way
            // for external sources.
            outcomes.sessionFromExternalSource = fromExternalSource

            extendSession(state, timeStamp, outcomes, infoBuilder)
        }

        private fun extendSession(
            state: State,
            timeStamp: Date,
            outcomes: Outcomes,
            infoBuilder: InfoBuilder,
            minimumExtension: Date? = null,
        ) {
            // Nothing is extended without session info, such as before any session has been
            // created.
            if (!state.environment.hasSessionInfo()) {
                Logger.warn("No active session found in environment. Session will not be extended.")
                return
            }
            // With now 1,000,000, the default expiry is 1,300,000 and the cap is 1,800,000 ms
            // later, at 2,800,000. A minimum of 5,000,000 yields 2,800,000, and a minimum of
            // 1,100,000 yields 1,300,000.
            val sessionExpiresAt =
                if (minimumExtension != null) {
                    val now = timeStamp.time
                    val defaultExpiry = now + sessionTimeout
                    val hardCap = now + 30 * 60 * 1000L

                    // The median keeps the requested extension between the default expiry and the hard cap.
                    listOf(defaultExpiry, minimumExtension.time, hardCap).sorted()[1]
                } else {
                    timeStamp.time + sessionTimeout
                }

            // The expiry only ever grows; an earlier computed value leaves it unchanged.
            if (state.environment.sessionExpirationTime < sessionExpiresAt) {
                checkVersionChange(state, outcomes) {
                    // Each extension also refreshes applicationInfo, so a version change can be
                    // detected here when this is the first check.
                    updateEnvironmentAndPageview(state) { environmentBuilder, _ ->
                        Logger.info("Extended session with ID: ${state.environment.sessionInfo.id} to ${Date(sessionExpiresAt)}.")

                        environmentBuilder.setSessionExpirationTime(sessionExpiresAt)
                        environmentBuilder.setApplicationInfo(infoBuilder.applicationInfo())
                    }
                }
            }
        }

        /**
         * Both protos are rebuilt and written back even when the lambda touches only one of them.
         */
        private fun updateEnvironmentAndPageview(
            state: State,
            function: (EnvironmentState.Builder, PageviewInfo.Builder) -> Unit,
        ) {
            val environmentBuilder = state.environment.toBuilder() as EnvironmentState.Builder
            val pageviewBuilder = state.lastPageviewInfo.toBuilder() as PageviewInfo.Builder
            function(environmentBuilder, pageviewBuilder)
            state.environment = environmentBuilder.build()
            state.lastPageviewInfo = pageviewBuilder.build()
        }

        private fun applyIdentity(
            state: State,
            outcomes: Outcomes,
            identity: String,
        ) {
            // Without a userId, nothing is set and identitySet stays unset.
            if (!state.environment.hasUserId()) {
                Logger.warn("No active user ID found. Identity will not be set.")
                return
            }

            updateEnvironmentAndPageview(state) { builder, _ ->
                builder.setIdentity(identity)
            }
            outcomes.identitySet = true
        }

        /**
         * The last pageview is cleared and rebuilt, so fields from the previous pageview are
         * dropped; a null title, referrer or uri leaves that field unset.
         */
        private fun applyPageviewProperties(
            state: State,
            outcomes: Outcomes,
            pageviewSourceProperties: Map<String, String>,
            pageviewProperties: Map<String, String>,
            pageTitle: String?,
            referrer: String?,
            uri: URI?,
            timeStamp: Date,
        ) {
            updateEnvironmentAndPageview(state) { _, pageviewBuilder ->
                pageviewBuilder.clear()
                pageviewBuilder.setId(RandomTokenGenerator.nextToken())
                pageviewBuilder.setTime(Timestamp.newBuilder().toTimestamp(timeStamp))

                pageTitle?.let { pageviewBuilder.setTitle(it) }
                referrer?.let { pageviewBuilder.setReferrer(it) }
                uri?.let { pageviewBuilder.setUrl(it.uriToProto()) }

                // Source properties and regular properties go into separate maps on the pageview.
                pageviewBuilder.putAllSourceProperties(pageviewSourceProperties.mapToProto())
                pageviewBuilder.putAllProperties(pageviewProperties.mapToProto())
            }

            outcomes.sourcePageviewTracked = true
        }
    }
}
