// Stands in for the device's activity manager where an app starts a whole stack from a context
// (Context.startActivities, which TaskStackBuilder.startActivities calls): the host (Robolectric)
// records the intents of an Activity's startActivities, one started activity each, but hands a
// context's to an activity manager that drops them. Here a context's stack is recorded as an
// Activity's is, the first intent first (the bottom of the new task), the last in front.
// Installed for every test and the app runner by src/test/resources/robolectric.properties (shadows=...).
package device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

@Implements(Instrumentation.class)
public class ShadowDeviceInstrumentation extends ShadowInstrumentation {

    @Implementation
    protected int execStartActivitiesAsUser(Context who, IBinder contextThread, IBinder token, Activity target,
            Intent[] intents, Bundle options, int userId) {
        realObject.execStartActivities(who, contextThread, token, target, intents, options);
        return ActivityManager.START_SUCCESS;
    }
}
