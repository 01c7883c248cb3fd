/*
 * Gives screens one shared disposable bag, one dialog holder and a dialog-requirements factory,
 * each reachable under several alias accessors that all return the same instance. The requirements
 * are built from the current context on each call, so they are null whenever the fragment is
 * detached. The fragment acts as its own launch host, taking callbacks from its host BaseActivity.
 * Lifecycle hooks apply window insets and app-bar setup for collapsing-bar hosts, and each stop
 * empties the bag and dismisses the held dialogs.
 */
package com.almedor.resident.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import delegates.CollapsingAppBarHost
import app.branding.DisposableBag
import app.branding.DisposableBag2
import app.core.ActionLauncher
import app.core.FeatureFlagManager2
import app.epoxy.DialogHolder
import app.epoxy.DialogManager
import app.epoxy.ThemeResources
import app.epoxy.applyWindowInsets
import app.share.IntentHelper
import app.store.BaseActivity
import app.ui.helpers.DialogBuilders
import app.util3.UiEventTracker
import org.koin.android.ext.android.inject

abstract class BaseFragment : Fragment(), IntentHelper.IntentRequest.LaunchHost {
    
    /**
     * The JVM getter is renamed so it does not clash with the explicit getViewStore() declared
     * below.
     */
    @get:JvmName("viewStoreBag")
    val viewStore: DisposableBag2 = DisposableBag()
    private val requestCache: DialogHolder = DialogManager()
    /**
     * Resolved through Koin on first access, not at construction.
     */
    private val sessionLazy: FeatureFlagManager2 by inject()

    open fun createNetworkFactory(): DialogBuilders.Requirements? {
        // A new ThemeResources is built on every call, and the result is null while there is no
        // context.
        return context?.let { ThemeResources(it) }
    }

    fun getHostActivity(): BaseActivity? {
        return activity as? BaseActivity
    }

    fun getViewStore(): DisposableBag2 = viewStore

    fun getRequestCache(): DialogHolder = requestCache

    /** The screens' names for the two bags above and the dialogs' requirements (createNetworkFactory). */
    fun disposables(): DisposableBag2 = viewStore

    fun dialogs(): DialogHolder = requestCache

    /**
     * Throws NullPointerException if called while the fragment is detached.
     */
    fun dialogContext(): DialogBuilders.Requirements = createNetworkFactory()!!

    /** The bags, dialogs and launch host under the names the rent-reporting screens read them by. */
    @get:JvmName("disposablesBag")
    val disposables: DisposableBag2 get() = viewStore

    /**
     * Same bag as viewStore, so anything added here is also emptied in onStop.
     */
    val stopFlows: DisposableBag2 get() = viewStore

    fun dialogBag(): DialogHolder = requestCache

    val uiHost: IntentHelper.IntentRequest.LaunchHost get() = this

    /** The card form's names for the bags and the dialogs' requirements (null while detached). */
    fun getDisposables(): DisposableBag2 = viewStore

    fun getDialogHolder(): DialogHolder = requestCache

    fun getRequirements(): DialogBuilders.Requirements? = createNetworkFactory()

    /** The bank-account screens' names for the dialogs and their requirements (null while detached). */
    val dialogs: DialogHolder get() = requestCache

    /**
     * Renamed for the same reason as viewStore, to avoid clashing with getRequirements().
     */
    @get:JvmName("dialogRequirements")
    val requirements: DialogBuilders.Requirements? get() = createNetworkFactory()

    fun getCallbackHost(): IntentHelper.IntentRequest.LaunchHost {
        return this
    }

    /** Property form of [getCallbackHost], as the screens read it. */
    @get:JvmName("callbackHostProperty")
    val callbackHost: IntentHelper.IntentRequest.LaunchHost get() = this

    override fun getActivity2(): FragmentActivity? {
        return activity
    }

    fun getSessionViewModel(): FeatureFlagManager2 {
        return sessionLazy
    }

    fun getActionBarCompat(): ActionBar? {
        return (activity as? AppCompatActivity)?.supportActionBar
    }

    /**
     * Null when the host activity is not a BaseActivity.
     */
    override fun getCallbacks(): ActionLauncher? {
        return getHostActivity()?.callbacks
    }

    override fun onResume() {
        super.onResume()
        // Reapplies on every resume the app-bar state first configured in onViewCreated.
        if (this is CollapsingAppBarHost) {
            this.applyAppBarState()
        }
    }

    override fun onStop() {
        UiEventTracker.trackFragmentDetached(this)
        super.onStop()
        // Runs on every stop, so whatever is held here lasts only until the next stop.
        viewStore.clear()
        requestCache.dismissAll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.applyWindowInsets()
        super.onViewCreated(view, savedInstanceState)
        // configureAppBar must run before applyAppBarState.
        if (this is CollapsingAppBarHost) { this.configureAppBar(); this.applyAppBarState() }
    }
    
}
