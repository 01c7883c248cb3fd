/*
 * Decides which communication setting types a screen offers, and reloads them when the
 * notification query reports new settings. enabledSettings filters a fixed list of general, SMS
 * and preference types against the session's communication settings. onRefresh creates the query
 * once and sends each result to refreshSettings. start stops whatever query onRefresh created.
 */
package app.emailsettings

import app.api.NotificationQuery
import app.core.FeatureFlagManager2
import app.display.isEnabled
import app.presenter.base.StoppableResult
import app.session2.SessionStorage
import com.almedor.resident.data.CommunicationSettingsDTO

class CommunicationSettingsPresenter(
    private val sessionStorage: SessionStorage,
    private val settingsModel: NotificationQuery,
    private val featureFlags: FeatureFlagManager2
) : CommunicationSettingsContract.BaseCommunicationPresenter() {

    private var settingsStore: StoppableResult? = null

    /**
     * The input order is kept. When the session has no communication settings, only the general
     * type comes back.
     */
    override fun enabledSettings(): List<Int> {
        return filterEnabledSettings(
            listOf(
                CommunicationSettingsContract.generalType(),
                CommunicationSettingsContract.smsType(),
                CommunicationSettingsContract.preferenceType()
            )
        )
    }

    override fun hasMobilePhone(): Boolean {
        // A missing user, a null phone or a phone of only whitespace all give false.
        return sessionStorage.getCurrentUser()?.mobilePhone.isNullOrBlank().not()
    }

    override fun onRefresh() {
        // Only the first refresh makes the query and its subscription; start() loads it again.
        if (settingsStore != null) return
        // The subscription is tracked in the base presenter's disposables, not held here.
        val storage = settingsModel.getNotifications().also {
            disposables.add(
                it.result().subscribe { settings -> onSettingsChanged(settings as CommunicationSettingsDTO) }
            )
        }
        settingsStore = storage
    }

    override fun start() {
        super.start()
        settingsStore?.stop()
    }

    private fun isSettingEnabled(type: Int): Boolean {
        val featureStorage = this.sessionStorage
        // Types other than SMS and preference are always allowed. Those two depend on the
        // session's communication settings, and a missing settings object counts as disabled.
        return when (type) {
            CommunicationSettingsContract.smsType() -> {
                featureStorage.getCommunicationSettings()?.isEnabled ?: false
            }
            CommunicationSettingsContract.preferenceType() -> {
                featureStorage.getCommunicationSettings()?.let {
                    it.showCommunicationPreference
                } ?: false
            }
            else -> true
        }
    }

    private fun filterEnabledSettings(settings: List<Int>): List<Int> {
        return settings.filter { isSettingEnabled(it) }
    }

    private fun onSettingsChanged(dto: CommunicationSettingsDTO) {
        refreshSettings()
    }
}
