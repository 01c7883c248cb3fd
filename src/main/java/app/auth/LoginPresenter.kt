package app.auth

import android.view.View
import app.api.InvoiceQuery
import app.api.ProfileQuery
import app.branding.OptionalValue
import app.core.SessionState
import app.display.isLoginAllowed
import app.events.ErrorEvent
import app.events.Event
import app.resources2.ResourceIds
import app.session2.InstallStorage
import java.util.concurrent.TimeUnit

/**
 * Chooses the route after login settings and profile load, and exposes the branding, error and
 * toast streams the screen binds to.
 */
class LoginPresenter(
    private val mLoginSettingsModel: InvoiceQuery,
    private val mCustomerBetasModel: ProfileQuery,
    private val mBGScheduler: dd.m_2,
    private val mUIScheduler: dd.m_2,
    private val mAppBiometricsManager: SessionState,
    private val mInstallStorage: InstallStorage,
) : BasePresenter() {
    private val mainRouteSubject = xd.b_2.n()
    private val toastSubject = xd.a_2.c0<Pair<Int, Int>>()
    private val dismissSubject = xd.b_2.n()

    private val primaryVisibilitySubject = xd.a_2.c0<Int>()
    private val secondaryVisibilitySubject = xd.a_2.c0<Int>()
    private val brandingTitleSubject = xd.a_2.c0<String?>()
    private val brandingSubtitleSubject = xd.a_2.c0<String?>()
    private val brandingLogoSubject = xd.a_2.c0<String?>()
    private val errorSubject = xd.a_2.c0<Int>()

    private val twoFactorSubject = xd.b_2.n()
    private val deviceRegistrationSubject = xd.b_2.n()
    private val biometricPromptSubject = xd.b_2.n()
    /**
     * Built once, so getSubscription and getFooterAction return the same instance on every call,
     * while the other getters wrap their subject on each call.
     */
    private val deviceRegistrationObservable: dd.b_2 = asCompletable(deviceRegistrationSubject)
    private val trailingFlowable: dd.b_2 = asCompletable(biometricPromptSubject)

    /**
     * Prompts only while biometrics are active and the prompt has not been recorded as shown;
     * markBiometricPromptShown clears this for later refreshes.
     */
    private fun shouldPromptBiometrics(): Boolean {
        return mAppBiometricsManager.isActive() && mInstallStorage.isPromptShown().not()
    }

    override fun handleRecoverableError(first: Int, second: Int) {
        ErrorEvent(first to second, toastSubject).emit()
    }

    override fun getLabelFlow(): dd.h_2<Int> {
        return asObservable(secondaryVisibilitySubject)
    }

    override fun getErrorStream(): dd.h_2<String?> {
        return asObservable(brandingTitleSubject)
    }

    override fun getSetupCta(): dd.h_2<Int> {
        return asObservable(errorSubject)
    }

    override fun getTertiaryAction(): dd.h_2<String?> {
        return asObservable(brandingSubtitleSubject)
    }

    override fun getHintFlow(): dd.h_2<String?> {
        return asObservable(brandingLogoSubject)
    }

    override fun formatLabel(loadString: (Int) -> String): String {
        return loadString(ResourceIds.splash_sign_in)
    }

    override fun getCustomActionButton(): dd.h_2<Int> {
        return asObservable(primaryVisibilitySubject)
    }

    override fun getSubtitle(): dd.b_2 {
        return asCompletable(mainRouteSubject)
    }

    override fun bindTrailingLabel(): dd.h_2<Pair<Int, Int>> {
        return asObservable(toastSubject)
    }

    override fun clearSelection() {
        dismissSubject.c()
    }

    override fun getDismissSignal(): dd.b_2 {
        return asCompletable(dismissSubject)
    }

    override fun markBiometricPromptShown() {
        mInstallStorage.setPromptShown(true)
    }

    override fun getFooterAction(): dd.b_2 {
        return trailingFlowable
    }

    override fun getSecondaryAction(): dd.b_2 {
        return asCompletable(twoFactorSubject)
    }

    override fun getSubscription(): dd.b_2 {
        return deviceRegistrationObservable
    }

    override fun onRefresh() {
        val loginSettingsResult = mLoginSettingsModel.getInvoice()
        loginSettingsResult.stop()
        val profileResult = mCustomerBetasModel.getProfile()
        profileResult.stop()

        // Emits one event after 3 seconds on the background scheduler, delivered on the UI
        // scheduler.
        val timeoutObservable = dd.h_2.E(Event)
            .o(3L, TimeUnit.SECONDS, mBGScheduler)
            .L(mUIScheduler)

        // Clearing first makes a repeated refresh replace the previous subscriptions rather than
        // add a second set.
        subscriptionBag().clear()
        subscriptionBag().addAll(
            dd.h_2.Y(
                timeoutObservable,
                loginSettingsResult.result(),
                profileResult.result(),
            ) { _, siteSettingsDTO, _ -> siteSettingsDTO }.Q { loginSettings ->
                // Each route completes at most once; the first unmet requirement wins.
                if (!loginSettings.hasAcceptedTerms && twoFactorSubject.o().not()) {
                    twoFactorSubject.c()
                } else if (!loginSettings.isLoginAllowed() && deviceRegistrationSubject.o().not()) {
                    deviceRegistrationSubject.c()
                } else if (shouldPromptBiometrics() && biometricPromptSubject.o().not()) {
                    biometricPromptSubject.c()
                } else if (mainRouteSubject.o().not()) {
                    mainRouteSubject.c()
                }
            },
            dd.h_2.I(
                mLoginSettingsModel.getProgressFor(false),
                mCustomerBetasModel.getProgressFor(false),
            ).Q { result ->
                result.cancel()
                // Registration errors are handled there and produce no error event.
                if (handleRegistrationError(result)) {
                    return@Q
                }
                ErrorEvent(result.request.messageRes, errorSubject).emit()
            },
            loginSettingsResult.result()
                .F { OptionalValue(it.accountBranding) }
                .v { it.value != null }
                .F { it.value!! }
                .Q { branding ->
                    primaryVisibilitySubject.d(if (branding.publicSiteLogo.isNullOrBlank().not()) View.VISIBLE else View.INVISIBLE)
                    // With a logo, primary is VISIBLE and secondary GONE; without one, primary is
                    // INVISIBLE, keeping its space, and secondary VISIBLE.
                    secondaryVisibilitySubject.d(if (branding.publicSiteLogo.isNullOrBlank().not()) View.GONE else View.VISIBLE)
                    // A null field emits nothing on its stream.
                    branding.publicSiteLogo?.let { brandingTitleSubject.d(it) }
                    branding.companyName?.let { brandingSubtitleSubject.d(it) }
                    branding.primaryColor?.let { brandingLogoSubject.d(it) }
                }
        )
    }
}
