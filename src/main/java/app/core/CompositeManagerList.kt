/*
 * Passes each ActionLauncher call on to every wrapped launcher, so several launchers act as one.
 */
package app.core

import android.app.Activity
import androidx.fragment.app.Fragment
import analytics.AnalyticsEvent

/**
 * Calls go to the managers in the order they were passed; with none passed, every call does
 * nothing.
 */
class CompositeManagerList(private vararg val mManagers: ActionLauncher) : ActionLauncher {
    override fun launchAction(event: AnalyticsEvent) {
        mManagers.forEach { it.launchAction(event) }
    }

    override fun launchFragment(fragment: Fragment, tag: String?) {
        mManagers.forEach { it.launchFragment(fragment, tag) }
    }

    override fun launchActivity(activity: Activity, tag: String?) {
        mManagers.forEach { it.launchActivity(activity, tag) }
    }

    override fun reportEvent(name: String, action: String?) {
        mManagers.forEach { it.reportEvent(name, action) }
    }

    override fun reportError(message: String?) {
        mManagers.forEach { it.reportError(message) }
    }
}
