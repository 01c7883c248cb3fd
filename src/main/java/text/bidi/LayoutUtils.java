/*
 * Maps a locale to its layout direction by delegating to Android's TextUtils.
 */
package text.bidi;

import android.text.TextUtils;

import java.util.Locale;

public abstract class LayoutUtils {

    public static int getLayoutDirection(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }
}
