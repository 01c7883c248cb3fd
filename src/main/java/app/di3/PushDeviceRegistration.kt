/*
 * Supplies the app-specific parts of BaseDeviceTokenManager. Register and unregister requests go
 * through UserDeviceApi, and analytics events are sent on success. canRegister is true only when
 * both a positive user id and accepted login settings have been seen. startObserving subscribes to
 * both sources, and each emission updates its flag and calls
 * updateDeviceTokenRegistrationDefaults. Both flags start false, so canRegister stays false until
 * both streams have emitted qualifying values.
 */
package app.di3

import android.annotation.SuppressLint
import app.analytics2.LoginEvents
import app.api.ResidentMarker
import app.api2.UserDeviceApi
import app.auth.support.ResponseParser
import app.core.ActionLauncher
import app.core.BaseDeviceTokenManager
import app.security.storage.DeviceTokenStorage
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.LoginSettingsStorage
import app.session2.observeLoginSettings
import com.almedor.resident.data.UserDeviceDTO
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

class PushDeviceRegistration constructor(
    private val userDevicesApi: UserDeviceApi,
    private val unitAgreementStorage: ICurrentUserUnitAgreementStorage,
    private val loginSettingsStorage: LoginSettingsStorage,
    private val analyticsManager: ActionLauncher,
    deviceTokenStorage: DeviceTokenStorage,
    authModel: ResidentMarker,
    iOScheduler: Scheduler,
    uiScheduler: Scheduler,
    responseParser: ResponseParser,
    isTablet: Boolean,
    manufacturer: String,
    model: String,
    version: String
) : BaseDeviceTokenManager(
    deviceTokenStorage,
    authModel,
    iOScheduler,
    uiScheduler,
    responseParser,
    isTablet,
    manufacturer,
    model,
    version
) {

    /**
     * Set from the agreement subject in startObserving: true for an id above 0, false otherwise.
     */
    private var hasUserId = false
    private var agreementAccepted = false

    override fun canRegister(): Boolean {
        // Both conditions are required; either flag being false blocks registration.
        return hasUserId && agreementAccepted
    }

    override fun buildRegisterRequest(
        accountId: Long,
        userId: Long,
        token: String,
        isDevelopment: Boolean,
        name: String,
        model: String,
        version: String,
        userDeviceTypeId: Int
    ): Single<Response<*>> {
        // The arguments are packed unchanged into a UserDeviceDTO, and the API result is cast to
        // the base class's Single<Response<*>> type.
        return userDevicesApi.registerUserDevice(
            UserDeviceDTO(
                accountId = accountId,
                userId = userId,
                token = token,
                isDevelopment = isDevelopment,
                name = name,
                model = model,
                version = version,
                userDeviceTypeId = userDeviceTypeId
            )
        ) as Single<Response<*>>
    }

    override fun buildUnregisterRequest(token: String): Single<Response<*>> {
        return userDevicesApi.deleteUserDevice(token) as Single<Response<*>>
    }

    override fun onRegisterSuccess() {
        // Runs after the base class reports a successful register request and records the
        // registered-push event.
        analyticsManager.launchAction(LoginEvents.INSTANCE.registeredPushNotifications.toAnalyticsEvent())
    }

    override fun onUnregisterSuccess() {
        analyticsManager.launchAction(LoginEvents.INSTANCE.unregisteredPushNotifications.toAnalyticsEvent())
    }

    @SuppressLint("CheckResult")
    override fun startObserving(): BaseDeviceTokenManager {
        // The base class starts its own observation before the two subscriptions below are added.
        super.startObserving()

        // distinctUntilChanged drops repeated ids. An id of 42 sets hasUserId to true, and a later
        // 0 sets it back to false.
        unitAgreementStorage.getAgreementSubject()
            .distinctUntilChanged()
            .subscribe { userId ->
                hasUserId = userId > 0L
                updateDeviceTokenRegistrationDefaults()
            }

        // The returned Disposables are not kept, which the CheckResult suppression above permits.
        loginSettingsStorage.observeLoginSettings()
            .distinctUntilChanged()
            .subscribe { accepted ->
                agreementAccepted = accepted
                updateDeviceTokenRegistrationDefaults()
            }

        return this
    }
}
