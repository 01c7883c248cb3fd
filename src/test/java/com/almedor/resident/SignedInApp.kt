package com.almedor.resident

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.api.ResidentMarker
import app.api.seededAuthorizationCode
import app.api.signInSeededResident
import app.lease.FeatureFlag
import app.network.di.BACKEND_URL_PROPERTY
import app.security.storage.Encryptor
import app.security.storage.PlainEncryptor
import app.session2.SessionStorage
import backend.BackendServer
import okhttp3.OkHttpClient
import org.junit.rules.ExternalResource
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.ByteArrayInputStream

/**
 * App (the manifest's application, its own Koin modules) against the backend replacement: [start]
 * it before the class's tests (a [BackendRule]), before App reads the backend URL; [signIn] as the seeded resident.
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

    /** [signIn], on a device whose back camera (Robolectric's camera shadow) the app may use; ShadowCamera.clearCameraInfo() after. */
    fun signInWithCamera() {
        signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    }

    /**
     * Signed in on lease [leaseId] through the session storage alone (signInSeededResident), online: a connected Wi-Fi
     * network, as the app's network check reads it. Robolectric has no AndroidKeyStore, so the session storage keeps its
     * values unencrypted here: [clearSession] after each test.
     */
    fun signInOnline(leaseId: Long) {
        val session = GlobalContext.get().get<SessionStorage>()
        session.javaClass.declaredFields.first { Encryptor::class.java.isAssignableFrom(it.type) }
            .apply { isAccessible = true }.set(session, PlainEncryptor())
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(connectivity).setDefaultNetworkActive(true)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        signInSeededResident(backend.url, session, leaseId)
    }

    /** Stops App's Koin and empties the unencrypted storage [signInOnline] left: the next App starts on the keystore-encrypted one, which cannot read it. */
    fun clearSession() {
        stopKoin()
        RuntimeEnvironment.getApplication().getSharedPreferences("local_storage", 0).edit().clear().commit()
    }

    /** The lease picker's choice: the signed-in resident's [lease]-th lease (the first: Maple Court), as the app's own API lists them. */
    fun pickLease(lease: Int = 0) {
        val koin = GlobalContext.get()
        koin.get<app.session2.ICurrentUserUnitAgreementStorage>().setAgreement(
            koin.get<app.api2.UserUnitAgreementApi>().getUserUnitAgreements(null).blockingGet().body()!![lease])
    }

    /**
     * Loads the signed-in resident's session on their [lease]-th lease (the first: Maple Court) as the sign-in does
     * (LoadSessionActivity), giving the data-use consent or declining the biometric offer when asked, and opens [target] after it.
     */
    fun loadSession(target: Intent, lease: Int = 0): Activity {
        val app = RuntimeEnvironment.getApplication()
        pickLease(lease)
        var screen = open(Intent(app, com.almedor.resident.activity.signIn.LoadSessionActivity::class.java).putExtra("intent", target))
        while (screen.javaClass.name != target.component!!.className) {
            if (screen is com.almedor.resident.activity.compliance.DataConsentActivity) {
                tap(screen.window.decorView, app.getString(com.almedor.resident.R.string.data_consent_switch))
                tap(screen.window.decorView, app.getString(com.almedor.resident.R.string.continue_action))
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
        val end = System.currentTimeMillis() + 30_000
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

    /** A test's tear-down: [closeAll], then App's Koin stopped. */
    fun closeApp() {
        closeAll()
        stopKoin()
    }

    /** Destroys what [open] opened, so no later test sees its activities (AppCompat keeps a static list of them). */
    fun closeAll() {
        opened.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        opened.clear()
    }

    /** The device's document picker, and what it hands back: [uri], a file named [name] holding [content]. */
    fun pickerHandsBack(uri: Uri, name: String, content: ByteArray) {
        val app = RuntimeEnvironment.getApplication()
        val picker = ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(picker)
        shadowOf(app.packageManager).addIntentFilterForActivity(picker, IntentFilter(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataType("*/*")
        })
        shadowOf(app.contentResolver).setCursor(uri, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(columnName: String) = if (columnName == OpenableColumns.DISPLAY_NAME) 0 else -1
            override fun getString(columnIndex: Int) = name
            override fun close() {}
        })
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(content))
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

    /** The shown text view under [root] reading [text]. */
    fun find(root: View, text: String): View? = views(root).firstOrNull { (it as? TextView)?.text?.toString() == text }

    fun texts(root: View): List<String> = views(root).mapNotNull { (it as? TextView)?.text?.toString() }

    /** Taps the shown view reading [text] (or the row holding it; or the icon button showing it as its word), as a user would. */
    fun tap(root: View, text: String) {
        val view = views(root).firstOrNull { (it as? TextView)?.text?.toString() == text } ?: views(root).first { it.contentDescription?.toString() == text }
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/**
 * A test class's backend replacement, as its class rule (`@ClassRule @JvmField val backendRule = BackendRule()`):
 * [SignedInApp.start] before the class's first test, [SignedInApp.stop] after its last. The LaunchDarkly stand-in
 * serves [flagsOn] on meanwhile, and with [forte] Forte's stand-in on the backend replacement takes the card numbers.
 */
class BackendRule(private vararg val flagsOn: FeatureFlag, private val forte: Boolean = false) : ExternalResource() {
    val server: BackendServer get() = SignedInApp.backend

    override fun before() {
        SignedInApp.start()
        if (forte) System.setProperty("resident.forteUrl", server.url + "forte/")
        flagsOn.forEach { System.setProperty("launchdarkly.flag." + it.key, "true") }
    }

    override fun after() {
        flagsOn.forEach { System.clearProperty("launchdarkly.flag." + it.key) }
        if (forte) System.clearProperty("resident.forteUrl")
        SignedInApp.stop()
    }
}
