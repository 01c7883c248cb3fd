/*
 * Declares a suspendable bringIntoView request with an optional box, plus the Kotlin
 * default-argument bridge for it.
 */
package ui.bringintoview;

import kotlin.coroutines.Continuation;

import ui.geometry.BoundingBox;

public interface BringIntoViewRequester {
    Object bringIntoView(BoundingBox boundingBox, Continuation continuation);

    static Object bringIntoView$default(BringIntoViewRequester bringIntoViewRequester, BoundingBox boundingBox, Continuation continuation, int i, Object obj) {
        // A non-null obj marks a super call, which this bridge rejects. Bit 0 of mask i means the
        // box was omitted, so i = 1 passes null.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: bringIntoView");
        }
        if ((i & 1) != 0) {
            boundingBox = null;
        }
        return bringIntoViewRequester.bringIntoView(boundingBox, continuation);
    }
}
