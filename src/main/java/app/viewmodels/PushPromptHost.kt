package app.viewmodels

import app.epoxy.HintViews
import app.ui.PermissionHelper
import io.reactivex.rxjava3.core.Observable

/**
 * The main screen's view model under the names its presenter keeps them: MainActivity calls the
 * PushNotificationHost members (bind*State, setAccountProfile, the saved flags, setPushEnabled and
 * the dialog streams), and each one here reads or writes the presenter's own member.
 */
abstract class PushPromptHost : PushNotificationHost.DefaultsBase() {
    /** "triggeredHint": the hint was shown/settled in this screen's life. */
    abstract var hintDismissed: Boolean
    /** "triggeredPermissionGrant": the notification permission was asked for once already. */
    abstract var permissionRequestPending: Boolean

    abstract var rentReportingPromotionalHintView: HintViews.ProductState
    abstract var masterInsurancePromotionalHintView: HintViews.ProductState
    abstract var rentersInsurancePromotionalHintView: HintViews.ProductState
    abstract var refundSettingsPromotionalHintView: HintViews.ProductState
    abstract var refundSettingsV2PromotionalHintView: HintViews.ProductState
    abstract var refundSettingsForwardAddressPromotionalHintView: HintViews.ProductState
    abstract var rentReportingTrialPromotionalHintView: HintViews.ProductState
    abstract var rentReportingTrialReminderHintView: HintViews.ProductState
    abstract var androidPermissionHelper: PermissionHelper

    abstract fun onNotificationPromptClosed(completed: Boolean)

    abstract val permissionGrantedStream: Observable<Any>
    abstract val permissionRequestStream: Observable<Any>
    abstract val permissionDeniedStream: Observable<Any>
    abstract val permissionAcceptedStream: Observable<Any>
    abstract val messageStream: Observable<Any>
    abstract val errorStream: Observable<Any>

    override fun isPushRegistered(): Boolean = hintDismissed
    override fun setInsuranceEligible(eligible: Boolean) { hintDismissed = eligible }
    override fun isNotificationsAllowed(): Boolean = permissionRequestPending
    override fun setSwitchChecked(isChecked: Boolean) { permissionRequestPending = isChecked }
    override fun setAccountProfile(permissionHelper: PermissionHelper) { androidPermissionHelper = permissionHelper }
    /** Every push dialog closes through here: false when it sent the user to the settings. */
    override fun setPushEnabled(enabled: Boolean) = onNotificationPromptClosed(enabled)

    // The streams in the order MainActivity subscribes to them: the rationale (cancel) dialog,
    // the two "open app settings" dialogs, the settings-menu dialog, the url to open, the errors.
    override fun getSettings(): Observable<*> = permissionGrantedStream
    override fun getRentersEligibility(): Observable<*> = permissionRequestStream
    override fun getMastersInsuranceSettings(): Observable<*> = permissionDeniedStream
    override fun getRentReportingSettings(): Observable<*> = permissionAcceptedStream
    override fun getReminderSettings(): Observable<*> = messageStream
    override fun fetch(): Observable<*> = errorStream

    // Each hint policy MainActivity binds, by the graphical hint it opens.
    override fun bindLeaseState(leaseState: HintViews.ProductState) { rentReportingPromotionalHintView = leaseState }
    override fun getLeaseState() = rentReportingPromotionalHintView
    override fun bindMastersState(mastersState: HintViews.ProductState) { masterInsurancePromotionalHintView = mastersState }
    override fun getMastersInsuranceState() = masterInsurancePromotionalHintView
    override fun bindRentersState(rentersState: HintViews.ProductState) { rentersInsurancePromotionalHintView = rentersState }
    override fun getRentersInsuranceState() = rentersInsurancePromotionalHintView
    override fun bindPaymentState(paymentState: HintViews.ProductState) { refundSettingsPromotionalHintView = paymentState }
    override fun getPaymentState() = refundSettingsPromotionalHintView
    override fun bindTrialState(trialState: HintViews.ProductState) { refundSettingsV2PromotionalHintView = trialState }
    override fun getTrialState() = refundSettingsV2PromotionalHintView
    override fun bindReminderState(reminderState: HintViews.ProductState) { refundSettingsForwardAddressPromotionalHintView = reminderState }
    override fun getReminderState() = refundSettingsForwardAddressPromotionalHintView
    override fun bindAutopayState(autopayState: HintViews.ProductState) { rentReportingTrialPromotionalHintView = autopayState }
    override fun getAutopayState() = rentReportingTrialPromotionalHintView
    override fun bindRentReportingState(rentReportingState: HintViews.ProductState) { rentReportingTrialReminderHintView = rentReportingState }
    override fun getRentReportingState() = rentReportingTrialReminderHintView
}
