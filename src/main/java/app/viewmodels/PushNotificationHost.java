/*
 * Declares the contract for a screen host that fetches settings observables, binds HintViews
 * product states and manages push notification permission, switch and loading state. Fixed counts,
 * indices, spans and layout type come from interface defaults, which the nested DefaultsBase pins
 * for subclasses of BaseListView. A static bridge applies a default argument to setPushEnabled.
 */
package app.viewmodels;

import app.ui.PermissionHelper;

import app.epoxy.HintViews;

import io.reactivex.rxjava3.core.Observable;

public interface PushNotificationHost {
    Observable fetch();
    default int getMaxCount() { return 2; }
    default int getMinCount() { return 1; }
    default int getStartIndex() { return 1; }
    default int getEndIndex() { return 2; }

    String getScreenTitle();
    void setAccountProfile(PermissionHelper permissionHelper);
    boolean isNotificationsAllowed();
    void setSwitchChecked(boolean isChecked);
    /**
     * Has the shape of Android's onRequestPermissionsResult: a request code plus parallel arrays
     * of permissions and grant results.
     */
    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void setPushEnabled(boolean enabled);
    void showPushPrompt();
    void onResumeScreen();
    void onPauseScreen();
    void hideLoading();
    void refreshPermissions();
    boolean isPushRegistered();

    void showLoading();
    HintViews.ProductState getTrialState();
    HintViews.ProductState getAutopayState();
    HintViews.ProductState getLeaseState();
    HintViews.ProductState getReminderState();
    HintViews.ProductState getRentReportingState();
    HintViews.ProductState getRentersInsuranceState();
    HintViews.ProductState getMastersInsuranceState();

    Observable getSettings();
    Observable getReminderSettings();
    Observable getRentReportingSettings();
    Observable getRentersEligibility();
    Observable getMastersInsuranceSettings();
    void bindTrialState(HintViews.ProductState trialState);
    void bindAutopayState(HintViews.ProductState autopayState);
    void bindLeaseState(HintViews.ProductState leaseState);
    void bindReminderState(HintViews.ProductState reminderState);
    void bindRentReportingState(HintViews.ProductState rentReportingState);
    void bindRentersState(HintViews.ProductState rentersState);
    void bindMastersState(HintViews.ProductState mastersState);
    HintViews.ProductState getPaymentState();
    void bindPaymentState(HintViews.ProductState paymentState);
    void setInsuranceEligible(boolean eligible);

    default int getDefaultSpan() { return 2; }
    default int getMinSpan() { return 1; }
    default int getLayoutType() { return 2; }

    /**
     * Java gives an inherited class method precedence over an interface default. These explicit
     * overrides therefore pin all seven getters to the interface values, whatever BaseListView
     * declares, while subclasses must still implement the abstract members.
     */
    abstract class DefaultsBase extends BaseListView implements PushNotificationHost {
        @Override public int getDefaultSpan() { return PushNotificationHost.super.getDefaultSpan(); }
        @Override public int getMaxCount() { return PushNotificationHost.super.getMaxCount(); }
        @Override public int getMinCount() { return PushNotificationHost.super.getMinCount(); }
        @Override public int getStartIndex() { return PushNotificationHost.super.getStartIndex(); }
        @Override public int getEndIndex() { return PushNotificationHost.super.getEndIndex(); }
        @Override public int getLayoutType() { return PushNotificationHost.super.getLayoutType(); }
        @Override public int getMinSpan() { return PushNotificationHost.super.getMinSpan(); }

    }

    // Default-argument bridge: "enabled" falls back to true when bit 0 of the mask is set
    static void setPushEnabled$default(PushNotificationHost this_, boolean z, int i, Object obj) {
        // A non-null final argument is refused with UnsupportedOperationException, so callers must
        // pass null there.
        if (obj != null)
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onPushNotificationPostGrantDialogClosed");
        // Example: i = 1 with z = false calls setPushEnabled(true). With i = 0, z is kept, so z =
        // false passes false.
        z = (i & 0x1) != 0 ? true : z;
        this_.setPushEnabled(z);
    }
}
