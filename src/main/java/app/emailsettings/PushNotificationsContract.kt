package app.emailsettings

import app.events.ErrorEvent
import app.form.listener.PushOptOutListener
import app.listmodels.ApiError
import app.ui.PermissionHelper
import app.util4.CategoryKey
import app.viewmodels.BaseListView
import com.almedor.resident.data.PushNotificationOptOutDTO
import io.reactivex.rxjava3.core.Observable

/**
 * The push notification settings screen: the device's push registration, the opt-outs grouped by
 * category, and whether the app may post notifications at all.
 */
interface PushNotificationsContract {

    /**
     * What PushNotificationSettingsPresenter supplies, and what PushNotificationsFragment reads:
     * the list shows while push is on, the content while the permission is granted, and the empty
     * view (with the settings button) while it is not (each a visibility from visibilityMap).
     */
    abstract class PushNotificationsViewModel : BaseListView(), PushOptOutListener {
        abstract var androidPermissionHelper: PermissionHelper
        abstract val deviceTokenStream: Observable<Boolean>

        abstract fun isPushEnabled(): Boolean
        abstract fun setPushEnabled(isEnabled: Boolean)
        abstract fun getSettingsStream(): Observable<Map<CategoryKey, List<PushNotificationOptOutDTO>>>
        abstract fun getOptInLabelStream(): Observable<Int>
        abstract fun getPermissionLabelStream(): Observable<Int>
        abstract fun getNegatedLabelStream(): Observable<Int>
        abstract fun getErrorStream(): Observable<ErrorEvent<ApiError>>
        abstract fun onAttach()
        abstract fun start()
        abstract fun updateOptOut(optOut: PushNotificationOptOutDTO, isEnabled: Boolean)

        fun attachPermissions(permissionHelper: PermissionHelper) {
            androidPermissionHelper = permissionHelper
        }

        fun load() = onAttach()

        fun switchStates(): Observable<Boolean> = deviceTokenStream

        fun optOutData() = getSettingsStream()

        fun recyclerVisibility() = getOptInLabelStream()

        fun contentVisibility() = getPermissionLabelStream()

        fun emptyVisibility() = getNegatedLabelStream()

        fun errors() = getErrorStream()

        override fun setPushOptOut(optOutDTO: PushNotificationOptOutDTO, isEnabled: Boolean) =
            updateOptOut(optOutDTO, isEnabled)
    }
}
