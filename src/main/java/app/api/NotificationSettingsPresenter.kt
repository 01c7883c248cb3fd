/*
 * Loads push notification opt-out settings and saves changes to them, both sections keyed by the
 * current user id. A save first pushes the new setting through settingsSubject so the loaded list
 * shows it at once. It then sends the update and, once save progress is reported, reloads the list
 * from the server.
 */
package app.api

import app.api2.PushNotificationApi
import app.batchupload.BasePresenter
import app.batchupload.UploadProgressSource
import app.branding.DisposableBag
import app.presenter.base.StoppableResult
import app.display.toModifyRequest
import app.session2.ICurrentUserUnitAgreementStorage
import com.almedor.resident.data.PushNotificationOptOutDTO
import io.reactivex.rxjava3.subjects.PublishSubject

class NotificationSettingsPresenter(
    dependencies: BasePresenter.Dependencies,
    private val mPushNotificationsApi: PushNotificationApi,
    private val mCurrentAgreement: ICurrentUserUnitAgreementStorage
) : BasePresenter(dependencies),
    ScheduleQuery {

    private val disposables = DisposableBag()
    private val settingsSubject = PublishSubject.create<PushNotificationOptOutDTO>()

    /**
     * Keys the sections by the agreement's userId, not its id, and by 0 when no agreement is
     * stored.
     */
    private fun getAgreementId(): Long =
        mCurrentAgreement.getAgreement()?.userUnitAgreement?.userId ?: 0

    private val settingsCache =
        CachedSectionFactory(::createSettingsCache)
    private val settingsUpdaterCache =
        CachedSectionFactory(::createSettingsUpdater)

    private inner class NotificationSettingsCache :
        SingleItemLoader(
            "NotificationSettings", mPushNotificationsApi::get
        ) {

        init {
            // The subscription is held in the presenter's bag, not by the loader itself.
            disposables.add(settingsSubject.subscribe(::replaceSetting))
        }

        private fun replaceSetting(setting: PushNotificationOptOutDTO) {
            // Swaps in the item with the same id and keeps the rest; with no list loaded yet
            // nothing is emitted. Example: ids 1, 2, 3 and a setting with id 2 emit 1, the new 2,
            // then 3.
            val optimistic = (objectSubject.value as List<PushNotificationOptOutDTO>?)?.map {
                if (it.id == setting.id) {
                    setting
                } else {
                    it
                }
            }

            optimistic?.let {
                objectSubject.onNext(it.toList())
            }
        }
    }

    private fun createSettingsCache(userId: Long) =
        NotificationSettingsCache()

    private fun createSettingsUpdater(userId: Long) =
        Updater(
            "NotificationSettingsUpdater",
            ::updateSettings,
            ::ignoreSettings
        )

    private fun ignoreSettings(setting: PushNotificationOptOutDTO) {
    }

    private fun updateSettings(setting: PushNotificationOptOutDTO) = run {
        // Emitted before the request is built, so the list changes before the server answers.
        settingsSubject.onNext(setting)
        disposables.add(getProgressFor(false).subscribe(::onSettingsSaved))
        mPushNotificationsApi.updatePushNotificationOptOut(setting.id, setting.toModifyRequest())
    }

    private fun onSettingsSaved(ignored: Any) {
        // Reload the full settings list
        getScheduleDetail().stop()
    }

    override fun getSchedules() = settingsUpdaterCache[getAgreementId()]

    override fun getScheduleDetail(): StoppableResult = settingsCache[getAgreementId()]

}
