/*
 * A composable helper that creates, once per call site, a keyboard handler. The handler is bound
 * to the local value consumed via Y_2.r() and to a state that tracks whether the IME inset is
 * open. Each startGroup call must be matched by an endGroup, in reverse order. The trace calls
 * bracket the work only while tracing is active.
 */
package app.sheet;

import layout.Insets;
import layout.InsetsKt;

import editor.input.ChangeFormatKt;

import runtime.Callback;
import runtime.ComposerUtils;
import runtime.SnapshotStateKt;
import runtime.State;

import androidx.compose.ui.platform.Y_2;

import app.units.Density;

public abstract class BottomSheetKeyboardHandlerKt {
    public static final BottomSheetKeyboardHandler rememberBottomSheetKeyboardHandler(Callback composerUtils, int changed) {
        composerUtils.startGroup(1251392408);
        if (ComposerUtils.isTraceInProgress()) {
            ComposerUtils.traceEventStart(1251392408, changed, -1, "com.stripe.android.uicore.elements.bottomsheet.rememberStripeBottomSheetKeyboardHandler (StripeBottomSheetKeyboardHandler.kt:33)");
        }
        // The keyboard counts as open while the IME inset has a bottom size
        State state = SnapshotStateKt.rememberUpdatedState(InsetsKt.getImeInsets(Insets.Companion, composerUtils, 8).getBottom((Density) composerUtils.consume(Y_2.g())) > 0, composerUtils, 0);
        ChangeFormatKt keyboard = (ChangeFormatKt) composerUtils.consume(Y_2.r());
        composerUtils.startGroup(726699408);
        Object cached = composerUtils.getCachedValue();
        // The handler is built only on first composition and reused on later calls. The remembered
        // state object it holds keeps reporting the current inset value.
        if (cached == Callback.Companion.getEmpty()) {
            cached = new BottomSheetKeyboardHandler(keyboard, state);
            composerUtils.updateCachedValue(cached);
        }
        BottomSheetKeyboardHandler handler = (BottomSheetKeyboardHandler) cached;
        composerUtils.endGroup();
        if (ComposerUtils.isTraceInProgress()) {
            ComposerUtils.traceEventEnd();
        }
        composerUtils.endGroup();
        return handler;
    }
}
