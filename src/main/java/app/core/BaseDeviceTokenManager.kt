/*
 * Keeps a push-messaging device token registered with a backend, or unregistered, based on a
 * status stream from mAuthModel, a stored ready flag and a stored installed state. startObserving
 * feeds the status stream and the Firebase token into fields, and each change flows into
 * updateDeviceTokenRegistration. That method notifies listeners and, while a registration is
 * pending, chooses to register or unregister. Subclasses supply the request builders, canRegister
 * and the success hooks. Requests run on the IO scheduler and results come back on the UI
 * scheduler; failures from either request are emitted on getObservable.
 */
package app.core

import app.auth.support.ResponseParser
import app.batchupload.UploadState as AuthModel
import app.batchupload.UploadProgressSource
import retrofit2.Response
import app.security.storage.DeviceTokenStorage
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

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
     * Both are BehaviorSubjects, so a late subscriber gets the latest value: registerSubject
     * carries true after a register success and false after an unregister success.
     */
    private val registerSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val unregisterSubject: BehaviorSubject<UploadProgressSource.UploadHandle> = BehaviorSubject.create()
    override fun getRegistrationObservable(): Observable<Boolean> = registerSubject
    override fun getObservable(): Observable<UploadProgressSource.UploadHandle> = unregisterSubject

    /**
     * Ignores its argument and never emits, so no progress ever arrives from this source.
     */
    override fun getProgressFor(enabled: Boolean): Observable<Boolean> {
        return Observable.never()
    }

    /**
     * pendingRegistration gates every request, and deviceToken stays null until the token Single
     * succeeds, which blocks both request paths.
     */
    private var pendingRegistration: Boolean = false
    private var deviceToken: String? = null

    /**
     * Must be called for automatic registration to happen, since the two inputs only reach the
     * fields through these subscriptions; returns this for chaining.
     */
    open fun startObserving(): BaseDeviceTokenManager {
        mAuthModel.status.subscribe { onRegistrationStateChanged(it as Boolean) }
        createTokenObservable().subscribe(::onDeviceTokenChanged)
        return this
    }

    override fun isRegistered(): Boolean = mDeviceTokenStorage.isReady

    override fun setRegistered(unregister: Boolean) {
        mDeviceTokenStorage.isReady = unregister
        updateDeviceTokenRegistrationDefaults()
    }

    /**
     * Emits only from the success listener, so if fetching the token fails the Single never
     * completes and the token field stays null.
     */
    protected open fun createTokenObservable(): Single<String> = Single.create { subject ->
        FirebaseMessaging.getInstance().token.addOnSuccessListener { subject.onSuccess(it) }
    }

    fun onRegistrationStateChanged(pending: Boolean) {
        setPendingRegistration(pending)
        updateDeviceTokenRegistrationDefaults()
    }

    fun onDeviceTokenChanged(deviceToken: String) {
        setDeviceToken(deviceToken)
        updateDeviceTokenRegistrationDefaults()
    }

    fun setPendingRegistration(pendingRegistration: Boolean) {
        this.pendingRegistration = pendingRegistration
    }

    fun setDeviceToken(deviceToken: String) {
        this.deviceToken = deviceToken
    }

    /**
     * A non-null argument replaces the stored token, and listeners hear the current token on every
     * call, even when it has not changed.
     */
    override fun updateDeviceTokenRegistration(deviceToken: String?, unregister: Boolean) {
        deviceToken?.let { setDeviceToken(it) }
        val token = this.deviceToken
        if (token != null) {
            listeners?.forEach { it.onDeviceTokenAvailable(token) }
        }
        if (pendingRegistration) {
            val shouldRegister = mDeviceTokenStorage.isReady && !unregister
            // Pairs the stored installed state (true, false or null) with the wanted outcome. Any
            // wanted registration registers; otherwise installed true or null unregisters, and
            // false with false does nothing. Example: isReady true and unregister false give
            // shouldRegister true, so registerDevice runs even if installed is already true.
            when (mDeviceTokenStorage.installed to shouldRegister) {
                false to true, null to true, true to true -> registerDevice()
                true to false, null to false -> unregisterDevice(unregister)
            }
        }
    }

    /** updateDeviceTokenRegistration with its defaults: no new token, no unregister. */
    fun updateDeviceTokenRegistrationDefaults(deviceToken: String? = null, unregister: Boolean = false) =
        updateDeviceTokenRegistration(deviceToken, unregister)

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
     * Sends nothing unless both mAuthModel values are non-zero, the token is non-empty and
     * canRegister allows it; the 2 is passed as siteId.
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
                .subscribeOn(mIOScheduler)
                .observeOn(mUIScheduler)
                .subscribe(
                    { response -> parseRegisterResponse(response) },
                    ::onRegisterError,
                )
        }
    }

    /**
     * On success installed becomes true, so a later update with shouldRegister false will
     * unregister. On failure the error is logged if severe and emitted as an UploadHandle.
     */
    private fun parseRegisterResponse(response: Response<*>) {
        mResponseParser.parseVoid(response, {
            registerSubject.onNext(true)
            mDeviceTokenStorage.installed = true
            onRegisterSuccess()
        }, { error ->
            if (error.isSevere) mResponseParser.logger.report(
                Error("Failed to register user device; Type of error: ${error.type} Response: $response"),
                "DeviceTokenManager",
                "Error with status code",
            )
            unregisterSubject.onNext(UploadProgressSource.UploadHandle(this, error))
        })
    }

    private fun onRegisterError(ex: Throwable) {
        val err = mResponseParser.errorParser.handleException(null, ex, false)
        if (err.isSevere) mResponseParser.logger.report(Error("Failed to register user device", ex), "DeviceTokenManager", "Exception error")
        unregisterSubject.onNext(UploadProgressSource.UploadHandle(this, err))
    }

    protected abstract fun canRegister(): Boolean

    /**
     * Needs only a non-empty token and canRegister, unlike registerDevice, which also checks the
     * mAuthModel values.
     */
    private fun unregisterDevice(setUnregistered: Boolean) {
        val token = deviceToken
        if (!token.isNullOrEmpty() && canRegister()) {
            this.buildUnregisterRequest(token)
                .subscribeOn(mIOScheduler).observeOn(mUIScheduler)
                .subscribe(
                    { response -> parseUnregisterResponse(setUnregistered, response) },
                    ::onUnregisterError,
                )
        }
    }

    protected abstract fun buildUnregisterRequest(token: String): Single<Response<*>>

    protected abstract fun onUnregisterSuccess()

    private fun parseUnregisterResponse(setUnregistered: Boolean, response: Response<*>) {
        mResponseParser.parseVoid(response, { setRegisteredFromUnregister(setUnregistered) }, { error ->
            if (error.isSevere) mResponseParser.logger.report(
                Error("Failed to unregister user device; Type of error: ${error.type} Response: $response"),
                "DeviceTokenManager",
                "Error with status code",
            )
            unregisterSubject.onNext(UploadProgressSource.UploadHandle(this, error))
        })
    }

    private fun onUnregisterError(ex: Throwable) {
        val err = mResponseParser.errorParser.handleException(null, ex, false)
        if (err.isSevere) mResponseParser.logger.report(Error("Failed to unregister user device", ex), "DeviceTokenManager", "Exception error")
        unregisterSubject.onNext(UploadProgressSource.UploadHandle(this, err))
    }

    private fun setRegisteredFromUnregister(unregister: Boolean) {
        registerSubject.onNext(false)
        // An explicit unregister leaves null, which still matches the unregister branch on a later
        // update; otherwise false, which makes false with false a no-op.
        mDeviceTokenStorage.installed = if (unregister) null else false
        onUnregisterSuccess()
    }
}
