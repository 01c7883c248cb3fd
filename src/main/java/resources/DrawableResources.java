package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Reads drawables and colours by resource id against the context's theme.
 */
public final class DrawableResources {
    private DrawableResources() {
    }

    @Nullable
    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    /** The colour of a resource id that was resolved from a theme attribute. */
    public static int getThemeColor(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }
}
