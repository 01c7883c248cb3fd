// Stand-in for android.support.v4.view.MotionEventCompat (com.android.support:support-compat,
// which the registry does not serve): the static members that SwipyRefreshLayout 1.2.3 calls.
package android.support.v4.view;

import android.view.MotionEvent;

/**
 * Each static method passes its MotionEvent straight to the same-named MotionEvent method and
 * returns that result.
 */
public final class MotionEventCompat {
    private MotionEventCompat() {
    }

    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }

    public static int getActionIndex(MotionEvent event) {
        return event.getActionIndex();
    }

    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
