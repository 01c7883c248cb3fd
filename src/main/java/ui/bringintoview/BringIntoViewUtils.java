/*
 * Connects bring-into-view requests to Android View scrolling. createRequester returns a
 * BringIntoViewSpec that resolves the box lazily, positions it at the pointer event's timestamp
 * and asks the host View to show that rectangle; toAndroidRect converts a box to a Rect.
 */
package ui.bringintoview;

import app.ui.layout.PointerEvent;
import app.ui.layout.PointerEventUtils;

import android.graphics.Rect;
import android.view.View;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

import ui.geometry.BoundingBox;
import ui.node.InputListener;
import ui.node.ViewUtils;

public abstract class BringIntoViewUtils {
    public static final BringIntoViewSpec createRequester(InputListener inputListener) {
        return new BringIntoViewSpec() {
            @Override
            public final Object bringIntoView(PointerEvent pointerEvent, Function0 function0, Continuation continuation) {
                View view = ViewUtils.getView(inputListener);
                long timestamp = PointerEventUtils.getTimestamp(pointerEvent);
                // The box is produced only when a request arrives; a null box or a null atTime
                // result skips the request and still returns Unit.
                BoundingBox boundingBox = (BoundingBox) function0.invoke();
                BoundingBox atTime = boundingBox != null ? boundingBox.atTime(timestamp) : null;
                if (atTime != null) {
                    // false lets Android animate the scroll instead of jumping immediately.
                    view.requestRectangleOnScreen(toAndroidRect(atTime), false);
                }
                return Unit.INSTANCE;
            }
        };
    }

    private static final Rect computeRect(BoundingBox boundingBox) {
        // Each edge is cast to int; for a floating value such as 10.7 this truncates to 10.
        return new Rect((int) boundingBox.getLeft(), (int) boundingBox.getTop(), (int) boundingBox.getRight(), (int) boundingBox.getBottom());
    }

    public static final Rect toAndroidRect(BoundingBox boundingBox) {
        return computeRect(boundingBox);
    }
}
