/*
 * Keeps the app's launcher shortcuts in step with a state stream supplied by a subclass. start()
 * subscribes to observeState(), and each value that differs from the last one seen triggers
 * refreshShortcuts(). That method either shuts off every pinned shortcut and clears the dynamic
 * set, or splits the pinned IDs by isFeatureEnabled into disabled and enabled groups and
 * republishes getShortcuts(). ShortcutService is a host over the system ShortcutManager, and a
 * subclass completes it by supplying the intent each shortcut opens.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

abstract class ShortcutSync<T : Any> : ShortcutManagerHelper {
    private val mService: ShortcutManagerHelper.ShortcutHost
    val context: Context

    abstract fun observeState(): Observable<T>

    abstract fun isEnabled(): Boolean
    /**
     * Seeded from the constructor and compared with equals in start(), so a first emission equal
     * to the seed is filtered out. Example: seed true with emissions true, true, false refreshes
     * only once, on false.
     */
    private var mLastValue: Any?

    private var mShortcutId: String? = null
    private var mSubscription: Disposable? = null

    abstract class ShortcutService(private val context: Context) : ShortcutManagerHelper.ShortcutHost {
        override fun getContext(): Context = context

        // IDs of the pinned shortcuts
        override fun getPinnedShortcutIds(): List<String> =
            run {
                val manager =
                    context.getSystemService(ShortcutManager::class.java)!!
                val pinnedShortcuts = manager.pinnedShortcuts

                val ids = ArrayList<String>(pinnedShortcuts.size)
                for (shortcut in pinnedShortcuts) {
                    ids.add(shortcut.id)
                }
                return ids
            }

        // Subclasses supply the Intent a shortcut opens
        abstract fun newIntent(context: Context, shortcutId: String): Intent
        private fun createViewIntent(shortcutId: String): Intent {
            return newIntent(context, shortcutId).apply {
                // Android rejects shortcut intents without an action when the ShortcutInfo is
                // built, so ACTION_VIEW is set over whatever newIntent returned.
                action = Intent.ACTION_VIEW
                // Opens the shortcut in a fresh task
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        override fun createShortcutBuilder(shortcutId: String): ShortcutInfo.Builder {
            return ShortcutInfo.Builder(context, shortcutId)
                .setIntent(createViewIntent(shortcutId))
        }

        override fun publishShortcuts(shortcuts: List<ShortcutInfo>) {
            context.getSystemService(ShortcutManager::class.java)!!.setDynamicShortcuts(shortcuts)
        }

        override fun enableShortcuts2(shortcuts: List<String>) {
            context.getSystemService(ShortcutManager::class.java)!!.enableShortcuts(shortcuts)
        }

        override fun disableShortcuts2(shortcuts: List<String>) {
            context.getSystemService(ShortcutManager::class.java)!!.disableShortcuts(shortcuts)
        }
    }

    constructor(mService: ShortcutManagerHelper.ShortcutHost, lastValue: Any?) {
        this.mService = mService
        context = mService.context
        mLastValue = lastValue
    }

    // Refreshes the shortcuts whenever the observed state changes
    fun start(): ShortcutManagerHelper {
        mSubscription = observeState()
            .filter { newValue: T -> newValue != mLastValue }
            .subscribe { currentValue: T ->
                // Remember the value before refreshing the shortcuts
                mLastValue = currentValue
                refreshShortcuts()
            }
        return this
    }

    /**
     * Returns the ID last passed to removeShortcut, or null before any call and after
     * updateShortcuts.
     */
    override fun getShortcutId(): String? {
        return mShortcutId
    }

    // Remembers the ID
    override fun removeShortcut(shortcutId: String?) {
        mShortcutId = shortcutId
    }

    // Forgets the remembered ID
    override fun updateShortcuts() {
        mShortcutId = null
    }

    override fun newShortcutBuilder(shortcutIdBase: String): ShortcutInfo.Builder? {
        // Callers get null for IDs that isFeatureEnabled rejects and must handle it.
        if (isFeatureEnabled(shortcutIdBase)) return mService.createShortcutBuilder(shortcutIdBase)
        else return null
    }

    private fun refreshShortcuts() {
        // Disable all the shortcuts if the toggle is now disabled
        if (!isEnabled()) {
            val pinnedIds = mService.pinnedShortcutIds
            // Disabled pinned shortcuts stay on the launcher but can no longer be opened; the
            // empty list then removes every dynamic shortcut, since setDynamicShortcuts replaces
            // the whole set.
            mService.disableShortcuts2(pinnedIds)
            mService.publishShortcuts(ArrayList())
            return
        }

        // Disable pinned shortcuts not managed by this subclass
        run {
            val pinnedShortcutIds = mService.pinnedShortcutIds
            val inactiveIds = ArrayList<String>()
            for (id in pinnedShortcutIds) {
                if (!isFeatureEnabled(id)) inactiveIds.add(id)
            }
            mService.disableShortcuts2(inactiveIds)
        }

        // Enable pinned shortcuts managed by this subclass
        run {
            // Pinned IDs are read again here; with a stable isFeatureEnabled, the two passes put
            // each pinned ID in exactly one of the two calls.
            val pinnedShortcutIds = mService.pinnedShortcutIds
            val activeIds = ArrayList<String>()
            for (id in pinnedShortcutIds) {
                if (isFeatureEnabled(id)) activeIds.add(id)
            }
            mService.enableShortcuts2(activeIds)
        }

        // Publish the current shortcuts
        mService.publishShortcuts(getShortcuts() as List<ShortcutInfo>)
    }
}
