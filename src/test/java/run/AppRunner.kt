package run

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import device.DeviceFileChooser
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import kotlin.system.exitProcess
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

/**
 * Runs the app as its users do, with Robolectric as the host: App (as the manifest declares it,
 * with its own Koin modules) against the backend replacement on loopback, starting from the
 * launcher. Steps, one a line, from the file named as the first argument or from stdin:
 * `tap <text or id>`, `type <field id or hint> <text>`, `back`, `wait [seconds]` (# starts a
 * comment). `push <Type> [Key=value ...] [title=...] [body=...] [data-only]` hands a RemoteMessage to
 * MyFirebaseMessagingService as Firebase delivers it (data Type, AccountId/UserId/LeaseId of the
 * signed-in session unless given, Message={json}), and prints the notification it posts;
 * `tap-notification [n]` opens the latest (or n-th, from 1) notification's content intent as the
 * system does (the push trampoline on top of the app's task, or as a new task's root when the app is
 * closed); `refresh` pulls the list in front down (its refresh layout's listener); `long-tap <text or id>` presses long; `new-token <token>` hands Firebase's new registration token to the service (onNewToken;
 * the backend prints the devices it holds); `shortcut [id]` starts the launcher shortcut the app published (ShortcutManager) with that
 * id, or lists them. After each step the screen in front is printed and drawn to a PNG. Intents for other
 * apps are printed (the system settings, a messaging app, the dialer, a mail app and a store are installed; in the app's settings the
 * user allows notifications); for the auth server's connect/authorize the runner plays the browser. The device
 * holds the files of stubs/device/storage (or -Ddevice.storage): the system's file chooser
 * (device.DeviceFileChooser) lists those an ACTION_GET_CONTENT request offers, and `pick <file name>`
 * chooses one (`back` cancels), returned to the app as the chooser's result. `biometric succeed|fail|cancel` answers the
 * system's biometric prompt (Robolectric's ShadowBiometricPrompt holds the app's request); `open <url>` opens a link as one
 * tapped in another app (the manifest's intent filters decide); `mail <email>` shows the mail app with the last mail the
 * backend replacement sent there (`tap` its link). `tap More options` opens a toolbar's overflow menu (a popup window).
 * Not a test: `mvn -Prun process-test-classes` starts it (README, "Running the app").
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppRunner {
    private class Entry(val controller: ActivityController<out Activity>, val caller: Activity?, val request: Intent, val requestCode: Int) {
        val activity: Activity get() = controller.get()
        /** Stopped under the activity in front: destroyed without a second pause (which would start its fragments again). */
        var stopped = false
    }

    /** The auth server's page as a browser shows it, or an in-app web view's page ([webView]): its texts, its form's fields and button. */
    private inner class Browser(val url: String, html: String, val webView: WebView? = null) {
        val texts = Regex("<(h1|p)[^>]*>(.*?)</\\1>").findAll(html).map { it.groupValues[2] }.toList()
        val fields = LinkedHashMap<String, String>().apply {
            Regex("<input name=\"(\\w+)\"[^>]*?(?:value=\"([^\"]*)\")?>").findAll(html).forEach { put(it.groupValues[1], it.groupValues[2]) }
        }
        val button = Regex("<button[^>]*>(.*?)</button>").find(html)?.groupValues?.get(1)
        /** The page's links: text to address. */
        val links = Regex("<a href=\"([^\"]*)\"[^>]*>(.*?)</a>").findAll(html).associate { it.groupValues[2] to it.groupValues[1].replace("&amp;", "&") }
        fun describe() = buildString {
            append("Browser: $url\n")
            texts.forEach { append("  [text] $it\n") }
            fields.forEach { (k, v) -> append("  [field $k] \"${if (k == "password") "*".repeat(v.length) else v}\"\n") }
            button?.let { append("  [button] $it\n") }
            links.keys.forEach { append("  [link] $it\n") }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<Entry>()
    private var browser: Browser? = null
    /** A request the system's file chooser is answering (device.DeviceFileChooser): the intent, its caller and request code. */
    private var chooser: Triple<Intent, Activity, Int>? = null
    private val http = OkHttpClient.Builder().followRedirects(false).build()
    private val screens = File(System.getProperty("runner.screens") ?: "screens").apply { mkdirs() }
    private var toasts = 0
    private val top get() = stack.lastOrNull()?.activity
    private lateinit var lastSeen: Activity

    @Test
    fun run() {
        otherApps()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        DeviceFileChooser.install(app, File(System.getProperty("device.storage") ?: "stubs/device/storage"))
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK }) // the device's back camera
        start(launch, null, -1)
        settle(3000)
        show(0, "start")
        val steps = System.getProperty("runner.steps")?.takeIf { it.isNotBlank() }?.let { File(it).readLines().asSequence() }
            ?: generateSequence { readLine() }
        var n = 0
        for (line in steps.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            n++
            println("\n> $line")
            val (verb, rest) = (line.split(Regex("\\s+"), 2) + "").let { it[0].lowercase() to it[1] }
            when (verb) {
                "tap" -> tap(rest)
                "type" -> type(rest)
                "back" -> back()
                "refresh" -> refresh()
                "pick" -> pick(rest)
                "scroll" -> scroll(rest)
                "long-tap" -> longTap(rest)
                "push" -> push(rest)
                "tap-notification" -> tapNotification(rest)
                "shortcut" -> shortcut(rest)
                "biometric" -> biometric(rest)
                "open" -> openLink(rest.trim())
                "mail" -> load(System.getProperty("resident.backendUrl") + "mail/" + rest.trim())
                "new-token" -> Robolectric.setupService(com.almedor.resident.service.MyFirebaseMessagingService::class.java).onNewToken(rest.trim())
                "wait" -> Unit
                else -> println("  (steps: tap <text or id>, type <field> <text>, back, wait [seconds], refresh, long-tap <text or id>, scroll [up], push <Type> [Key=value ...], tap-notification [n], new-token <token>, shortcut [id], biometric succeed|fail|cancel, open <url>, mail <email>)")
            }
            settle(if (verb == "wait") ((rest.toDoubleOrNull() ?: 3.0) * 1000).toLong() else 1500)
            show(n, line)
        }
    }

    // ------------------------------------------------------------ activities and intents

    private fun start(intent: Intent, caller: Activity?, requestCode: Int, taskRoot: Boolean? = null) {
        println("  start: $intent")
        val resolved = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?.takeIf { it.packageName == app.packageName }?.let { ComponentName(it.packageName, it.name) }
        if (resolved == null || resolved.packageName != app.packageName) return outside(intent, caller, requestCode)
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.toList().forEach { finish(it) }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            stack.indexOfLast { it.activity.javaClass.name == resolved.className }.takeIf { it >= 0 }
                ?.let { i -> stack.drop(i).reversed().forEach { finish(it) } }
        }
        top?.let { stack.last().controller.pause() }
        val below = stack.lastOrNull()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(resolved.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, Intent(intent).setComponent(resolved))
        taskRoot?.let { shadowOf(controller.get()).setIsTaskRoot(it) }
        lastSeen = controller.get()
        stack += Entry(controller.setup(), caller, intent, requestCode)
        below?.let { it.controller.stop(); it.stopped = true }
    }

    /** A link tapped in another app (a mail): the system starts what the manifest's intent filters name for it. */
    private fun openLink(url: String) = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1, taskRoot = stack.isEmpty())

    /**
     * The device's own apps that the app hands intents to: the permission screen, the system settings, a messaging app, the
     * dialer, a mail app, a store and the browser the runner plays, which opens the auth server's sign-in page only. As on a
     * device, starting an intent that none of them (nor an activity of the app) takes throws ActivityNotFoundException.
     */
    private fun otherApps() {
        fun other(pkg: String, filter: android.content.IntentFilter) = ComponentName(pkg, "$pkg.Main").let {
            shadowOf(app.packageManager).addActivityIfNotPresent(it)
            shadowOf(app.packageManager).addIntentFilterForActivity(it, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        shadowOf(app).checkActivities(true)
        val auth = System.getProperty("resident.backendUrl").toHttpUrlOrNull()!!
        other("com.android.browser", android.content.IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme(auth.scheme); addDataAuthority(auth.host, auth.port.toString())
            addDataPath(".*connect/authorize", android.os.PatternMatcher.PATTERN_SIMPLE_GLOB)
        })
        other(app.packageManager.permissionControllerPackageName, android.content.IntentFilter("android.content.pm.action.REQUEST_PERMISSIONS"))
        other("com.android.settings", android.content.IntentFilter(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply { addDataScheme("package") })
        other("com.android.messaging", android.content.IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("sms") })
        other("com.android.messaging", android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_APP_MESSAGING) })
        other("com.android.dialer", android.content.IntentFilter(Intent.ACTION_DIAL).apply { addDataScheme("tel") })
        other("com.android.email", android.content.IntentFilter(Intent.ACTION_SEND).apply { addDataType("message/rfc822") })
        other("com.android.vending", android.content.IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("market") })
    }

    private fun finish(entry: Entry) {
        stack.remove(entry)
        if (!entry.activity.isDestroyed) entry.controller.apply { if (!entry.stopped) pause().stop() }.destroy()
    }

    /** An intent for another app: printed; the auth server's page is shown as a browser would. */
    private fun outside(intent: Intent, caller: Activity?, requestCode: Int) {
        val taker = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.packageName?.let { " ($it takes it)" } ?: ""
        println("  intent for another app$taker: $intent${intent.dataString?.let { " data=$it" } ?: ""}${intent.extras?.keySet()?.joinToString(prefix = " extras=") ?: ""}")
        val url = intent.data?.toString()
        if (intent.action == Intent.ACTION_VIEW && url != null && url.toHttpUrlOrNull()?.encodedPath?.endsWith("/connect/authorize") == true) {
            load(url)
        } else if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" && caller != null) {
            // the system's permission screen, where the user allows: the permissions are granted and the app told so
            val names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES").orEmpty()
            shadowOf(app).grantPermissions(*names)
            val result = Intent(intent.action).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { android.content.pm.PackageManager.PERMISSION_GRANTED })
            org.robolectric.util.ReflectionHelpers.callInstanceMethod<Unit>(caller, "dispatchActivityResult",
                from(String::class.java, "@android:requestPermissions:"), from(Int::class.javaPrimitiveType, requestCode),
                from(Int::class.javaPrimitiveType, Activity.RESULT_OK), from(Intent::class.java, result), from(String::class.java, "ACTIVITY_RESULT"))
        } else if (requestCode >= 0 && caller != null && DeviceFileChooser.offered(intent) != null) {
            chooser = Triple(intent, caller, requestCode)
        } else if (intent.action == android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS && stack.isNotEmpty()) {
            // the system's settings of the app, where the user allows notifications and comes back
            shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
            println("  the system's app settings: notifications allowed; back to the app")
            stack.last().controller.pause().stop().restart().resume()
        } else if (requestCode >= 0 && caller != null) {
            shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null)
        }
    }

    private fun open(url: String, html: String, webView: WebView? = null) {
        browser = Browser(url, html, webView)
    }

    /** Fetches the page at [url] and shows it as the browser (or [webView]) does. */
    private fun load(url: String, webView: WebView? = null) = open(url, http.newCall(Request.Builder().url(url).build()).execute().body!!.string(), webView)

    private val webPages = java.util.WeakHashMap<WebView, String>()

    /** The page an in-app web view loaded: a page of the backend replacement shown as the browser shows one, another URL printed. */
    private fun webPage() {
        val shownViews = top?.window?.decorView?.let { views(it) }.orEmpty()
        browser?.webView?.let { if (it !in shownViews) browser = null }
        val web = shownViews.filterIsInstance<WebView>().firstOrNull() ?: return
        val url = shadowOf(web).lastLoadedUrl ?: return
        if (webPages.put(web, url) == url) return
        if (!url.startsWith(System.getProperty("resident.backendUrl").orEmpty())) return println("  the web view loads $url")
        load(url, web)
    }

    /** Starts what the app asked for and closes what finished, until nothing changes. */
    private fun sync(): Boolean {
        var changed = false
        while (true) {
            // the instrumentation's record of started activities, read through any activity's shadow: one at a time, or a
            // stack started in one call (startActivities, device.ShadowDeviceInstrumentation), its first intent at the bottom
            val started = generateSequence { shadowOf(lastSeen).nextStartedActivityForResult }.toList().reversed()
            shadowOf(app).clearNextStartedActivities()
            val caller = top
            started.forEach { start(it.intent, caller, it.requestCode); changed = true }
            val done = stack.filter { it.activity.isFinishing || it.activity.isDestroyed }
            if (started.isEmpty() && done.isEmpty()) return changed
            for (entry in done) {
                val wasTop = entry === stack.last()
                val result = shadowOf(entry.activity).let { it.resultCode to it.resultIntent }
                finish(entry)
                val next = stack.lastOrNull() ?: continue
                if (wasTop) {
                    next.controller.restart()
                    next.stopped = false
                    if (entry.requestCode >= 0 && entry.caller === next.activity) shadowOf(next.activity).receiveResult(entry.request, result.first, result.second)
                    next.controller.resume()
                }
            }
            changed = true
        }
    }

    /** Lets the main looper and the backend's answers run until the screen stays the same for [quietMs]. */
    private fun settle(quietMs: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        var last = ""
        var quiet = 0L
        val end = System.currentTimeMillis() + 30_000
        while (quiet < quietMs && System.currentTimeMillis() < end) {
            val t = System.currentTimeMillis()
            try {
                looper.idleFor(Duration.ofMillis(200))
            } catch (e: Throwable) {
                println("  the app crashed: ${e.stackTraceToString().lines().take(25).joinToString("\n  ")}")
                exitProcess(2)
            }
            Thread.sleep(50)
            val changed = sync()
            webPage()
            val now = (if (changed) "*" else "") + describe()
            quiet = if (now == last) quiet + System.currentTimeMillis() - t else 0
            last = now
        }
    }

    // ------------------------------------------------------------ steps

    private fun windows(): List<View> =
        listOfNotNull(top?.window?.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView } + popups()

    /** The popup windows shown (a toolbar's overflow menu): the views the window manager holds for them. */
    private fun popups(): List<View> =
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(app.getSystemService(android.content.Context.WINDOW_SERVICE))
            .views.filter { it.javaClass.name == "android.widget.PopupWindow\$PopupDecorView" && it.isAttachedToWindow && it.isShown }

    private fun views(root: View): List<View> = listOf(root) +
        if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    private fun idName(v: View) = if (v.id != View.NO_ID && v.id ushr 24 in 1..0x7f) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null

    /** The shown views of the windows in front, the top-most window first. */
    private fun shown() = windows().reversed().flatMap { views(it) }.filter { it.isShown }

    private fun tap(target: String) {
        // the system's biometric prompt lies over the app: its one button closes it
        ShadowBiometricPrompt.getCurrentPrompt()?.let { p ->
            if (!target.equals(p.negativeButtonText?.toString(), true)) return println("  the biometric prompt is in front: biometric succeed|fail|cancel")
            // the system closes the prompt and calls the button's listener (the app hears ERROR_NEGATIVE_BUTTON)
            val button = org.robolectric.util.ReflectionHelpers.getField<Any>(p, "mNegativeButtonInfo")
            ShadowBiometricPrompt.reset()
            org.robolectric.util.ReflectionHelpers.getField<java.util.concurrent.Executor>(button, "executor").execute {
                org.robolectric.util.ReflectionHelpers.getField<android.content.DialogInterface.OnClickListener>(button, "listener")
                    .onClick(null, android.content.DialogInterface.BUTTON_NEGATIVE)
            }
            return
        }
        browser?.let { b ->
            b.links.entries.firstOrNull { it.key.equals(target, true) }?.let { (_, href) ->
                // a link to the backend replacement's pages loads in place; another goes to the system, as a mail app's does
                val url = b.url.toHttpUrlOrNull()!!.resolve(href).toString()
                if (url.startsWith(System.getProperty("resident.backendUrl"))) return load(url, b.webView)
                browser = null
                return openLink(url)
            }
            if (b.button == null || !target.equals(b.button, true)) return println("  the page's button is ${b.button?.let { "\"$it\"" } ?: "none"}")
            val answer = http.newCall(Request.Builder().url(b.url).post(FormBody.Builder().apply { b.fields.forEach { (k, v) -> add(k, v) } }.build()).build()).execute()
            val location = answer.header("Location")
            if (location == null) return open(b.url, answer.body!!.string(), b.webView)
            browser = null
            println("  the browser follows the redirect to $location")
            // an in-app web view goes on to the page, telling the app's client, as a web view does
            b.webView?.let { it.webViewClient.doUpdateVisitedHistory(it, location, false); it.loadUrl(location); return }
            start(Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE), null, -1)
            return
        }
        // Only the window in front takes a tap (a dialog keeps it from the screen behind).
        val candidates = windows().lastOrNull()?.let { views(it) }.orEmpty().filter { it.isShown }.filter { named(it, target) }
        val view = candidates.firstOrNull { clickable(it) != null } ?: candidates.firstOrNull()
            ?: return println("  nothing in front is named \"$target\"")
        // A disabled view (or one inside a disabled clickable) does nothing, as on a device.
        if (generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable }?.isEnabled == false) return println("  \"$target\" is disabled")
        // A list's row (a ListView's item, as a dialog's choices are) is tapped through its list, as the list's touch handling does.
        generateSequence(view) { it.parent as? View }.firstOrNull { it.parent is android.widget.AdapterView<*> }?.takeIf { clickable(view)?.let { c -> c === it.parent } != false }
            ?.let { row -> (row.parent as android.widget.AdapterView<*>).run { val at = getPositionForView(row); performItemClick(row, at, getItemIdAtPosition(at)) }; return }
        (clickable(view) ?: view).performClick()
    }

    private fun named(v: View, target: String) = idName(v) == target ||
        (v as? TextView)?.text?.toString()?.trim().equals(target, true) || v.contentDescription?.toString().equals(target, true)

    /** A long press on the view with that text, id name or content description (or the nearest long-pressable view holding it). */
    private fun longTap(target: String) {
        val view = windows().lastOrNull()?.let { views(it) }.orEmpty().firstOrNull { it.isShown && named(it, target) } ?: return println("  nothing in front is named \"$target\"")
        (generateSequence(view) { it.parent as? View }.firstOrNull { it.isLongClickable && it.isEnabled } ?: view).performLongClick()
    }

    private fun clickable(view: View): View? = generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable && it.isEnabled }

    private fun type(rest: String) {
        val (field, text) = Regex("^(\"[^\"]*\"|\\S+)\\s*(.*)$").find(rest)!!.destructured.let { (f, t) -> f.trim('"') to t }
        browser?.let { b -> if (field in b.fields) b.fields[field] = text else println("  the browser's fields: ${b.fields.keys}"); return }
        val edit = shown().filterIsInstance<EditText>().firstOrNull { idName(it) == field || it.hint?.toString().equals(field, true) }
            ?: return println("  no field \"$field\" in front")
        edit.requestFocus()
        val dropdown = edit as? AutoCompleteTextView ?: return edit.setText(text)
        // A dropdown (AutoCompleteTextView) takes the option of that text from its list (unfiltered), as a tap on it would.
        dropdown.setText(text, false)
        val options = dropdown.adapter ?: return
        (0 until options.count).firstOrNull { options.getItem(it)?.toString() == text }
            ?.let { dropdown.onItemClickListener?.onItemClick(null, dropdown, it, options.getItemId(it)) }
    }

    /**
     * A finger drags the tallest list or scroll view in front that can go on (down, or `up`) by three quarters of its shown
     * height, and rests before it lifts (no fling): the touch goes through the window as a finger's does, so the nested
     * scroll it starts collapses or expands an app bar as on a device (a list at its end is dragged for its app bar).
     */
    private fun scroll(rest: String) {
        val way = if (rest.trim().equals("up", true)) -1 else 1
        val view = shown().filter { it.canScrollVertically(way) }.maxByOrNull { it.height }
            ?: shown().filterIsInstance<com.almedor.resident.view.util.MeasurableWebView>().firstOrNull()?.let { return readToEnd(it) }
            ?: shown().filter { it.canScrollVertically(-way) }.maxByOrNull { it.height }?.takeIf { shown().any { it is AppBarLayout } }
            ?: return println("  nothing in front scrolls that way")
        val canGo = view.canScrollVertically(way)
        val listTop = { IntArray(2).also { view.getLocationInWindow(it) }[1] }
        val wasAt = listTop()
        val shownRect = Rect().also { view.getGlobalVisibleRect(it) }
        // the list moves by the finger's way less the touch slop, after which a drag begins
        val distance = shownRect.height() * 3 / 4 + android.view.ViewConfiguration.get(view.context).scaledTouchSlop
        val x = shownRect.exactCenterX()
        val from = if (way > 0) shownRect.bottom - shownRect.height() / 8f else shownRect.top + shownRect.height() / 8f
        val start = android.os.SystemClock.uptimeMillis()
        fun touch(action: Int, at: Long, y: Float) = android.view.MotionEvent.obtain(start, at, action, x, y, 0).let {
            view.rootView.dispatchTouchEvent(it)
            it.recycle()
        }
        touch(android.view.MotionEvent.ACTION_DOWN, start, from)
        for (i in 1..10) touch(android.view.MotionEvent.ACTION_MOVE, start + i * 16L, from - way * distance * i / 10f)
        touch(android.view.MotionEvent.ACTION_MOVE, start + 500, from - way * distance)
        touch(android.view.MotionEvent.ACTION_UP, start + 500, from - way * distance)
        if (!canGo && listTop() == wasAt) println("  nothing in front scrolls that way")
    }

    /** The user pulls the list in front down: its refresh layout tells its listener, as the gesture does. */
    private fun refresh() {
        val layout = shown().firstOrNull { it.javaClass.simpleName.let { n -> n == "SwipeRefreshLayout" || n == "SwipyRefreshLayout" } && it.isEnabled }
            ?: return println("  nothing in front refreshes")
        val field = layout.javaClass.getDeclaredField("mListener").apply { isAccessible = true }
        val listener = field.get(layout) ?: return println("  the list in front has no refresh listener")
        val onRefresh = field.type.methods.first { it.name == "onRefresh" }
        // SwipyRefreshLayout tells the direction pulled: from the top
        onRefresh.invoke(listener, *onRefresh.parameterTypes.map { t -> t.enumConstants.first { it.toString() == "TOP" } }.toTypedArray())
    }

    /** The user chooses [name] in the system's file chooser; it answers the app's request (`back` cancels it). */
    private fun pick(name: String) {
        val (request, caller) = chooser ?: return println("  no file chooser is open")
        val result = DeviceFileChooser.choose(request, name) ?: return println("  the chooser offers no \"$name\"")
        chooser = null
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, result)
    }

    private fun chooserLines() = chooser?.let { (request) ->
        listOf("Device file chooser: $request  (pick <file name>, back cancels)") +
            DeviceFileChooser.offered(request)!!.map { "  [file] ${it.name}  (${DeviceFileChooser.typeOf(it)}, ${it.length()} bytes)" }
    }

    /** A push message as Firebase hands it to the app's messaging service, and the notification it posts. */
    private fun push(rest: String) {
        val words = rest.trim().split(Regex("\\s+(?=[\\w.-]+=|data-only\\b)"), 0).filter { it.isNotBlank() }
        val type = words.firstOrNull() ?: return println("  push <Type> [Key=value ...] [title=...] [body=...] [data-only]")
        val given = words.drop(1).filter { it.contains('=') }.associate { it.substringBefore('=') to it.substringAfter('=') }
        val session = org.koin.core.context.GlobalContext.get().get<app.session2.SessionStorage>()
        val lease = session.getCurrentAgreement()?.userUnitAgreement
        val data = linkedMapOf("Type" to type, "AccountId" to session.getSessionContext()?.id?.toString(),
            "UserId" to lease?.userId?.toString(), "LeaseId" to lease?.unitAgreementId?.toString())
        data.putAll(given - "title" - "body")
        val bundle = android.os.Bundle().apply {
            data.forEach { (k, v) -> if (v != null) putString(k, v) }
            if ("data-only" !in words) {
                putString("gcm.n.e", "1")
                given["title"]?.let { putString("gcm.n.title", it) }
                given["body"]?.let { putString("gcm.n.body", it) }
            }
        }
        println("  push: ${data.filterValues { it != null }}${if ("data-only" in words) " (data only)" else ""}")
        val before = notifications().toSet()
        Robolectric.setupService(com.almedor.resident.service.MyFirebaseMessagingService::class.java)
            .onMessageReceived(com.google.firebase.messaging.RemoteMessage(bundle))
        notifications().filter { it !in before }.forEach {
            shade += it
            println("  notification (${it.channelId}): \"${shadowOf(it).contentTitle}\" / \"${shadowOf(it).contentText}\"")
        }
    }

    /** The notifications the app posted, in the order it posted them (the shadow's list has no order). */
    private val shade = mutableListOf<android.app.Notification>()

    private fun notifications() =
        shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications

    /** The system opens a notification's content intent: on top of the app's task, or as a new task when the app is closed. */
    private fun tapNotification(rest: String) {
        val notification = (rest.trim().toIntOrNull()?.let { shade.getOrNull(it - 1) } ?: shade.lastOrNull())
            ?: return println("  no notification is shown")
        if (notification.flags and android.app.Notification.FLAG_AUTO_CANCEL != 0) shade -= notification
        val intent = Intent(shadowOf(notification.contentIntent).savedIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        start(intent, null, -1, taskRoot = stack.isEmpty())
    }

    /** Failed attempts on the biometric prompt shown; the system locks the sensor out at the fifth. */
    private var failedAttempts: Pair<Int, android.hardware.biometrics.BiometricPrompt?> = 0 to null

    /**
     * The user answers the system's biometric prompt (Robolectric's BiometricPrompt holds the app's request): a finger
     * that is accepted, one that is not recognized (the prompt stays; the fifth locks the sensor out, as the system
     * does), or the prompt closed.
     */
    private fun biometric(answer: String) {
        val prompt = ShadowBiometricPrompt.getCurrentPrompt() ?: return println("  no biometric prompt is shown")
        when (answer.trim()) {
            "succeed" -> ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            "cancel" -> ShadowBiometricPrompt.authenticateCurrentSessionWithError(android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Authentication canceled by user")
            "fail" -> {
                failedAttempts = (if (failedAttempts.second === prompt) failedAttempts.first + 1 else 1) to prompt
                if (failedAttempts.first < 5) ShadowBiometricPrompt.failCurrentSessionOnce()
                else ShadowBiometricPrompt.authenticateCurrentSessionWithError(android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts. Try again later.")
            }
            else -> println("  biometric succeed|fail|cancel")
        }
    }

    /** The system's biometric prompt over the app, as its lines: title, the last attempt's answer and its button. */
    private fun promptLines() = ShadowBiometricPrompt.getCurrentPrompt()?.let { p ->
        listOfNotNull("System biometric prompt: ${p.title}", "Not recognized. Try again.".takeIf { failedAttempts.second === p },
            "[button] ${p.negativeButtonText}  (biometric succeed|fail|cancel)")
    }

    /** The launcher starts a shortcut the app published, as a new task. */
    private fun shortcut(id: String) {
        val manager = app.getSystemService(android.content.pm.ShortcutManager::class.java)!!
        val published = manager.dynamicShortcuts + manager.pinnedShortcuts
        val info = published.firstOrNull { it.id == id.trim() }
            ?: return println("  the launcher shows these shortcuts: ${published.joinToString { "${it.id} (\"${it.shortLabel}\")" }.ifEmpty { "none" }}")
        println("  the launcher's shortcut \"${info.shortLabel}\"")
        start(info.intent!!, null, -1, taskRoot = true)
    }

    /** A web page the runner does not load (the rent-reporting terms): a swipe to its end, as a user reading it. */
    private fun readToEnd(page: com.almedor.resident.view.util.MeasurableWebView) {
        page.scrollTo(0, 1)
        page.scrollTo(0, maxOf(0, page.computeVerticalScrollRange() - page.measuredHeight))
    }

    private fun back() {
        if (ShadowBiometricPrompt.getCurrentPrompt() != null) return biometric("cancel")
        popups().lastOrNull()?.let { for (a in listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP)) it.dispatchKeyEvent(android.view.KeyEvent(a, android.view.KeyEvent.KEYCODE_BACK)); return }
        if (browser != null) { val inApp = browser!!.webView != null; browser = null; if (!inApp) return }
        chooser?.let { (request, caller) -> chooser = null; shadowOf(caller).receiveResult(request, Activity.RESULT_CANCELED, null); return }
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.let { it.onBackPressed(); return }
        top?.onBackPressed()
    }

    // ------------------------------------------------------------ the screen

    private fun describe(): String = browser?.describe() ?: chooserLines()?.joinToString("\n", postfix = "\n") ?: buildString {
        val activity = top ?: return "(no activity: the app is closed)"
        append("Activity: ${activity.javaClass.name}   (stack: ${stack.joinToString(" > ") { it.activity.javaClass.simpleName }})\n")
        if (activity is FragmentActivity) {
            fun frag(f: Fragment, depth: Int) {
                if (f.view?.let { it.isShown && it.getGlobalVisibleRect(Rect()) } != true) return
                append("  ".repeat(depth) + "Fragment: ${f.javaClass.name}${f.tag?.let { " ($it)" } ?: ""}\n")
                f.childFragmentManager.fragments.forEach { frag(it, depth + 1) }
            }
            activity.supportFragmentManager.fragments.forEach { frag(it, 1) }
        }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { append("  Dialog: ${it.javaClass.name}\n") }
        if (popups().isNotEmpty()) append("  Popup menu\n")
        promptLines()?.forEach { append("  $it\n") }
        for (v in shown()) {
            val id = idName(v)?.let { " $it" } ?: ""
            val size = if (v.width == 0 || v.height == 0) "  (${v.width}x${v.height})" else ""
            val text = (v as? TextView)?.text?.toString()?.replace("\n", " / ")
            when {
                v is EditText -> append("  [field$id] \"${if (v.inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD != 0) "*".repeat(v.length()) else text}\"${v.hint?.let { " hint \"$it\"" } ?: ""}$size\n")
                v is CompoundButton -> append("  [switch$id] \"$text\" ${if (v.isChecked) "on" else "off"}$size\n")
                v is Button -> append("  [button$id] \"$text\"$size\n")
                v is TabLayout.TabView -> append("  [tab$id] \"${v.tab?.text ?: ""}\"${if (v.isSelected) " selected" else ""}$size\n")
                v is TextView && !text.isNullOrBlank() -> append("  [text$id] \"$text\"$size\n")
                v !is TextView && v.isClickable && (id.isNotEmpty() || v.contentDescription != null) ->
                    append("  [tap$id] ${v.contentDescription ?: ""}$size\n")
            }
        }
    }

    private fun show(n: Int, step: String) {
        val newToasts = ShadowToast.shownToastCount()
        val toast = ShadowToast.getTextOfLatestToast()?.takeIf { newToasts > toasts }
        val text = describe() + (toast?.let { "  Toast: $it\n" } ?: "")
        toasts = newToasts
        print(text)
        val name = browser?.let { "Browser" } ?: chooser?.let { "FileChooser" } ?: top?.javaClass?.simpleName ?: "closed"
        val file = File(screens, "%02d-%s.png".format(n, name))
        draw(toast)?.let { FileOutputStream(file).use { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) } }
        println("  (drawn: $file; step: $step)")
    }

    /** The screen in front, with a [toast] shown this step over it as the system shows one: a dark box low on the screen. */
    private fun draw(toast: String?): Bitmap? = draw()?.apply {
        if (toast == null) return@apply
        val density = app.resources.displayMetrics.density
        val paint = Paint().apply { textSize = 14 * density; isAntiAlias = true; color = Color.WHITE }
        val textWidth = paint.measureText(toast).coerceAtMost(width - 64 * density)
        val box = android.graphics.RectF((width - textWidth) / 2 - 16 * density, height - 120 * density, (width + textWidth) / 2 + 16 * density, height - 80 * density)
        Canvas(this).apply {
            drawRoundRect(box, 20 * density, 20 * density, Paint().apply { color = 0xE6323232.toInt(); isAntiAlias = true })
            drawText(toast, 0, paint.breakText(toast, true, textWidth, null), box.left + 16 * density, box.bottom - 14 * density, paint)
        }
    }

    private fun draw(): Bitmap? {
        val metrics = app.resources.displayMetrics
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        (browser?.let { b -> listOf(b.url.substringBefore('?')) + b.texts + b.fields.map { (k, v) -> "$k: [${if (k == "password") "*".repeat(v.length) else v}]" } + listOfNotNull(b.button?.let { "[ $it ]" }) + b.links.keys.map { "<$it>" } }
            ?: chooserLines()?.let { listOf("Choose a file") + it.drop(1).map { l -> l.trim().substringAfter("] ") } })?.let { lines ->
            canvas.drawColor(Color.WHITE)
            val paint = Paint().apply { textSize = 14 * metrics.density; isAntiAlias = true }
            canvas.drawWrapped(lines, paint, 16 * metrics.density, 32 * metrics.density, 32 * metrics.density)
            return bitmap
        }
        val decor = top?.window?.decorView ?: return null
        decor.draw(canvas)
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
            val view = dialog.window?.decorView ?: continue
            canvas.drawColor(0x99000000.toInt())
            canvas.save()
            val top = when (dialog.window!!.attributes.gravity and android.view.Gravity.VERTICAL_GRAVITY_MASK) {
                android.view.Gravity.TOP -> 0f
                android.view.Gravity.BOTTOM -> (bitmap.height - view.height).toFloat()
                else -> (bitmap.height - view.height) / 2f
            }
            canvas.translate((bitmap.width - view.width) / 2f, top)
            view.draw(canvas)
            canvas.restore()
        }
        for (popup in popups()) {
            val at = popup.layoutParams as android.view.WindowManager.LayoutParams
            canvas.save()
            canvas.translate(at.x.toFloat(), at.y.toFloat())
            popup.draw(canvas)
            canvas.restore()
        }
        promptLines()?.let { lines ->
            // the system's prompt: a sheet at the bottom of the screen
            val paint = Paint().apply { textSize = 16 * metrics.density; isAntiAlias = true }
            canvas.drawColor(0x99000000.toInt())
            val top = bitmap.height - (lines.size + 3) * 32 * metrics.density
            canvas.drawRect(0f, top, bitmap.width.toFloat(), bitmap.height.toFloat(), Paint().apply { color = Color.WHITE })
            canvas.drawWrapped(lines.map { it.substringBefore("  (") }, paint, 24 * metrics.density, top + 48 * metrics.density, 28 * metrics.density)
        }
        return bitmap
    }

    /** Draws [lines] from [top] on, [step] apart, each broken at its words to fit between the margins [x]. */
    private fun Canvas.drawWrapped(lines: List<String>, paint: Paint, x: Float, top: Float, step: Float) {
        var y = top
        for (line in lines) {
            var rest = line
            while (rest.isNotEmpty()) {
                val n = paint.breakText(rest, true, width - 2 * x, null)
                    .let { n -> if (n < rest.length) rest.lastIndexOf(' ', n).takeIf { it > 0 }?.plus(1) ?: n else n }
                drawText(rest, 0, n, x, y, paint)
                rest = rest.drop(n)
                y += step
            }
        }
    }

    companion object {
        /** Starts the backend replacement, points the app at it and runs the app with the steps of args[0] (a file) or stdin. */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = BackendServer.start()
            System.setProperty("resident.backendUrl", backend.url)
            System.setProperty("resident.forteUrl", backend.url + "forte/") // Forte's stand-in on the backend replacement
            args.firstOrNull()?.let { System.setProperty("runner.steps", it) }
            println("Backend replacement at ${backend.url}; seeded sign-in dana.reyes@example.com / Harbor-2026")
            val result = JUnitCore().run(AppRunner::class.java)
            result.failures.forEach { println(it.trace) }
            backend.close()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
