package app.di3

import android.content.Context
import android.content.Intent
import app.api.HistoryQuery
import app.api.InvoiceQuery
import app.api.ResidentMarker
import app.core.FeatureFlagManager2
import app.core.ShortcutManagerHelper.ShortcutHost
import app.core.ShortcutSync
import app.core.ShortcutSync.ShortcutService
import app.core.FeatureGate.Checker
import app.di3.ShortcutCatalog.BasePresenter
import app.session2.IPaymentSettingsStorage
import app.session2.LoginSettingsStorage
import com.almedor.resident.activity.appShortcuts.AppShortcutActivity
import com.almedor.resident.data.LoginSettingsDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class SessionStateViewModel(
    private val authModel: ResidentMarker,
    private val featureFlagManager: FeatureFlagManager2,
    private val loginSettingsStorage: LoginSettingsStorage,
    private val loginSettingsModel: InvoiceQuery,
    private val paymentSettingsStorage: IPaymentSettingsStorage,
    private val paymentSettingsModel: HistoryQuery,
    private val mainNavigationManager: IResidentMainNavigationManager,
    service: ShortcutHost
) : ShortcutSync<SessionStateViewModel.State>(service, State()), Checker, BasePresenter, StateHolder {

    /**
     * State() with these defaults is the initial state passed to ShortcutSync: signed out, counter
     * 0, no login settings, no payments.
     */
    data class State(
        val isAuthenticated: Boolean = false,
        val featureFlagUpdates: Int = 0,
        val loginSettings: LoginSettingsDTO? = null,
        val canMakePayments: Boolean = false
    )

    private val stateSubject = BehaviorSubject.create<State>()

    override fun getFeatureFlagState(): FeatureFlagManager2 = featureFlagManager

    override fun getLoginSettings(): LoginSettingsStorage = loginSettingsStorage

    override fun getAuthState(): ResidentMarker = authModel

    override fun getAccountState(): InvoiceQuery = loginSettingsModel

    override fun getAnnouncementState(): IPaymentSettingsStorage = paymentSettingsStorage

    override fun getPaymentState(): HistoryQuery = paymentSettingsModel

    override fun getOwnerState(): IResidentMainNavigationManager = mainNavigationManager

    override fun isEnabled(): Boolean = true

    /**
     * Explicit super<Checker> selects that interface's implementation among the inherited ones.
     */
    override fun isFeatureEnabled(featureFlag: String): Boolean =
        super<Checker>.isFeatureEnabled(featureFlag)

    override fun observeState(): Observable<State> {
        // Counts the initial emission and every relevant feature flag update
        var counter = 0
        return Observable.combineLatest(
            getAuthState().observeIsAuthenticated(),
            Observable.merge(
                Observable.just(++counter),
                getFeatureFlagState().observeFlagUpdates()
                    .filter { route -> route in ShortcutFeatureFlags.getKeys() }
                    .map { ++counter }
            ),
            getLoginSettings().observeLoginSettings(),
            getAnnouncementState().observeCanMakePayments()
        ) { isAuthenticated, featureFlagUpdates, loginSettings, canMakePayments ->
            State(isAuthenticated, featureFlagUpdates, loginSettings.nullableValue, canMakePayments)
        }
    }

    override fun getBehaviorSubject(): BehaviorSubject<State> = stateSubject

    /**
     * Explicit super<BasePresenter> selects that interface's shortcut list.
     */
    override fun getShortcuts(): List<AppShortcut> = super<BasePresenter>.getShortcuts()

    /**
     * Each shortcut id becomes an intent for AppShortcutActivity.
     */
    class ShortcutIntentBuilder(context: Context) : ShortcutService(context) {
        override fun newIntent(context: Context, id: String): Intent =
            AppShortcutActivity.createIntent(context, id)
    }
}
