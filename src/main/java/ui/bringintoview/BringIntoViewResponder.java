/*
 * Receives child requests: bringChildIntoView gets a box supplier and suspends, and transformRect
 * maps one box to another.
 */
package ui.bringintoview;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

import ui.geometry.BoundingBox;

public interface BringIntoViewResponder {
    Object bringChildIntoView(Function0 function0, Continuation continuation);

    BoundingBox transformRect(BoundingBox boundingBox);
}
