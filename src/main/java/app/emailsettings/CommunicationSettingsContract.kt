package app.emailsettings

import app.listmodels.ListViewModel
import app.viewmodels.BaseView2
import app.viewmodels.StartableFetcher
import com.almedor.resident.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The notifications menu: its rows are string resource ids (push notifications, text messages,
 * communication preferences), of which the presenter keeps the enabled ones.
 */
interface CommunicationSettingsContract : StartableFetcher {
    fun enabledSettings(): List<Int>

    fun hasMobilePhone(): Boolean

    /**
     * The rows reach the list through getStartSettings; refreshSettings re-emits them after the
     * settings they depend on changed.
     */
    abstract class BaseCommunicationPresenter : BaseView2(), CommunicationSettingsContract {
        private val settingsSubject = BehaviorSubject.create<ListViewModel>()

        override fun getStartSettings(): Observable<ListViewModel> = asStream(settingsSubject)

        override fun fetch(): Observable<*> = errors

        override fun start() {
            refreshSettings()
        }

        protected fun refreshSettings() {
            settingsSubject.onNext(ListViewModel(enabledSettings()))
        }
    }

    companion object {
        @JvmStatic
        fun generalType(): Int = R.string.notifications_push_row

        @JvmStatic
        fun smsType(): Int = R.string.notifications_text_row

        @JvmStatic
        fun preferenceType(): Int = R.string.notifications_preferences_row

        // The same rows under the names NotificationsFragment compares a tapped row with.
        val pushNotificationsRow: Int get() = generalType()
        val textMessageRow: Int get() = smsType()
        val communicationPreferencesRow: Int get() = preferenceType()
    }
}
