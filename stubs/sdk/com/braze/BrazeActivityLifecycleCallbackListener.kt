// Stand-in for com.braze.BrazeActivityLifecycleCallbackListener (Braze SDK UI; see com.braze.Braze
// in stubs/sdk): no session is opened and no in-app message is registered on any activity.
package com.braze

import android.app.Activity
import android.app.Application
import android.os.Bundle

class BrazeActivityLifecycleCallbackListener(
    inAppMessagingRegistrationBlocklist: Set<Class<*>>
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
