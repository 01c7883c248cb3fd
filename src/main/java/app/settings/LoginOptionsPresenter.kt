/*
 * Builds a fixed list of three menu ids and drops the optional ones whose conditions fail.
 * headerRes needs either biometrics check to be active, and footerRes needs the stored login
 * settings to require data use consent. getStartSettings emits this list once, and fetch never
 * emits.
 */
package app.settings

import app.core.SessionState
import app.session2.LoginSettingsStorage
import app.listmodels.ListViewModel
import io.reactivex.rxjava3.core.Observable

class LoginOptionsPresenter(
    private val loginSettingsStorage: LoginSettingsStorage,
    private val appBiometricsManager: SessionState,
) : MenuIds.MenuBase() {

    /**
     * The list is filtered again on each read, so it reflects the storage and biometrics state at
     * the time it is read.
     */
    val visibleOptions: List<Int>
        get() {
            val defaultOptions = listOf(
                MenuIds.constants.dividerRes,
                MenuIds.constants.headerRes,
                MenuIds.constants.footerRes
            )
            return defaultOptions.filterOptions()
        }

    override fun getStartSettings(): Observable<ListViewModel> = Observable.just(ListViewModel(visibleOptions))

    override fun fetch(): Observable<Any> = Observable.never()

    private fun List<Int>.filterOptions() = filter { option ->
        if (option == MenuIds.constants.headerRes) {
            appBiometricsManager.isActive()
                    || appBiometricsManager.isActive2()
        } else if (option == MenuIds.constants.footerRes) {
            // If there are no stored login settings, the footer is hidden.
            loginSettingsStorage.getLoginSettings()?.requiresDataUseConsent == true
        } else {
            true
        }
    }
}
