/*
 * Braze event subscriber bound to one ContentCardsFragment: each trigger passes the event to
 * b_2.a, then calls the static ContentCardsFragment.T0 with that fragment and null, in that order.
 */
package app.contentcards;

import android.support.v4.media.session.b_2;

import com.braze.events.IEventSubscriber;
import com.braze.ui.contentcards.ContentCardsFragment;

public final class ContentCardsEventSubscriber implements IEventSubscriber {
    public final ContentCardsFragment fragment;

    public ContentCardsEventSubscriber(ContentCardsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void trigger(Object event) {
        ContentCardsFragment contentCardsFragment = fragment;
        b_2.a(event);
        ContentCardsFragment.T0(contentCardsFragment, null);
    }
}
