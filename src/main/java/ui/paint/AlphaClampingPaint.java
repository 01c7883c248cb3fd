/*
 * Paint subclass whose setAlpha clamps every value into range. Its extra constructors apply a
 * PorterDuff blend mode as an xfermode, alone or together with flags.
 */
package ui.paint;

import androidx.core.math.MathUtils;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

public class AlphaClampingPaint extends Paint {
    public AlphaClampingPaint() {
    }

    @Override // android.graphics.Paint
    public void setAlpha(int a) {
        // clamp(a, 0, 255): 300 becomes 255 and -4 becomes 0, so Paint always receives a valid
        // 8-bit alpha.
        super.setAlpha(MathUtils.clamp(a, 0, 255));
    }

    @Override // android.graphics.Paint
    public void setTextLocales(LocaleList locales) {
    }

    public AlphaClampingPaint(int flags) {
        super(flags);
    }

    public AlphaClampingPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public AlphaClampingPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }
}
