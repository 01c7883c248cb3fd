package com.almedor.resident

import android.os.Looper
import app.api.ResidentMarker
import app.api.seededAuthorizationCode
import app.network.di.BACKEND_URL_PROPERTY
import backend.BackendServer
import okhttp3.OkHttpClient
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

/**
 * App (the manifest's application, its own Koin modules) against the backend replacement: [start]
 * it in @BeforeClass, before App reads the backend URL; [signIn] as the seeded resident.
 */
object SignedInApp {
    lateinit var backend: BackendServer

    fun start() {
        backend = BackendServer.start()
        System.setProperty(BACKEND_URL_PROPERTY, backend.url)
    }

    fun stop() {
        System.clearProperty(BACKEND_URL_PROPERTY)
        backend.close()
    }

    /** Signs in through App's auth model with the code the auth server's redirect carries, as StartSessionActivity does. */
    fun signIn() {
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val progress = GlobalContext.get().get<ResidentMarker>()
            .getUploadStatus(seededAuthorizationCode(backend.url, http, "v".repeat(43))).test()
        idleUntil { progress.values().contains(2) }
    }

    /** Runs the main looper (and lets the backend answer) until [done]; fails after 10 seconds. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
