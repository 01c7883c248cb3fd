/*
 * One suspendable hook taking the triggering PointerEvent and a lazy supplier, as implemented in
 * BringIntoViewUtils.
 */
package ui.bringintoview;

import app.ui.layout.PointerEvent;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public interface BringIntoViewSpec {
    Object bringIntoView(PointerEvent pointerEvent, Function0 function0, Continuation continuation);
}
