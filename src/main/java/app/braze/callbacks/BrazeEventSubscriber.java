/*
 * Event subscriber that, for every triggered event, passes the event object to b_2.a and then
 * calls o_2.a with the o_2 given to the constructor and a null second argument.
 */
package app.braze.callbacks;

import android.support.v4.media.session.b_2;

import com.braze.events.IEventSubscriber;
import com.braze.managers.o_2;

public final class BrazeEventSubscriber implements IEventSubscriber {

    public final o_2 eventManager;

    public BrazeEventSubscriber(o_2 eventManager) {
        this.eventManager = eventManager;
    }

    @Override
    public final void trigger(Object obj) {
        o_2 manager = this.eventManager;
        b_2.a(obj);
        o_2.a(manager, (com.braze.events.internal.s_2) null);
    }
}
