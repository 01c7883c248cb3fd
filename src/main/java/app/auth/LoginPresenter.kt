/*
 * Drives a login screen: onRefresh loads login settings and the customer profile, waits at least
 * three seconds, then completes at most one route signal for the first unmet requirement, while
 * also publishing query errors and account branding. Views read private subjects through the
 * getters. BehaviorSubjects replay their latest value to late subscribers, and CompletableSubjects
 * stay completed, so a view that attaches after a refresh still sees the outcome. Biometric state
 * lives in InstallStorage, so clearSelection or markBiometricPromptShown turns the biometric route
 * off for later refreshes.
 */
package app.auth

import android.view.View
import app.api.InvoiceQuery
import app.api.ProfileQuery
import app.batchupload.UploadProgressSource
import com.almedor.resident.data.LoginSettingsDTO
import app.branding.OptionalValue
import app.core.SessionState
import app.display.isLoginAllowed
import events.ErrorEvent
import app.events.Event
import app.resources2.ResourceIds
import app.session2.InstallStorage
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable

class LoginPresenter(
    private val mLoginSettingsModel: InvoiceQuery,
    private val mCustomerBetasModel: ProfileQuery,
    private val mBGScheduler: Scheduler,
    private val mUIScheduler: Scheduler,
    private val mAppBiometricsManager: SessionState,
    private val mInstallStorage: InstallStorage,
) : ExtendedWizardView.ExtendedWizardViewBase() {
    /**
     * showError fills the toast subject and getTrailingFlow reads it.
     */
    private val mainRouteSubject = CompletableSubject.create()
    private val toastSubject = BehaviorSubject.create<ErrorEvent<Pair<Int, Int>>>()
    private val dismissSubject = CompletableSubject.create()

    /**
     * onRefresh's branding subscription fills these, and each replays its latest value to a new
     * subscriber.
     */
    private val primaryVisibilitySubject = BehaviorSubject.create<Int>()
    private val secondaryVisibilitySubject = BehaviorSubject.create<Int>()
    private val brandingTitleSubject = BehaviorSubject.create<String>()
    private val brandingSubtitleSubject = BehaviorSubject.create<String>()
    private val brandingLogoSubject = BehaviorSubject.create<String>()
    private val errorSubject = BehaviorSubject.create<ErrorEvent<Int>>()

    /**
     * These signals fire once: after completing they stay completed, which is why each completion
     * below first checks hasComplete.
     */
    private val twoFactorSubject = CompletableSubject.create()
    private val deviceRegistrationSubject = CompletableSubject.create()
    private val biometricPromptSubject = CompletableSubject.create()
    private val outageSubject = CompletableSubject.create()
    /**
     * These are built once, so getSubscription and getFooterAction return the same Completable on
     * every call, unlike getters that call asSignal each time.
     */
    private val deviceRegistrationObservable: Completable = asSignal(deviceRegistrationSubject)
    private val trailingFlowable: Completable = asSignal(biometricPromptSubject)

    private fun shouldPromptBiometrics(): Boolean {
        // True only while biometrics are active and the call to action is unseen; once
        // markBiometricPromptShown runs, it stays false.
        return mAppBiometricsManager.isActive() && mInstallStorage.getHasSeenBiometricsCallToAction().not()
    }

    override fun onRecoverableError() {
        if (outageSubject.hasComplete().not()) {
            outageSubject.onComplete()
        }
    }

    override fun showError(first: Int, second: Int) {
        ErrorEvent(first to second, toastSubject).send()
    }

    override fun getLabelFlow(): Observable<Int> {
        return asStream(secondaryVisibilitySubject)
    }

    override fun getErrorStream(): Observable<String> {
        return asStream(brandingTitleSubject)
    }

    override fun getCaptionFlow(): Observable<ErrorEvent<Int>> {
        return asStream(errorSubject)
    }

    override fun getSubtitle(): Observable<String> {
        return asStream(brandingSubtitleSubject)
    }

    override fun getHintFlow(): Observable<String> {
        return asStream(brandingLogoSubject)
    }

    override fun formatLabel(loadString: (Int) -> String): String {
        return loadString(ResourceIds.splash_sign_in)
    }

    override fun getHeaderFlow(): Observable<Int> {
        return asStream(primaryVisibilitySubject)
    }

    override fun getPrimaryAction(): Completable {
        return asSignal(mainRouteSubject)
    }

    override fun getTrailingFlow(): Observable<ErrorEvent<Pair<Int, Int>>> {
        return asStream(toastSubject)
    }

    override fun clearSelection() {
        dismissSubject.onComplete()
        markBiometricPromptShown() // "Not now" on the biometric offer is remembered
    }

    override fun getTertiaryAction(): Completable {
        return asSignal(outageSubject)
    }

    fun getDismissSignal(): Completable {
        return asSignal(dismissSubject)
    }

    fun markBiometricPromptShown() {
        mInstallStorage.setHasSeenBiometricsCallToAction(true)
    }

    override fun getFooterAction(): Completable {
        return trailingFlowable
    }

    override fun getSecondaryAction(): Completable {
        return asSignal(twoFactorSubject)
    }

    override fun getSubscription(): Completable {
        return deviceRegistrationObservable
    }

    override fun onRefresh() {
        // Both query objects are kept because their result and progress streams are subscribed to
        // separately below.
        val loginSettingsResult = mLoginSettingsModel.getInvoice()
        loginSettingsResult.stop()
        val profileResult = mCustomerBetasModel.getProfile()
        profileResult.stop()

        // Emits once after three seconds. Zipping with it holds routing back until both loads and
        // the delay finish, and because it emits only once, the zip fires at most once per
        // refresh.
        val timeoutObservable = Observable.just(Event.INSTANCE)
            .delay(3L, TimeUnit.SECONDS, mBGScheduler)
            .observeOn(mUIScheduler)

        // Drops an earlier refresh's subscriptions before the new ones are added.
        disposables.clear()
        disposables.add(
            Observable.zip(
                timeoutObservable,
                loginSettingsResult.result(),
                profileResult.result(),
            ) { _, siteSettingsDTO, _ -> siteSettingsDTO as LoginSettingsDTO }.subscribe { loginSettings ->
                // Each route completes at most once; the first unmet requirement wins.
                if (!loginSettings.hasAcceptedTerms) {
                    if (twoFactorSubject.hasComplete().not()) {
                        twoFactorSubject.onComplete()
                    }
                } else if (!loginSettings.isLoginAllowed) {
                    if (deviceRegistrationSubject.hasComplete().not()) {
                        deviceRegistrationSubject.onComplete()
                    }
                } else if (shouldPromptBiometrics() && biometricPromptSubject.hasComplete().not()) {
                    biometricPromptSubject.onComplete()
                } else if (mainRouteSubject.hasComplete().not()) {
                    mainRouteSubject.onComplete()
                }
            },
            Observable.merge(
                mLoginSettingsModel.getProgressFor(false),
                mCustomerBetasModel.getProgressFor(false),
            ).subscribe { item ->
                val result = item as UploadProgressSource.UploadHandle
                result.cancel()
                // When handleRegistrationError returns true, no caption error is sent.
                if (handleRegistrationError(result)) {
                    return@subscribe
                }
                ErrorEvent(result.request.type, errorSubject).send()
            },
            (loginSettingsResult.result() as Observable<LoginSettingsDTO>)
                .map { OptionalValue(it.accountBranding) }
                .filter { it.value != null }
                .map { it.value!! }
                .subscribe { branding ->
                    primaryVisibilitySubject.onNext(if (branding.publicSiteLogo.isNullOrBlank().not()) View.VISIBLE else View.INVISIBLE)
                    // Example: a non-blank logo gives header VISIBLE and label GONE; a null or
                    // blank logo gives header INVISIBLE and label VISIBLE.
                    secondaryVisibilitySubject.onNext(if (branding.publicSiteLogo.isNullOrBlank().not()) View.GONE else View.VISIBLE)
                    // Only null is skipped, so a blank logo string still reaches getErrorStream
                    // even though the header is hidden.
                    branding.publicSiteLogo?.let { brandingTitleSubject.onNext(it) }
                    branding.companyName?.let { brandingSubtitleSubject.onNext(it) }
                    branding.primaryColor?.let { brandingLogoSubject.onNext(it) }
                }
        )
    }
}
