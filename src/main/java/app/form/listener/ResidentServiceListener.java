/*
 * Listener for resident service clicks and for changes to the selected index and unread count; a
 * static helper fills in default arguments from a bitmask.
 */
package app.form.listener;

import app.subscription.ResidentItem;

public interface ResidentServiceListener {
    void residentServiceClicked(ResidentItem item, boolean controlOverlay);

    static void residentServiceClickedWithDefaults(ResidentServiceListener self, ResidentItem item, boolean controlOverlay, int mask, Object marker) {
        // A non-null marker is rejected before any call is made.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: residentServiceClicked");
        }
        // Bit 2 of mask swaps controlOverlay for its default false, so mask 2 passes false and
        // mask 0 passes the given value.
        self.residentServiceClicked(item, (mask & 2) != 0 ? false : controlOverlay);
    }

    void onSelectedIndexChanged(Integer selectedIndex);

    void onUnreadCountChanged(Integer count);
}
