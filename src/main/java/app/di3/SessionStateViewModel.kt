/*
 * Combines authentication status, relevant feature flag changes, login settings and payment
 * availability into one State stream for ShortcutSync, which starts from a default State.
 * observeState emits a new State whenever any of the four sources emits, but only after each has
 * emitted at least once. The class also exposes its injected collaborators through the Checker,
 * shortcut-creator and StateHolder interfaces. ShortcutIntentBuilder makes a shortcut's intent
 * from its id through AppShortcutActivity.
 */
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
import app.di3.Requirements.Checker
import app.di3.ShortcutFactory.ShortcutCreator as BasePresenter
import app.session2.IPaymentSettingsStorage
import app.session2.LoginSettingsStorage
import com.almedor.resident.activity.appShortcuts.AppShortcutActivity
import com.almedor.resident.data.LoginSettingsDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import app.events.ErrorEvent
import app.events.Event
import android.content.pm.ShortcutInfo
import app.di3.Controller as IResidentMainNavigationManager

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
     * featureFlagUpdates is a running count, so two States still differ after a relevant flag
     * change even when the other three fields match.
     */
    data class State(
        val isAuthenticated: Boolean = false,
        val featureFlagUpdates: Int = 0,
        val loginSettings: LoginSettingsDTO? = null,
        val canMakePayments: Boolean = false
    )

    /**
     * Handed out by getBehaviorSubject; no code in this class pushes values into it.
     */
    private val stateSubject = BehaviorSubject.create<State>()

    override val featureFlagState: FeatureFlagManager2 get() = featureFlagManager

    override val loginSettings: LoginSettingsStorage get() = loginSettingsStorage

    override val accountState: ResidentMarker get() = authModel

    override val announcementState: InvoiceQuery get() = loginSettingsModel

    override val paymentState: IPaymentSettingsStorage get() = paymentSettingsStorage

    override val ownerState: HistoryQuery get() = paymentSettingsModel

    override val accountSettings: IResidentMainNavigationManager get() = mainNavigationManager

    /**
     * A PublishSubject emits only to current subscribers, so events sent before someone subscribes
     * are not replayed.
     */
    override val flagName: PublishSubject<ErrorEvent<Event>> = PublishSubject.create()

    override fun isEnabled(): Boolean = true

    /**
     * The super<Checker> qualifier picks Checker's implementation of this method.
     */
    override fun isFeatureEnabled(featureFlag: String): Boolean =
        super<Checker>.isFeatureEnabled(featureFlag)

    override fun observeState(): Observable<State> {
        // Counts the initial emission and every relevant feature flag update
        var counter = 0
        // combineLatest waits for one value from every source. For example, the counter becomes 1
        // when the Observable is built, so the first State carries 1. The first flag change whose
        // key is in ShortcutFeatureFlags.getKeys() raises it to 2, and the next to 3. Other flags
        // are filtered out and leave the count unchanged.
        return Observable.combineLatest(
            Observable.wrap<Any>(accountState.status).map { it as Boolean },
            Observable.merge(
                Observable.just(++counter),
                featureFlagState.getFlagSubject()
                    .filter { route -> route in ShortcutFeatureFlags.getKeys() }
                    .map { ++counter }
            ),
            loginSettings.getSettingsSubject(),
            paymentState.getEnabledSubject()
        ) { isAuthenticated, featureFlagUpdates, loginSettings, canMakePayments ->
            State(isAuthenticated, featureFlagUpdates, loginSettings.value, canMakePayments)
        }
    }

    override fun getBehaviorSubject(): BehaviorSubject<State> = stateSubject

    /**
     * Null entries from the shortcut-creator implementation are removed.
     */
    override fun getShortcuts(): List<ShortcutInfo> = super<BasePresenter>.getShortcuts().filterNotNull()

    /**
     * Each shortcut's launch intent opens AppShortcutActivity with that shortcut's id.
     */
    class ShortcutIntentBuilder(context: Context) : ShortcutService(context) {
        override fun newIntent(context: Context, id: String): Intent =
            AppShortcutActivity.createIntent(context, id)
    }
}
