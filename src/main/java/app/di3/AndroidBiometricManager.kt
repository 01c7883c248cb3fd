/*
 * Answers getCount with the Android BiometricManager's weak-biometric canAuthenticate status code,
 * building the manager from the scope's Context on every call.
 */
package app.di3

import android.content.Context
import androidx.biometric.BiometricManager
import app.core.CountProvider as IBiometricManager
import org.koin.core.scope.Scope

class AndroidBiometricManager(
    private val scope: Scope,
) : IBiometricManager {
    override fun getCount(): Int {
        val context = scope.get<Context>()
        return BiometricManager.from(context)
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
    }
}
