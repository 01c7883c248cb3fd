/*
 * Implements Braze's IEventSubscriber: each trigger call passes the event to b_2.a, then calls
 * BrazeInAppMessageManager.c0 with the held manager and null.
 */
package braze.inapp;

import android.support.v4.media.session.b_2;

import com.braze.events.IEventSubscriber;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;

public final class BrazeInAppSubscriber implements IEventSubscriber {
    public final BrazeInAppMessageManager manager;

    public BrazeInAppSubscriber(BrazeInAppMessageManager manager) {
        this.manager = manager;
    }

    @Override // com.braze.events.IEventSubscriber
    public final void trigger(Object triggerEvent) {
        b_2.a(triggerEvent);
        BrazeInAppMessageManager.c0(this.manager, null);
    }
}
