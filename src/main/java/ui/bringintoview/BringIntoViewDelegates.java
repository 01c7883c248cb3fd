package ui.bringintoview;

import kotlin.coroutines.Continuation;

import ui.geometry.BoundingBox;
import ui.node.InputListener;

public abstract class BringIntoViewDelegates {
    /**
     * Both methods forward to RelocationHelper unchanged, including the default mask i and obj, so
     * defaults are applied there.
     */
    public static final Object bringIntoView(InputListener inputListener, BoundingBox boundingBox, Continuation continuation) {
        return RelocationHelper.bringIntoView(inputListener, boundingBox, continuation);
    }

    public static Object bringIntoView$default(InputListener inputListener, BoundingBox boundingBox, Continuation continuation, int i, Object obj) {
        return RelocationHelper.bringIntoView$default(inputListener, boundingBox, continuation, i, obj);
    }
}
