// Stand-in for com.github.chrisbanes.photoview.PhotoView (PhotoView, a JitPack library the
// registry does not serve): an image view under the class name that layouts and code use, without
// the pinch-zoom gestures.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
