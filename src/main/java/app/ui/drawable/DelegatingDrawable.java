/*
 * Wraps another Drawable and forwards drawing, sizing, state, level, bounds, tint and filter calls
 * to it, so a subclass can change selected behaviour while the wrapped drawable does the work. The
 * wrapper registers itself as the wrapped drawable's callback, so that drawable's invalidate and
 * schedule requests come back here and are re-sent through this drawable's own callback to its
 * host. setDrawable swaps the target and moves that registration.
 */
package app.ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public abstract class DelegatingDrawable extends Drawable implements Drawable.Callback {
    private Drawable drawable;

    /**
     * Calls the overridable setDrawable, so a subclass override runs before the subclass's own
     * fields are initialized.
     */
    public DelegatingDrawable(Drawable that) {
        setDrawable(that);
    }

    public void setDrawable(Drawable that) {
        Drawable oldDrawable = this.drawable;
        // Detaching the old drawable first stops it from invalidating or scheduling through this
        // wrapper after it has been replaced.
        if (oldDrawable != null) oldDrawable.setCallback(null);
        this.drawable = that;
        // Registering as callback routes the wrapped drawable's invalidate, schedule and
        // unschedule requests to the callback methods of this class.
        if (that != null) that.setCallback(this);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return drawable.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        return drawable.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return drawable.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return drawable.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return drawable.getPadding(padding);
    }

    @Override
    public int[] getState() {
        return drawable.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return drawable.getTransparentRegion();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // The who argument is ignored: any invalidation of the wrapped drawable is reported as
        // this drawable needing a redraw, which reaches the host through this drawable's own
        // callback.
        invalidateSelf();
    }

    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(drawable);
    }

    @Override
    public boolean isStateful() {
        return drawable.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        drawable.jumpToCurrentState();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Runs when setBounds changes this drawable's bounds and copies them to the wrapped
        // drawable, so it draws in the same rectangle.
        drawable.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returns the wrapped drawable's result, so setLevel on the wrapper reports a change only
        // when the inner drawable reports one.
        return drawable.setLevel(level);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(drawable, mirrored);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        drawable.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        drawable.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        drawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        drawable.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(drawable, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(drawable, left, top, right, bottom);
    }

    @Override
    public boolean setState(int[] stateSet) {
        return drawable.setState(stateSet);
    }

    @Override
    public void setTint(int tintColor) {
        // Tint calls go through DrawableCompat, which handles platform levels where Drawable
        // itself does not offer these methods.
        DrawableCompat.setTint(drawable, tintColor);
    }

    @Override
    public void setTintList(ColorStateList tintList) {
        DrawableCompat.setTintList(drawable, tintList);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(drawable, tintMode);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || drawable.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
