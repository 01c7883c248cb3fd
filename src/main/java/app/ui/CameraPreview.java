/*
 * Shows a live camera preview on this view's surface. The constructor registers the view as its
 * holder's callback. When the surface is created, the camera is attached and the preview starts;
 * each surface change stops the preview, re-attaches the camera and starts it again.
 * releasePreview drops the camera, so every later callback returns early. Layout changes and
 * surface destruction do nothing.
 */
package app.ui;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import app.auth.support.ScrubbingLogger;

import java.io.IOException;

public class CameraPreview extends PreviewView {
    private final SurfaceHolder holder;
    private final ScrubbingLogger logger;
    private Camera camera;

    @SuppressWarnings("deprecation")
    public CameraPreview(Context context, Camera camera, ScrubbingLogger logger) {
        super(context);
        this.logger = logger;
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
        // Deprecated call; from Android 3.0 on the platform ignores it and chooses the surface
        // type itself.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void releasePreview() {
        camera = null;
    }

    @Override
    public void onLayoutChange(
            View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The view may be built with a null camera, or released before its surface exists.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            logger.report(e, "CameraPreview", "Error in surfaceCreated");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing if the surface is not ready
        if (this.holder.getSurface() == null || camera == null) {
            return;
        }

        // Stop preview before making changes
        try {
            // Stopping a preview that never started may throw; the error is logged and the restart
            // still goes ahead.
            camera.stopPreview();
        } catch (Exception e) {
            logger.report(e, "CameraPreview", "Error in surfaceChanged - stop");
        }

        // Restart preview with current settings
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            logger.report(e, "CameraPreview", "Error in surfaceChanged - start");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
