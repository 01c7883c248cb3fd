package com.almedor.resident.activity.signIn

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.session2.AppPreferencesStorage
import app.session2.InstallStorage
import com.almedor.resident.activity.baseActivityModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The auth server's redirect (deep link) starts the session only with a code, the stored
 * verifier and the redirect URI; otherwise it goes back to the landing. The verifier is used once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthRedirectTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val storage = AppPreferencesStorage(app.getSharedPreferences("auth-redirect", Context.MODE_PRIVATE))

    @After fun stop() = stopKoin()

    private fun redirect(url: String): List<String?> {
        startKoin { modules(baseActivityModule(), module { single<InstallStorage> { storage } }) }
        Robolectric.buildActivity(ReceiveAuthServerAuthorizationCodeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup()
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed() // latest first
        stopKoin()
        return started.map { it.component?.className }
    }

    @Test
    fun codeAndStoredVerifierStartTheSessionOverTheLandingOnce() {
        storage.setCodeVerifier("verifier-1")
        assertEquals(listOf(LaunchActivity::class.java.name, StartSessionActivity::class.java.name),
            redirect("https://resident.example/signin-callback?code=abc&state=s"))
        assertNull(storage.getCodeVerifier())

        // the same link again finds no verifier; a link without a code never starts a session
        assertEquals(listOf(LaunchActivity::class.java.name), redirect("https://resident.example/signin-callback?code=abc"))
        storage.setCodeVerifier("verifier-2")
        assertEquals(listOf(LaunchActivity::class.java.name), redirect("https://resident.example/signin-callback?error=denied"))
    }
}
