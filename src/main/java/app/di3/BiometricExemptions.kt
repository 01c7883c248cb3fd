/*
 * Tells BiometricGate which activities bypass the biometric check. The exempt screens are the
 * launch, account creation, password reset, session start and load, app shortcut and biometrics
 * check screens.
 */
package app.di3

import android.app.Activity
import app.core.BiometricGate
import app.core.SessionState
import com.almedor.resident.activity.LaunchActivity
import com.almedor.resident.activity.appShortcuts.AppShortcutActivity
import com.almedor.resident.activity.security.BiometricsCheckActivity
import com.almedor.resident.activity.security.NewPasswordActivity
import com.almedor.resident.activity.security.ResetPasswordActivity
import com.almedor.resident.activity.signIn.CreateAccountActivity
import com.almedor.resident.activity.signIn.InviteEmailSentActivity
import com.almedor.resident.activity.signIn.LoadSessionActivity
import com.almedor.resident.activity.signIn.StartSessionActivity

class BiometricExemptions constructor(appBiometricsManager: SessionState) : BiometricGate(appBiometricsManager) {
    override fun shouldSkipCheck(activity: Activity): Boolean {
        // Matching uses is, so subclasses of these activities are exempt too. Two different
        // LaunchActivity classes from separate packages are both listed. BiometricsCheckActivity
        // is exempt so the check screen is not gated by its own check.
        return activity is LaunchActivity
                || activity is com.almedor.resident.activity.signIn.LaunchActivity
                || activity is CreateAccountActivity
                || activity is ResetPasswordActivity
                || activity is InviteEmailSentActivity
                || activity is NewPasswordActivity
                || activity is StartSessionActivity
                || activity is LoadSessionActivity
                || activity is AppShortcutActivity
                || activity is BiometricsCheckActivity
/* Out of the build until the Apptentive SDK is in it (its survey activity)
                || activity is apptentive.com.android.ui.a_2
*/
    }
}
