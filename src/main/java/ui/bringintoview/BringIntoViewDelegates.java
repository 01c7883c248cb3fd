package ui.bringintoview;

import kotlin.coroutines.Continuation;

import ui.geometry.BoundingBox;
import ui.node.InputListener;

public abstract class BringIntoViewDelegates {
    /**
     * Both methods forward to RelocationHelper. Java cannot call Kotlin's synthetic $default, so the
     * second applies the default box (bit 2 of the mask i) itself.
     */
    public static final Object bringIntoView(InputListener inputListener, BoundingBox boundingBox, Continuation continuation) {
        return RelocationHelper.INSTANCE.bringIntoView(inputListener, boundingBox, continuation);
    }

    public static Object bringIntoView$default(InputListener inputListener, BoundingBox boundingBox, Continuation continuation, int i, Object obj) {
        if ((i & 2) != 0) {
            boundingBox = null;
        }
        return RelocationHelper.INSTANCE.bringIntoView(inputListener, boundingBox, continuation);
    }
}
