/*
 * Extends P_2 with a lookup that turns weight, style and synthesis values into an Android
 * Typeface.
 */
package app.text.render;

import S0.B_2;
import S0.P_2;

import android.graphics.Typeface;

public interface TypefaceResolver extends P_2 {
    Typeface resolveTypeface(B_2 weight, int style, int synthesis);
}
