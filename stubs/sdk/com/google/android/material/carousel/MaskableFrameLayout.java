// Stand-in for com.google.android.material.carousel.MaskableFrameLayout (material 1.9+, not
// linkable here): a plain FrameLayout; the carousel's shape mask is not drawn.
package com.google.android.material.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaskableFrameLayout extends FrameLayout {
    public MaskableFrameLayout(Context context) {
        super(context);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
