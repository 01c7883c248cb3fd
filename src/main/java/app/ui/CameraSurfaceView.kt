/*
 * Shows the camera preview on a surface, sized from the first supported preview size and centred
 * in its container with margins. Surface callbacks and layout changes push events onto one
 * subject, and a single subscriber handles them on an io thread, so camera work runs off the
 * calling thread. Every camera access is guarded by the lock passed in. Layout picks the preview
 * and picture sizes and posts a parameter update, while surface creation and surface changes
 * (re)start the preview and post another update. releasePreview ends event handling and clears the
 * camera.
 */
package app.ui

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import app.auth.support.ScrubbingLogger
import app.scan.CroppingFrame
import java.io.IOException

/**
 * Surface view that sets up and shows the camera preview.
 */
@Suppress("DEPRECATION")
internal class CameraSurfaceView(
    context: Context,
    private var mCameraLock: Any,
    private var camera: Camera?,
    private val mLogger: ScrubbingLogger,
    private val mListener: Listener
) : PreviewView(context) {

    /**
     * Called from the layout pass with the chosen preview size and with the margins that centre
     * the view. Construction reports zero margins before any layout happens.
     */
    interface Listener {

        fun onPreviewSizeChanged(width: Int, height: Int)

        fun onMarginsChanged(left: Int, top: Int, right: Int, bottom: Int)
    }

    private enum class PreviewEvent {
        SURFACE_CREATED, SURFACE_CHANGED, CAMERA_PARAMS_UPDATED
    }

    private val holder: SurfaceHolder = getHolder()

    /**
     * Read once at construction. It is null when no camera is given, and then layout picks no
     * preview size.
     */
    private val supportedPreviewSizes = camera?.parameters?.supportedPreviewSizes
    /**
     * Set on each layout. While this or pictureSize is null, a parameter update does nothing.
     */
    private var previewSize: Camera.Size? = null

    private val supportedPictureSizes = camera?.parameters?.supportedPictureSizes
    private var pictureSize: Camera.Size? = null

    /**
     * The sizes last written to the camera. Each update is compared against these so that a repeat
     * is not written again.
     */
    private var appliedPreviewSize: Camera.Size? = null
    private var appliedPictureSize: Camera.Size? = null

    /**
     * Carries each surface and layout event to the one subscriber. Parameter-update events carry a
     * null holder.
     */
    private var events: io.reactivex.rxjava3.subjects.PublishSubject<Pair<SurfaceHolder?, PreviewEvent>> = io.reactivex.rxjava3.subjects.PublishSubject.create()
    private var disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()

    init {

        // Registers this view for the surface callbacks that feed the event subject.
        holder.addCallback(this)
        @Suppress("DEPRECATION")
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

        mListener.onMarginsChanged(0, 0, 0, 0)

        // observeOn delivers events one at a time, so handlers never overlap even on the io pool.
        disposables.addAll(events
                .observeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe { (surfaceHolder, event) ->
                    try {
                        handleEvent(surfaceHolder, event)
                    }
                    catch (e: RuntimeException) {
                        // The exception is caught inside the subscriber, so the subscription
                        // survives and later events are still handled.
                        mLogger.report(e, "SmartCameraPreview", "Error handling preview event")
                    }
                })
    }

    private fun handleEvent(surfaceHolder: SurfaceHolder?, event: PreviewEvent) {
        when (event) {

            PreviewEvent.SURFACE_CREATED -> {
                try {
                    synchronized(mCameraLock) {
                        val validatedCamera = camera ?: return
                        // This update is only queued, so it runs after this handler returns, that
                        // is, after the preview has started.
                        postParamsUpdate()
                        validatedCamera.setPreviewDisplay(surfaceHolder)
                        validatedCamera.startPreview()
                    }
                }
                catch (ioe: IOException) {
                    mLogger.report(ioe, "SmartCameraPreview", "Error handling surface creation")
                }
            }

            PreviewEvent.SURFACE_CHANGED -> {
                if (holder.surface == null) {
                    // preview surface does not exist
                    return
                }
                // Stop previewing here
                try {
                    synchronized(mCameraLock) {
                        val validatedCamera = camera ?: return
                        // The preview is stopped before the display is set again. Any failure here
                        // is logged and the restart below still runs.
                        validatedCamera.stopPreview()
                    }
                }
                catch (e: Exception) {
                    mLogger.report(e, "SmartCameraPreview",
                            "Error handling surface change - stop")
                }

                // Restart previewing here
                try {
                    synchronized(mCameraLock) {
                        // If the camera was released between the two locked blocks, this returns
                        // without restarting.
                        val validatedCamera = camera ?: return
                        postParamsUpdate()
                        validatedCamera.setPreviewDisplay(surfaceHolder)
                        validatedCamera.startPreview()
                    }
                }
                catch (e: IOException) {
                    mLogger.report(e, "SmartCameraPreview",
                            "Error handling surface change - start")
                }
            }

            PreviewEvent.CAMERA_PARAMS_UPDATED -> {
                // Both sizes must have been chosen by a layout pass first.
                val psize = previewSize ?: return
                val pisize = pictureSize ?: return

                // Check if we already set these values so we don't try to set them twice
                val lastPreviewSize = appliedPreviewSize
                // Both sizes come from lists read once, so after the first successful write every
                // later update returns here.
                if (lastPreviewSize != null && lastPreviewSize == psize) {
                    return
                }

                val lastPictureSize = appliedPictureSize
                if (lastPictureSize != null && lastPictureSize == pisize) {
                    return
                }

                synchronized(mCameraLock) {
                    val validatedCamera = camera ?: return
                    // The parameters are read, changed and written back inside one lock, so no
                    // other access can interleave.
                    val params = validatedCamera.parameters
                    params?.setPreviewSize(psize.width, psize.height)
                    params?.setPictureSize(pisize.width, pisize.height)
                    camera?.parameters = params
                }

                // The sizes are recorded only after a write; if the camera is null, the return
                // above skips this step.
                appliedPreviewSize = psize
                appliedPictureSize = pisize
            }
        }
    }

    private fun postParamsUpdate() {
        events.onNext(Pair(null, PreviewEvent.CAMERA_PARAMS_UPDATED))
    }

    private fun firstSize(sizes: List<Camera.Size>): Camera.Size? {
        return sizes.firstOrNull()
    }

    private fun firstSizeOf(sizes: List<Camera.Size>): Camera.Size? {
        return sizes.firstOrNull()
    }

    /**
     * Disposes the event subscription and drops the camera reference.
     */
    override fun releasePreview() {
        // After disposal, later surface and layout events are no longer handled.
        disposables.dispose()
        synchronized(mCameraLock) {
            // The camera is cleared under the lock, so a handler that is already using it finishes
            // first. Later handlers see null and return.
            camera = null
        }
    }

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val containerWidth = right - left
        val containerHeight = bottom - top

        // Fit the first supported preview size into the container.
        supportedPreviewSizes?.let { list ->

            firstSizeOf(list)?.also { previewSize ->

                val previewChangedWidth = previewSize.width
                val previewChangedHeight = previewSize.height

                mListener.onPreviewSizeChanged(previewChangedWidth, previewChangedHeight)

                // CroppingFrame.crop receives the preview's width-to-height ratio and the
                // container size. For example, a 1280×720 size gives a ratio of about 1.78. The
                // first element of the result holds the horizontal and vertical margins.
                val (margins) = CroppingFrame.crop(
                        1.0,
                        previewChangedWidth.toDouble() / previewChangedHeight,
                        containerWidth,
                        containerHeight)
                val horizontalMargin = margins.first
                val verticalMargin = margins.second

                // The view must sit in a FrameLayout, or this cast throws.
                val p = layoutParams as FrameLayout.LayoutParams
                // Only a change of margins asks for another layout: this runs on every layout.
                val moved = p.leftMargin != horizontalMargin || p.topMargin != verticalMargin
                p.setMargins(
                        horizontalMargin, verticalMargin,
                        horizontalMargin, verticalMargin)
                if (moved) layoutParams = p

                mListener.onMarginsChanged(
                        horizontalMargin, verticalMargin,
                        horizontalMargin, verticalMargin)
            }.also {
                // This stores the chosen size, or null for an empty list, in the field. The lambda
                // parameter above only shadows the field's name.
                this@CameraSurfaceView.previewSize = it }
        }

        supportedPictureSizes?.also {
            // The picture size is the first supported one, with no fitting to the container.
            pictureSize = firstSize(it)
        }

        // An update is posted on every layout, and the applied-size check keeps repeats from
        // reaching the camera.
        postParamsUpdate()
    }

    override fun surfaceChanged(
            surfaceHolder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int) {

        events.onNext(Pair(surfaceHolder, PreviewEvent.SURFACE_CHANGED))
    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        events.onNext(Pair(surfaceHolder, PreviewEvent.SURFACE_CREATED))
    }

    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {

    }
}
