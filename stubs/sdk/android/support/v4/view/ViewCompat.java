// Stand-in for android.support.v4.view.ViewCompat (com.android.support:support-compat, which the
// registry does not serve): the static members that SwipyRefreshLayout 1.2.3 calls, on the
// platform API the app's minimum SDK already has.
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static boolean canScrollVertically(View v, int direction) {
        return v.canScrollVertically(direction);
    }

    public static float getScaleX(View view) {
        return view.getScaleX();
    }

    public static void setScaleX(View view, float value) {
        view.setScaleX(value);
    }

    public static void setScaleY(View view, float value) {
        view.setScaleY(value);
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }

    public static void setChildrenDrawingOrderEnabled(ViewGroup viewGroup, boolean enabled) {
        androidx.core.view.ViewCompat.setChildrenDrawingOrderEnabled(viewGroup, enabled);
    }
}
