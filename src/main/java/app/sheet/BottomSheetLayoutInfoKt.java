/*
 * A composable helper that remembers bottom-sheet layout info built from a corner radius, a
 * background color and a scrim color. Any argument flagged as a default is filled in from the
 * theme. Groups are opened and closed in matching pairs around the work, and the info is created
 * on first composition and reused afterwards.
 */
package app.sheet;

import theme.ShapeAccess;

import material.SheetDefaults;
import material.ThemeValues;

import runtime.Callback;
import runtime.ComposerUtils;

import shapes.RoundedCorners;

import app.units.Dp;

public abstract class BottomSheetLayoutInfoKt {
    public static final BottomSheetLayoutInfo rememberBottomSheetLayoutInfo(float cornerRadius, long backgroundColor, long scrimColor, Callback composerUtils, int changed, int defaults) {
        composerUtils.startGroup(769413883);
        // Bit 1 of defaults selects the theme corner radius, bit 2 the surface color and bit 4 the
        // scrim color. For example, defaults 5 replaces the radius and the scrim but keeps the
        // caller's background.
        if ((defaults & 1) != 0) {
            cornerRadius = Dp.constructorImpl(ShapeAccess.getShapes(ThemeValues.INSTANCE, composerUtils, ThemeValues.FLAGS).getCornerRadius());
        }
        if ((defaults & 2) != 0) {
            backgroundColor = ThemeValues.INSTANCE.getColors(composerUtils, ThemeValues.FLAGS).getSurface();
        }
        if ((defaults & 4) != 0) {
            scrimColor = SheetDefaults.INSTANCE.getScrimColor(composerUtils, SheetDefaults.FLAGS);
        }
        if (ComposerUtils.isTraceInProgress()) {
            ComposerUtils.traceEventStart(769413883, changed, -1, "com.stripe.android.uicore.elements.bottomsheet.rememberStripeBottomSheetLayoutInfo (StripeBottomSheetLayoutInfo.kt:26)");
        }
        composerUtils.startGroup(-392359182);
        Object cached = composerUtils.getCachedValue();
        // The info is cached without keys, so arguments passed in later compositions do not
        // rebuild it.
        if (cached == Callback.Companion.getEmpty()) {
            // Only the top corners are rounded
            cached = new BottomSheetLayoutInfo(RoundedCorners.createWithDefaults(cornerRadius, cornerRadius, 0.0f, 0.0f, 12, null), backgroundColor, scrimColor, null);
            composerUtils.updateCachedValue(cached);
        }
        BottomSheetLayoutInfo info = (BottomSheetLayoutInfo) cached;
        composerUtils.endGroup();
        if (ComposerUtils.isTraceInProgress()) {
            ComposerUtils.traceEventEnd();
        }
        composerUtils.endGroup();
        return info;
    }
}
