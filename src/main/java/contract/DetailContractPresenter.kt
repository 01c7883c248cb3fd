package contract

import app.api.HistoryQuery
import app.branding.BrandingTheme
import app.core.FeatureFlagManager2
import app.di3.isFlagEnabled
import app.lease.FeatureFlag
import app.session2.IPaymentSettingsStorage
import app.session2.LoginSettingsStorage
import app.viewmodel.ActionsListActionViewModel
import com.almedor.resident.R
import dashboard.DashboardViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The quick actions offered from the dashboard: its state as handed over, with the login and
 * payment settings stored since and the payments service flag as they are now. No call to the
 * backend; [settingsModel] is the payment settings source the dashboard refreshes them through.
 */
class DetailContractPresenter(
    private val brandingTheme: BrandingTheme,
    private val loginSettingsStorage: LoginSettingsStorage,
    private val paymentSettingsStorage: IPaymentSettingsStorage,
    @Suppress("unused") private val settingsModel: HistoryQuery,
    private val featureFlagManager: FeatureFlagManager2,
) : DetailContract.BaseDetailContract() {

    private val actions = BehaviorSubject.create<List<ActionsListActionViewModel>>()

    private lateinit var location: DashboardViewModel

    override fun getDisposable(): Observable<List<ActionsListActionViewModel>> = observeLatest(actions)

    override fun getLocation(): DashboardViewModel = location

    override fun setLocation(location: DashboardViewModel) {
        this.location = location
    }

    override fun getTitle(): Int = R.string.quick_actions_title

    /** The dashboard's status bar colour (MainTabsController gives its tab the brand colour). */
    override fun getLayoutResId(): Int = brandingTheme.brandColor

    override fun onCreated() {
        val current = location.copy(
            loginSettings = loginSettingsStorage.getLoginSettings() ?: location.loginSettings,
            paymentSettings = paymentSettingsStorage.getPaymentSettings() ?: location.paymentSettings,
            paymentsServiceFlagEnabled = isFlagEnabled(featureFlagManager, FeatureFlag.PAYMENTS_SERVICE_FLAG),
        )
        actions.onNext(current.quickActions)
    }
}
