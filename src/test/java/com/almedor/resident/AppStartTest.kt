/*
 * Checks under Robolectric that the application object is App, and that Koin and Firebase are
 * running once it is created. It also checks that the package's launch intent names
 * LaunchActivity, and that the activity is not finishing once the main looper has settled.
 */
package com.almedor.resident

import android.os.Looper
import app.auth.LaunchPresenter
import com.almedor.resident.activity.signIn.LaunchActivity
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J0: the app starts from its own Application (the manifest's App) and opens its launcher. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Stops the Koin that App started, so the next test's App can start it afresh.
     */
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun appStartsKoinAndOpensTheLauncher() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        assertTrue(GlobalContext.getOrNull() != null)
        assertFalse(FirebaseApp.getApps(app).isEmpty())

        // The launch intent is the one the package manager builds from the manifest's launcher
        // entry.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LaunchActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(LaunchActivity::class.java, launch).setup().get()
        // Drains posted work, so whatever the activity schedules at start runs before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        // The launcher's presenter comes from the app's own view-model module.
        assertTrue(activity.presenter is LaunchPresenter)
        assertFalse(activity.isFinishing)
    }
}
