package app.ui

import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

/**
 * Base [SurfaceView] for showing a camera preview feed. Subclasses react to layout changes
 * and surface callbacks, and release their resources in [releasePreview].
 */
abstract class PreviewView(context: Context) : SurfaceView(context), View.OnLayoutChangeListener,
    SurfaceHolder.Callback {

    /**
     * Called when the preview is torn down; subclasses drop their camera and subscription
     * references here.
     */
    abstract fun releasePreview()
}
