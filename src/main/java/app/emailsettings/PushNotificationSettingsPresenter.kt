/*
 * Runs a push-notification settings screen: it loads per-category opt-out settings, saves single
 * opt-out changes, and turns device registration and the notification permission into label
 * streams. onAttach creates the loading source and the saver once each, then subscribes to their
 * results and to the model's progress errors. start stops the loading source and publishes whether
 * the permission is held. It reads androidPermissionHelper only on API 33 and above, so the helper
 * must be assigned by then. updateOptOut sends a changed copy through the saver, and errors cancel
 * their upload handle and reach errorStream as ErrorEvents.
 */
package app.emailsettings

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import android.Manifest
import android.os.Build
import app.api.ScheduleQuery
import app.batchupload.UploadProgressSource
import app.core.DeviceTokenRegistry
import app.core.FeatureFlagManager2
import app.epoxy.visibilityMap as enabledLabels
import app.events.ErrorEvent
import app.listmodels.ApiError
import app.presenter.base.RetryPolicy
import app.presenter.base.StoppableResult
import app.presenter.base.UpdatableResult
import app.ui.PermissionHelper
import app.util4.CategoryKey
import com.almedor.resident.data.PushNotificationOptOutDTO

class PushNotificationSettingsPresenter(
    private val mDeviceTokenManager: DeviceTokenRegistry,
    private val mPushNotificationsSettingsModel: ScheduleQuery,
    private val featureFlagManager: FeatureFlagManager2,
    apiLevel: Int
) : PushNotificationsContract.PushNotificationsViewModel() {
    private var optOutStatusSource: StoppableResult? = null
    private var settingsSaver: UpdatableResult? = null
    override lateinit var androidPermissionHelper: PermissionHelper

    private val settingsSubject = BehaviorSubject.create<Map<CategoryKey, List<PushNotificationOptOutDTO>>>()
    private val errorSubject = BehaviorSubject.create<ErrorEvent<ApiError>>()
    private val permissionSubject = BehaviorSubject.create<Boolean>()

    // The notification permission only has to be requested from API 33 on
    private val postNotificationsPermission =
        if (apiLevel < Build.VERSION_CODES.TIRAMISU) {
            // A null permission makes start publish true without asking androidPermissionHelper.
            null
        } else {
            Manifest.permission.POST_NOTIFICATIONS
        }

    override val deviceTokenStream = mDeviceTokenManager.getRegistrationObservable() as Observable<Boolean>
    override fun isPushEnabled() = mDeviceTokenManager.isRegistered

    override fun setPushEnabled(isEnabled: Boolean) = mDeviceTokenManager.setRegistered(isEnabled)

    private val settingsStream: Observable<Map<CategoryKey, List<PushNotificationOptOutDTO>>> = asStream(settingsSubject)
    override fun getSettingsStream(): Observable<Map<CategoryKey, List<PushNotificationOptOutDTO>>> = settingsStream

    /**
     * getValue throws if enabledLabels has no entry for the emitted flag.
     */
    private val optInLabelStream: Observable<Int> = deviceTokenStream.map { enabled -> enabledLabels.getValue(enabled) }

    private val permissionLabelStream: Observable<Int> = asStream(permissionSubject).map { enabled -> enabledLabels.getValue(enabled) }

    /**
     * Same source as permissionLabelStream but looks up the inverted flag, so false selects the
     * label stored under true.
     */
    private val negatedLabelStream: Observable<Int> = asStream(permissionSubject).map { enabled -> enabledLabels.getValue(!enabled) }

    override fun getOptInLabelStream(): Observable<Int> = optInLabelStream
    override fun getPermissionLabelStream(): Observable<Int> = permissionLabelStream
    override fun getNegatedLabelStream(): Observable<Int> = negatedLabelStream

    private val errorStream: Observable<ErrorEvent<ApiError>> = asStream(errorSubject)
    override fun getErrorStream(): Observable<ErrorEvent<ApiError>> = errorStream

    /**
     * Returns optOutStatusSource, or null without subscribing when it is not set. Settings whose
     * categoryId has no CategoryKey are dropped first, which is why the !! in groupBy cannot fail.
     * The groups are then kept only when their key is enabled by featureFlagManager. For example,
     * ids mapping to A, A and to no key give {A: [first, second]}.
     */
    private fun subscribeToOptOutSettings(): StoppableResult? =
        optOutStatusSource?.apply {
            disposables.add(
                (result() as Observable<List<PushNotificationOptOutDTO>>)
                    .map { settings ->
                        settings
                            .filter { notificationSetting -> CategoryKey.fromId(notificationSetting.categoryId) != null }
                            .groupBy { notificationSetting -> CategoryKey.fromId(notificationSetting.categoryId)!! }
                            .filter { notificationSetting -> notificationSetting.key.isEnabled(featureFlagManager) }
                    }
                    .subscribe { settings -> settingsSubject.onNext(settings) },
                mPushNotificationsSettingsModel.getProgressFor(false)
                    .subscribe {
                        (it as UploadProgressSource.UploadHandle).cancel()
                        // Wraps the failed request so the view receives it through errorStream.
                        ErrorEvent(it.request, errorSubject).send()
                    }
            )
        }

    /**
     * Feeds RetryPolicy.shouldRetry for each status into the saver's load.
     */
    private fun subscribeToSaveStatus(statusStream: Observable<Int>): Disposable =
        statusStream.subscribe { status ->
            settingsSaver?.load(RetryPolicy.shouldRetry(status))
        }

    private fun subscribeToSaveErrors(errorStream: Observable<*>): Disposable =
        errorStream.subscribe {
            (it as UploadProgressSource.UploadHandle).cancel()
            ErrorEvent(it.request, errorSubject).send()
        }

    override fun onAttach() {
        // Guards make onAttach repeatable without adding duplicate subscriptions.
        if (optOutStatusSource == null) {
            optOutStatusSource = mPushNotificationsSettingsModel.getScheduleDetail()
            subscribeToOptOutSettings()
        }
        if (settingsSaver == null) {
            val processor = mPushNotificationsSettingsModel.getSchedules()
            disposables.add(
                subscribeToSaveStatus(processor.load(false) as Observable<Int>),
                subscribeToSaveErrors(mPushNotificationsSettingsModel.getProgressFor(false))
            )
            settingsSaver = processor
        }
    }

    override fun start() {
        // Stops the opt-out source, which onAttach must have created; before that the call is
        // skipped.
        optOutStatusSource?.stop()
        permissionSubject.onNext(postNotificationsPermission?.let { permission -> androidPermissionHelper.hasPermissions(permission) } ?: true)
    }

    override fun updateOptOut(optOut: PushNotificationOptOutDTO, isEnabled: Boolean) {
        settingsSaver?.apply {
            // copy leaves the caller's DTO untouched, and isOptedOut takes the isEnabled value as
            // given.
            update(optOut.copy(isOptedOut = isEnabled))
            // Every call adds a fresh status and error subscription to disposables.
            disposables.add(
                subscribeToSaveStatus(load(false) as Observable<Int>),
                subscribeToSaveErrors(mPushNotificationsSettingsModel.getProgressFor(false))
            )
        }
    }
}
