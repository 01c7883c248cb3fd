/*
 * Text helpers: createParagraph builds a TextParagraph from text, style, spans, placeholders,
 * density and font resolver; isRtlParagraph checks a style's paragraph option;
 * resolveTextDirection maps a direction value to an integer and falls back to the first locale's
 * layout direction.
 */
package app.text.render;

import N0.B_2;
import N0.S_2;
import N0.y_2;

import java.util.List;
import java.util.Locale;

public abstract class TextHelper {

    public static final N0.r_2 createParagraph(String text, S_2 textStyle, List spanStyles, List placeholders, Z0.d_2 density, S0.l_2.b_2 fontFamilyResolver) {
        // Argument order differs: fontFamilyResolver is passed before density, the reverse of this
        // method's parameters.
        return new TextParagraph(text, textStyle, spanStyles, placeholders, fontFamilyResolver, density);
    }

    public static final boolean isRtlParagraph(S_2 textStyle) {
        return isDefaultDirection(textStyle);
    }

    /**
     * Returns true when the style has no w() options, no paragraph options, or a value that does
     * not match N0.g_2.b.c(); for example, textStyle.w() == null leaves value null and yields
     * true.
     */
    private static final boolean isDefaultDirection(S_2 textStyle) {
        B_2 styleOptions = textStyle.w();
        y_2 paragraphOptions;
        N0.g_2 value;
        if (styleOptions != null && (paragraphOptions = styleOptions.a()) != null) {
            value = N0.g_2.d(paragraphOptions.b());
        } else {
            value = null;
        }

        int defaultDirection = N0.g_2.b.c();
        return !(value == null ? false : N0.g_2.g(value.j(), defaultDirection));
    }

    public static final int resolveTextDirection(int direction, U0.e_2 localeList) {
        Y0.l_2.a_2 directions = Y0.l_2.b;
        int result;
        if (Y0.l_2.j(direction, directions.b())) {
            result = 2;
        } else if (Y0.l_2.j(direction, directions.c())) {
            result = 3;
        } else if (Y0.l_2.j(direction, directions.d())) {
            result = 0;
        } else if (Y0.l_2.j(direction, directions.e())) {
            result = 1;
        } else {
            boolean known;
            if (!Y0.l_2.j(direction, directions.a())) {
                known = Y0.l_2.j(direction, directions.f());
            } else {
                known = true;
            }

            // Only a() and f() reach the locale fallback; a direction that matches none of the six
            // checks throws.
            if (!known) {
                throw new IllegalStateException("Invalid TextDirection.");
            }

            // Remaining directions follow the layout direction of the first locale
            Locale locale;
            if (localeList == null || (locale = localeList.d(0).b()) == null) {
                locale = Locale.getDefault();
            }

            int layoutDirection = v1.f_2.a(locale);
            // Layout direction 1 gives 3; 0 or any other value gives 2, so the fallback never
            // yields 0 or 1.
            if (layoutDirection != 0) {
                if (layoutDirection != 1) {
                    result = 2;
                } else {
                    result = 3;
                }
            } else {
                result = 2;
            }
        }

        return result;
    }
}
