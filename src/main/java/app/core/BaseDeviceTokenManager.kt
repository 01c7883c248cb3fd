package app.core

import app.auth.support.ResponseParser
import app.batchupload.AuthModel
import app.batchupload.UploadProgressSource
import app.events.ErrorEvent
import retrofit2.Response
import app.security.storage.DeviceTokenStorage
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Subclasses build the register and unregister requests and supply canRegister and the success
 * hooks. This base keeps the pending flag and the latest token, and decides which request to send.
 */
abstract class BaseDeviceTokenManager(
    private val mDeviceTokenStorage: DeviceTokenStorage,
    private val mAuthModel: AuthModel,
    private val mIOScheduler: Scheduler,
    private val mUIScheduler: Scheduler,
    private val mResponseParser: ResponseParser,
    private val isTablet: Boolean,
    private val mManufacturer: String,
    private val mModel: String,
    private val mVersion: String,
    private val listeners: List<DeviceTokenListener>? = null,
) : DeviceTokenRegistry, UploadProgressSource {
    /**
     * Emits true after a successful register and false after a successful unregister.
     */
    private val registerSubject: BehaviorSubject<Boolean> = BehaviorSubject.c0()
    /**
     * Register and unregister failures are both emitted here, each wrapped in an UploadHandle.
     */
    private val unregisterSubject: BehaviorSubject<UploadProgressSource.UploadHandle> = BehaviorSubject.c0()
    override val registrationObservable: Observable<Boolean> = registerSubject
    override val observable: Observable<UploadProgressSource.UploadHandle> = unregisterSubject

    override fun getProgressFor(enabled: Boolean): Observable<Boolean> {
        return Observable.K()
    }

    private var pendingRegistration: Boolean = false
    private var deviceToken: String? = null

    /**
     * Each call adds new subscriptions to the auth status and the token source, so calling it
     * twice doubles every callback. Returns this so calls can be chained.
     */
    open fun startObserving(): BaseDeviceTokenManager {
        mAuthModel.status.Q(::onRegistrationStateChanged)
        createTokenObservable().k(::onDeviceTokenChanged)
        return this
    }

    override fun isRegistered(): Boolean = mDeviceTokenStorage.isRegistered()

    /**
     * Persists the flag first so the re-evaluation below reads the new value.
     */
    override fun setRegistered(unregister: Boolean) {
        mDeviceTokenStorage.setRegistered(unregister)
        updateDeviceTokenRegistration()
    }

    protected open fun createTokenObservable(): Single<String> = Single.b { subject ->
        FirebaseMessaging.getInstance().token.g { subject.onSuccess(it) }
    }

    fun onRegistrationStateChanged(pending: Boolean) {
        setPendingRegistration(pending)
        updateDeviceTokenRegistration()
    }

    fun onDeviceTokenChanged(deviceToken: String) {
        setDeviceToken(deviceToken)
        updateDeviceTokenRegistration()
    }

    fun setPendingRegistration(pendingRegistration: Boolean) {
        this.pendingRegistration = pendingRegistration
    }

    fun setDeviceToken(deviceToken: String) {
        this.deviceToken = deviceToken
    }

    /**
     * Listeners hear about the token on every call once one is known, even when no registration is
     * pending. A non-null argument replaces the stored token before anything else runs.
     */
    override fun updateDeviceTokenRegistration(deviceToken: String?, unregister: Boolean) {
        deviceToken?.let { setDeviceToken(it) }
        val token = this.deviceToken
        if (token != null) {
            listeners?.forEach { it.onDeviceTokenAvailable(token) }
        }
        if (pendingRegistration) {
            // Example: stored registered = true and unregister = false registers. Stored
            // registered = true and unregister = true unregisters only when the server state is
            // true or null. A false server state then does nothing.
            val shouldRegister = mDeviceTokenStorage.isRegistered() && !unregister
            when (mDeviceTokenStorage.serverRegistrationState to shouldRegister) {
                false to true, null to true, true to true -> registerDevice()
                true to false, null to false -> unregisterDevice(unregister)
            }
        }
    }

    protected abstract fun buildRegisterRequest(
        id: Long,
        deviceId: Long,
        token: String,
        isTablet: Boolean,
        manufacturer: String,
        model: String,
        version: String,
        siteId: Int,
    ): Single<Response<*>>

    protected abstract fun onRegisterSuccess()

    /**
     * Silently does nothing unless both ids are non-zero, the token is non-empty and canRegister()
     * holds. The server state is then left as it was.
     */
    private fun registerDevice() {
        val username = mAuthModel.elapsedTime
        val deviceId = mAuthModel.uploadTime
        val token = deviceToken
        if (username != 0L && deviceId != 0L && !token.isNullOrEmpty() && canRegister()) {
            this.buildRegisterRequest(
                username,
                deviceId,
                token,
                isTablet,
                mManufacturer,
                mModel,
                mVersion,
                2,
            )
                .n(mIOScheduler)
                .i(mUIScheduler)
                .l(
                    { response -> parseRegisterResponse(response) },
                    ::onRegisterError,
                )
        }
    }

    /**
     * On success the event is emitted before the state is stored and the hook runs. On a parsed
     * error the server state stays unchanged, so a later update takes the same branch again.
     */
    private fun parseRegisterResponse(response: Response<*>) {
        mResponseParser.parseVoid(response, {
            registerSubject.d(true)
            mDeviceTokenStorage.serverRegistrationState = true
            onRegisterSuccess()
        }, { error ->
            if (error.shouldLog()) mResponseParser.logger.report(
                Error("Failed to register user device; Type of error: ${error.type} Response: $response"),
                "DeviceTokenManager",
                "Error with status code",
            )
            ErrorEvent(UploadProgressSource.UploadHandle(this, error), unregisterSubject).emit()
        })
    }

    /**
     * Exceptions from the request itself go through errorProcessor and then onto the same error
     * stream as parsed errors.
     */
    private fun onRegisterError(ex: Throwable) {
        val err = mResponseParser.errorProcessor.process(null, ex, false)
        if (err.shouldLog()) mResponseParser.logger.report(Error("Failed to register user device", ex), "DeviceTokenManager", "Exception error")
        ErrorEvent(UploadProgressSource.UploadHandle(this, err), unregisterSubject).emit()
    }

    protected abstract fun canRegister(): Boolean

    /**
     * Unlike registerDevice, this checks no ids, only the token and canRegister().
     */
    private fun unregisterDevice(setUnregistered: Boolean) {
        val token = deviceToken
        if (!token.isNullOrEmpty() && canRegister()) {
            this.buildUnregisterRequest(token)
                .n(mIOScheduler).i(mUIScheduler)
                .l(
                    { response -> parseUnregisterResponse(setUnregistered, response) },
                    ::onUnregisterError,
                )
        }
    }

    protected abstract fun buildUnregisterRequest(token: String): Single<Response<*>>

    protected abstract fun onUnregisterSuccess()

    private fun parseUnregisterResponse(setUnregistered: Boolean, response: Response<*>) {
        mResponseParser.parseVoid(response, { setRegisteredFromUnregister(setUnregistered) }, { error ->
            if (error.shouldLog()) mResponseParser.logger.report(
                Error("Failed to unregister user device; Type of error: ${error.type} Response: $response"),
                "DeviceTokenManager",
                "Error with status code",
            )
            ErrorEvent(UploadProgressSource.UploadHandle(this, error), unregisterSubject).emit()
        })
    }

    private fun onUnregisterError(ex: Throwable) {
        val err = mResponseParser.errorProcessor.process(null, ex, false)
        if (err.shouldLog()) mResponseParser.logger.report(Error("Failed to unregister user device", ex), "DeviceTokenManager", "Exception error")
        ErrorEvent(UploadProgressSource.UploadHandle(this, err), unregisterSubject).emit()
    }

    private fun setRegisteredFromUnregister(unregister: Boolean) {
        registerSubject.d(false)
        // Null follows an explicit unregister. A later update with shouldRegister false then sends
        // another unregister, whereas false makes that case a no-op.
        mDeviceTokenStorage.serverRegistrationState = if (unregister) null else false
        onUnregisterSuccess()
    }
}
