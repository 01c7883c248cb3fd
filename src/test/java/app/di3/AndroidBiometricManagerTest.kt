/*
 * Checks that BiometricEnrollmentChecker over AndroidBiometricManager reports active only while
 * Robolectric's shadow of the system BiometricManager says the device can authenticate. A
 * throwaway Koin application supplies the Context that AndroidBiometricManager takes from its
 * scope.
 */
package app.di3

import android.content.Context
import android.hardware.biometrics.BiometricManager
import app.core.BiometricEnrollmentChecker
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/**
 * The system biometrics check as AppModule wires it (AndroidBiometricManager behind
 * BiometricEnrollmentChecker, debug enrollment off) counts biometrics as available only when the
 * device can authenticate with a weak biometric.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AndroidBiometricManagerTest {
    @Test
    fun biometricsAreAvailableOnlyWhenTheDeviceCanAuthenticate() {
        val context = RuntimeEnvironment.getApplication()
        // The scope holds nothing but a Context single, so that is the only thing
        // AndroidBiometricManager can resolve from it.
        val scope = koinApplication { modules(module { single<Context> { context } }) }.koin.createScope("biometrics", named("biometrics"))
        val checker = BiometricEnrollmentChecker(AndroidBiometricManager(scope), false) { true }
        // This is the shadow of the application's BiometricManager service, and setting its answer
        // changes what the checker sees.
        val device = Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java))

        // Flipping false and then true on the same checker shows that isActive asks the device on
        // every call rather than keeping its first answer.
        device.setCanAuthenticate(false)
        assertFalse(checker.isActive())
        device.setCanAuthenticate(true)
        assertTrue(checker.isActive())
    }
}
