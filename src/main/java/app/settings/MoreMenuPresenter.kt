/*
 * Builds the overflow menu as (title resource, action id) pairs: the payment entry first if it is
 * allowed, then the navigation controller's overflow items, then two fixed entries. The list is
 * emitted to menuItemsSubject on start, when payment settings load in onRefresh, and when
 * PAYMENTS_SERVICE_FLAG changes. start also publishes the current user's display name and profile
 * photo URL. The formatting overrides pass each pair's second value, the action id, to the
 * navigation controller.
 */
package app.settings

import app.api.FeeQuery
import app.api.HistoryQuery
import app.core.FeatureFlagManager2
import app.display.supportsPayment
import app.di3.Controller
import app.lease.FeatureFlag
import app.lease.FeatureFlag.PAYMENTS_SERVICE_FLAG
import app.listmodels.ListViewModel
import app.session2.SessionStorage
import app.viewmodels.FeatureFlagListener
import com.almedor.resident.data.PaymentSettingsDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class MoreMenuPresenter(
    private val usersModel: FeeQuery,
    private val paymentSettingsModel: HistoryQuery,
    private val sessionStorage: SessionStorage,
    private val mainNavigationManager: Controller,
    override val featureFlagManager: FeatureFlagManager2,
) : PairLabelFormatter.PairLabelFormatterBase(),
    FeatureFlagListener {

    /**
     * start sets this to the user's initials, and getSummary prefers it over the agreement's
     * initials.
     */
    private var cachedUnitAddress: String? = null

    private val displayNameSubject: BehaviorSubject<String> = BehaviorSubject.create()

    private val subtitleSubject: BehaviorSubject<String> = BehaviorSubject.create()

    private val menuItemsSubject: BehaviorSubject<ListViewModel> = BehaviorSubject.create()

    /**
     * This stream carries the profile photo URL that start emits; getSecondaryIcon carries the
     * display name.
     */
    override fun getPrimaryIcon(): Observable<String> = subtitleObservable

    override fun getSecondaryIcon(): Observable<String> = displayNameObservable

    private val displayNameObservable = displayNameSubject

    private val subtitleObservable = subtitleSubject

    private val paymentsFlagBinding = FeatureFlagListener.FeatureFlagWatcher(
        this, PAYMENTS_SERVICE_FLAG
    )

    /**
     * This is read once at construction; after that only onFeatureFlagChanged updates it.
     */
    private var paymentsServiceEnabled = isFlagEnabled(PAYMENTS_SERVICE_FLAG)

    private val optionEntries: List<Pair<Int, Int>>
        get() {
            val primaryOption = listOf(PairLabelFormatter.constants.firstPair)
            // Each overflow id is cast to Int and paired as (title resource, id), which is the
            // order indexOfPair and the other overrides expect.
            val mainNavigationOptions = mainNavigationManager.getOverflowItemIds().map { action ->
                action as Int
                val menuItem = mainNavigationManager.getTitleResId(action)
                Pair(menuItem, action)
            }
            val secondaryOptions = listOf(
                PairLabelFormatter.constants.secondPair,
                PairLabelFormatter.constants.thirdPair
            )
            // Only the fixed lists pass through filterAllowedRows; navigation items are always
            // kept, and flatten preserves the order of the three groups.
            return listOf(
                primaryOption.filterAllowedRows(),
                mainNavigationOptions,
                secondaryOptions.filterAllowedRows()
            ).flatten()
        }

    private fun buildMenuState() = ListViewModel(optionEntries)

    private fun Iterable<Pair<Int, Int>>.filterAllowedRows() = filter(::isRowAllowed)

    /**
     * Only firstPair is gated. It needs both the flag on and stored payment settings that support
     * payment. For example, with the flag on but no stored settings, firstPair is dropped.
     */
    private fun isRowAllowed(pair: Pair<Int, Int>) = pair != PairLabelFormatter.constants.firstPair
        || paymentsServiceEnabled && sessionStorage.getPaymentSettings()?.supportsPayment == true

    /**
     * The rebuild reads payment support through sessionStorage in isRowAllowed, not from the
     * loaded value.
     */
    private fun onPaymentSettingsLoaded(ignored: PaymentSettingsDTO) {
        menuItemsSubject.onNext(buildMenuState())
    }

    override fun getStartSettings(): Observable<ListViewModel> = asStream(menuItemsSubject)

    override fun fetch(): Observable<*> = errors

    /**
     * Returns null when neither the cached value nor the current agreement's initials exist.
     */
    override fun getSummary(): String? =
        cachedUnitAddress ?: sessionStorage.getCurrentAgreement()?.userUnitAgreement?.initials

    override fun formatKeyValue(option: Pair<Int, Int>) = mainNavigationManager.getAnalyticsScreen(option.second)

    override fun formatValueLabel(option: Pair<Int, Int>) = mainNavigationManager.describe(option.second)

    override fun indexOfPair(option: Pair<Int, Int>) = option.first

    override fun containsPair(option: Pair<Int, Int>) = mainNavigationManager.supports(option.second)

    override fun getOptionPosition(actionId: Int) = mainNavigationManager.resolve(actionId)

    /**
     * Other flags are ignored; a payments flag change re-emits the menu at once so firstPair
     * appears or disappears.
     */
    override fun onFeatureFlagChanged(flag: FeatureFlag, isEnabled: Boolean) {
        when (flag) {
            PAYMENTS_SERVICE_FLAG -> {
                paymentsServiceEnabled = isEnabled
                menuItemsSubject.onNext(buildMenuState())
            }
            else -> {}
        }
    }

    override fun onRefresh() {
        // Binding to disposables ties the flag callbacks to the presenter's subscription lifetime.
        paymentsFlagBinding.bind(disposables)

        val paymentSettingsPausable = paymentSettingsModel.history
        // stop() is called before result() is subscribed.
        paymentSettingsPausable.stop()

        disposables.add(
            paymentSettingsPausable.result()
                .subscribe { settings -> onPaymentSettingsLoaded(settings as PaymentSettingsDTO) }
        )
    }

    override fun start() {
        menuItemsSubject.onNext(buildMenuState())
        statusSubject().onNext(0)

        disposables.add(subscribeToErrors(usersModel.getProgressFor(false)))

        val user = sessionStorage.getCurrentUser()
        // If there is no current user, empty strings are used, so both subjects still emit.
        val name = user?.displayName.orEmpty()
        val imageUrl = user?.profilePhotoUrl.orEmpty()

        // Each start replaces any value set earlier through setCachedUnitAddress.
        setCachedUnitAddress(user?.initials)

        displayNameSubject.onNext(name)
        subtitleSubject.onNext(imageUrl)
    }

    fun setCachedUnitAddress(address: String?) {
        cachedUnitAddress = address
    }
}
