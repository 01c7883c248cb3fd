/*
 * Static helpers that read colors, booleans, dimensions, drawables, strings and alignment from
 * theme attributes, build color lists with a dimmed disabled state, and show or hide the soft
 * keyboard for a MaterialDialog input field. Each attribute reader obtains a one-entry TypedArray
 * and recycles it in finally, even when the read throws.
 */
package app.theme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;

import app.dialogs.Alignment;

public abstract class ThemeUtils {

    /**
     * Scales the existing alpha rather than replacing it: opaque 255 at 0.4 gives 102, and alpha
     * 128 at 0.4 gives round(51.2) = 51.
     */
    public static int withAlpha(int rgb, float alpha) {
        return Color.argb(Math.round(alpha * Color.alpha(rgb)), Color.red(rgb), Color.green(rgb),
                Color.blue(rgb));
    }

    /**
     * References are followed. A plain color value gets a disabled variant built around it;
     * anything else, such as a selector resource, is loaded as it stands.
     */
    public static ColorStateList resolveColorStateList(Context context, int resId) {
        TypedValue tv = new TypedValue();
        context.getResources().getValue(resId, tv, true);

        if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return createDisabledColorStateList(context, tv.data);
        } else {
            return context.getColorStateList(resId);
        }
    }

    /**
     * A tint of 0 is treated as unset and replaced by textColorPrimary. The disabled spec comes
     * first because ColorStateList takes the first matching spec and the empty spec matches every
     * state. Disabled keeps 40% of the tint's alpha.
     */
    public static ColorStateList createDisabledColorStateList(Context context, int tint) {
        int textColorPrimary = ThemeUtils.getColorAttr(context, android.R.attr.textColorPrimary);
        if (tint == 0) {
            tint = textColorPrimary;
        }

        int[][] states = {new int[]{-android.R.attr.state_enabled}, new int[]{}};
        int[] colors = {withAlpha(tint, 0.4f), tint};
        return new ColorStateList(states, colors);
    }

    public static int resolveColor(Context context, int resId) {
        return androidx.core.content.ContextCompat.getColor(context, resId);
    }

    /**
     * With white primary text, isLightColor is false, so the hint is white at round(0.3 * 255) =
     * 77 alpha. Black primary text gives black at the same alpha.
     */
    public static int getHintTextColor(Context context) {
        int textColorPrimary = getColorAttr(context, android.R.attr.textColorPrimary);
        int hintTextColor = isLightColor(textColorPrimary) ? Color.BLACK : Color.WHITE;
        return withAlpha(hintTextColor, 0.3f);
    }

    // Integer value stored in the theme attribute: 0 = start, 1 = center, 2 = end
    private static int getGravityValue(Alignment alignment) {
        switch (alignment) {
            case END:
                return 2;
            case CENTER:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * The cast needs a MaterialDialog. The token comes from the focused view, else the dialog's
     * view; with no input field or no token, nothing happens.
     */
    public static void hideKeyboard(DialogInterface dialog, MaterialDialog.Builder builder) {
        MaterialDialog materialDialog = (MaterialDialog) dialog;
        if (materialDialog.getInputEditText() != null) {
            InputMethodManager imm = (InputMethodManager) builder.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View focusedView = materialDialog.getCurrentFocus();
                IBinder windowToken = null;
                if (focusedView != null) {
                    windowToken = focusedView.getWindowToken();
                } else if (materialDialog.getView() != null) {
                    windowToken = materialDialog.getView().getWindowToken();
                }

                if (windowToken != null) {
                    imm.hideSoftInputFromWindow(windowToken, 0);
                }
            }
        }
    }

    // Perceived luminance below one half counts as a light color
    public static boolean isLightColor(int color) {
        // Weights sum to 1, so grey 128 gives luminance 0.502 and returns false, while grey 127
        // gives 0.498 and returns true.
        return 1d - (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255
                >= 0.5;
    }

    /**
     * A null or empty haystack gives false. Each element's equals is called, so a null element
     * throws NullPointerException.
     */
    public static boolean arrayContains(Object needle, Object[] haystack) {
        if (haystack != null && haystack.length != 0) {
            for (Object item : haystack) {
                if (item.equals(needle)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * A missing attribute (null peek) or a null color list falls back to defaultValue. A plain
     * color gets a disabled variant.
     */
    public static ColorStateList resolveColorStateListOrDefault(Context context, int attr,
                                                                ColorStateList defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});

        try {
            TypedValue tv = a.peekValue(0);

            ColorStateList stateList = null;
            if (tv != null) {
                if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT
                        && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    stateList = createDisabledColorStateList(context, tv.data);
                } else {
                    stateList = a.getColorStateList(0);
                }
            }

            return stateList != null ? stateList : defaultValue;
        } finally {
            a.recycle();
        }
    }

    public static boolean isAttrTrue(Context context, int attr) {
        return getBooleanAttr(context, attr, false);
    }

    public static boolean getBooleanAttr(Context context, int attr, boolean defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});

        boolean value;
        try {
            value = a.getBoolean(0, defaultValue);
        } finally {
            a.recycle();
        }

        return value;
    }

    /**
     * A missing attribute reads as 0, which createDisabledColorStateList treats as unset.
     */
    public static int getColorAttr(Context context, int attr) {
        return getColorAttrOrDefault(context, attr, 0);
    }

    public static int getColorAttrOrDefault(Context context, int attr, int defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});

        int value;
        try {
            value = a.getColor(0, defaultValue);
        } finally {
            a.recycle();
        }

        return value;
    }

    /**
     * -1 signals a missing attribute.
     */
    public static int getDimensionPixelSize(Context context, int attr) {
        return getDimensionPixelSizeOrDefault(context, attr, -1);
    }

    private static int getDimensionPixelSizeOrDefault(Context context, int attr, int defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});

        int value;
        try {
            value = a.getDimensionPixelSize(0, defaultValue);
        } finally {
            a.recycle();
        }

        return value;
    }

    /**
     * Null when the attribute is missing or resolves to no drawable.
     */
    public static Drawable getDrawableAttr(Context context, int attr) {
        return getDrawableAttrOrDefault(context, attr, null);
    }

    private static Drawable getDrawableAttrOrDefault(Context context, int attr, Drawable defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});

        Drawable value;
        try {
            Drawable d = a.getDrawable(0);
            value = d != null ? d : defaultValue;
        } finally {
            a.recycle();
        }

        return value;
    }

    /**
     * The default is passed as its int code, so a missing attribute maps back to defaultValue. END
     * is 2 and maps back to END, while an unrecognized value such as 5 becomes START.
     */
    public static Alignment getGravityAttr(Context context, int attr,
                                           Alignment defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});

        int gravity;
        try {
            gravity = a.getInt(0, ThemeUtils.getGravityValue(defaultValue));
        } finally {
            a.recycle();
        }

        Alignment alignment;
        switch (gravity) {
            case 1:
                alignment = Alignment.CENTER;
                break;
            case 2:
                alignment = Alignment.END;
                break;
            default:
                alignment = Alignment.START;
        }

        return alignment;
    }

    /**
     * Returns null when the attribute does not resolve or holds no string.
     */
    public static String getStringAttr(Context context, int attr) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attr, outValue, true);
        return (String) outValue.string;
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * The focus and keyboard request are posted to the input field's queue, so they run after this
     * call returns. Nothing happens without an input field.
     */
    public static void showKeyboard(DialogInterface dialog, MaterialDialog.Builder builder) {
        MaterialDialog materialDialog = (MaterialDialog) dialog;
        if (materialDialog.getInputEditText() == null) {
            return;
        }
        materialDialog.getInputEditText().post(new Runnable() {
            @Override
            public void run() {
                materialDialog.getInputEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager) builder.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(materialDialog.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
