package com.almedor.resident

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.api.ResidentMarker
import app.api.seededAuthorizationCode
import app.network.di.BACKEND_URL_PROPERTY
import backend.BackendServer
import okhttp3.OkHttpClient
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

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

    /**
     * Loads the signed-in resident's session on the first lease as the sign-in does (LoadSessionActivity), giving the
     * data-use consent or declining the biometric offer when asked, and opens [target] after it.
     */
    fun loadSession(target: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        // the lease picker's choice: the resident's first lease (Maple Court), as the app's own API lists it
        val koin = GlobalContext.get()
        koin.get<app.session2.ICurrentUserUnitAgreementStorage>().setAgreement(
            koin.get<app.api2.UserUnitAgreementApi>().getUserUnitAgreements(null).blockingGet().body()!![0])
        var screen = open(Intent(app, com.almedor.resident.activity.signIn.LoadSessionActivity::class.java).putExtra("intent", target))
        while (screen.javaClass.name != target.component!!.className) {
            if (screen is com.almedor.resident.activity.compliance.DataConsentActivity) {
                tap(screen.window.decorView, app.getString(com.almedor.resident.R.string.p06_data_consent_switch))
                tap(screen.window.decorView, app.getString(com.almedor.resident.R.string.p06_continue))
            }
            idleUntil {
                org.robolectric.shadows.ShadowDialog.getShownDialogs().any { it.isShowing && "Not now" in texts(it.window!!.decorView) }
                    .also { if (it) tap(org.robolectric.shadows.ShadowDialog.getShownDialogs().last { d -> d.isShowing }.window!!.decorView, "Not now") }
                shadowOf(app).peekNextStartedActivity() != null
            }
            screen = open(started())
        }
        return screen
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

    /** Opens the activity [intent] names, as the system would, and lets it settle. */
    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        opened += controller
        return controller.get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Destroys what [open] opened, so no later test sees its activities (AppCompat keeps a static list of them). */
    fun closeAll() {
        opened.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        opened.clear()
    }

    /** The activity the app asked to start last, waiting for it up to 10 seconds. */
    fun started(): Intent {
        var intent: Intent? = null
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** The shown views of [root] and its descendants. */
    fun views(root: View): List<View> = if (!root.isShown) emptyList() else
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    fun texts(root: View): List<String> = views(root).mapNotNull { (it as? TextView)?.text?.toString() }

    /** Taps the shown view reading [text] (or the row holding it), as a user would. */
    fun tap(root: View, text: String) {
        val view = views(root).first { (it as? TextView)?.text?.toString() == text }
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
