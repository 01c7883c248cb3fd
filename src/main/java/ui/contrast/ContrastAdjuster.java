/*
 * Tints colors according to a height in pixels, using settings resolved from the theme.
 * computeScale maps the height to a fraction, and applyTint blends the opaque color toward the
 * shade color by that fraction and layers a faint overlay. adjustColor applies the tint only when
 * enabled and when the opaque form of the color matches the stored alpha value.
 */
package ui.contrast;

import app.ui.styles.StyleAttrs;

import resources.AttrResolver;

import android.content.Context;
import android.graphics.Color;

import colors.ThemeColors;
import graphics.ColorTools;

public class ContrastAdjuster {
    private final int shadeColor;
    private final int overlayColor;
    private final int alpha;
    private final float density;
    private final boolean enabled;
    /**
     * Math.round turns 5.1 into 5, which is used as the overlay's alpha out of 255.
     */
    private static final int TINT_LEVEL = (int)Math.round(5.1000000000000005);

    public ContrastAdjuster(Context context) {
        this(
                AttrResolver.resolveBoolean(context, StyleAttrs.contrastEnabledAttr, false),
                ThemeColors.resolveColor(context, StyleAttrs.shadeColorAttr, 0),
                ThemeColors.resolveColor(context, StyleAttrs.overlayColorAttr, 0),
                ThemeColors.resolveColor(context, StyleAttrs.alphaAttr, 0),
                context.getResources().getDisplayMetrics().density
        );
    }

    public ContrastAdjuster(boolean enabled, int shadeColor, int overlayColor, int alpha, float density) {
        this.enabled = enabled;
        this.shadeColor = shadeColor;
        this.overlayColor = overlayColor;
        this.alpha = alpha;
        this.density = density;
    }

    private boolean matchesAlpha(int color) {
        return ColorTools.withAlpha(color, 255) == this.alpha;
    }

    /**
     * A non-positive density or height gives 0. Example: density 2 and 8 px give 4 dp, ln(5) is
     * about 1.609, times 4.5 plus 2 is about 9.24, so the result is 0.0924; the min caps it at 1.
     */
    public float computeScale(float heightPx) {
        if (!(this.density <= 0.0F) && !(heightPx <= 0.0F)) {
            float heightDp = heightPx / this.density;
            return Math.min((float)Math.log1p((double)heightDp) * 4.5F + 2.0F, 100.0F) / 100.0F;
        } else {
            return 0.0F;
        }
    }

    /**
     * The input's alpha is saved and restored at the end, so only the RGB part changes; with a
     * scale of 0 no overlay is added.
     */
    public int applyTint(int color, float heightPx) {
        float scale = this.computeScale(heightPx);
        int alpha = Color.alpha(color);
        int adjusted = ThemeColors.blend(
                ColorTools.withAlpha(color, 255),
                this.shadeColor,
                scale
        );
        if (scale > 0.0F) {
            int overlay = this.overlayColor;
            if (overlay != 0) {
                adjusted = ThemeColors.layer(adjusted, ColorTools.withAlpha(overlay, TINT_LEVEL));
            }
        }

        return ColorTools.withAlpha(adjusted, alpha);
    }

    /**
     * Otherwise the color is returned unchanged.
     */
    public int adjustColor(int color, float heightPx) {
        if (this.enabled && this.matchesAlpha(color)) {
            return this.applyTint(color, heightPx);
        } else {
            return color;
        }
    }

    public int adjustDefaultColor(float heightPx) {
        return this.adjustColor(this.alpha, heightPx);
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
