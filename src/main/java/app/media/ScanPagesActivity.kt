/*
 * Runs a page-scanning screen. A subclass supplies the layout and views through the abstract
 * getters. ScanPagesPresenter holds the scanning logic and calls back into the ScanPagesView
 * methods implemented here. Page paths come in as a "pages" string-list extra or from saved state,
 * go to the presenter in onCreate, and leave in the same extra of the RESULT_OK intent built by
 * showPageList. Crop rectangles are staged by drawRect, published by flushOverlay and painted on
 * the SurfaceView by an OverlayThread that runs from surfaceCreated to surfaceDestroyed. The
 * camera restarts in onResume and is released in onPause.
 */
package app.media

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import app.auth.support.ScrubbingLogger
import app.scan.ScanPagesPresenter
import app.share.IntentHelper
import app.ui.helpers.setPositiveCallbackWithDialog
import app.util3.UiEventTracker
import app.ui.installBackHandler
import image.loader.forViewAt
import com.afollestad.materialdialogs.MaterialDialog
import app.scan.CroppingFrame
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import java.io.File

/**
 * The four sizes and the overlay colour are not used here. They go unchanged into the presenter.
 */
abstract class ScanPagesActivity(
    private val layoutResId: Int?,
    private val logger: ScrubbingLogger,
    private val fileManager: app.core.FileManager,
    imageProcessor: app.core.ImageProcessor2,
    private val resources: ScanPagesPresenter.ScanStrings,
    private val analyticsManager: app.core.ActionLauncher,
    previewWidth: Int,
    displayWidth: Int,
    displayHeight: Int,
    previewHeight: Int,
    overlayColor: Int
) : androidx.appcompat.app.AppCompatActivity(), ScanPagesPresenter.ScanPagesView, app.ui.CameraSurfaceView.Listener, app.share.IntentHelper.IntentRequest.LaunchHost, android.view.SurfaceHolder.Callback, android.view.View.OnLayoutChangeListener {

    /**
     * Both launchers are registered as property initializers, so they exist before the activity
     * reaches STARTED, which registerForActivityResult requires. This one receives the
     * image-picker result.
     */
    private val scanLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleScanResult(result)
        }
    /**
     * Receives the result of the review screen opened by showPreview.
     */
    private val reviewLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleReviewResult(result)
        }
    private val presenter = ScanPagesPresenter(
        logger,
        fileManager,
        imageProcessor,
        resources,
        previewWidth,
        displayWidth,
        displayHeight,
        previewHeight,
        overlayColor
    )
    /**
     * Holds every dialog shown by hide and showError, so that onStop can dismiss those still open.
     */
    private val dialogs: MutableList<com.afollestad.materialdialogs.MaterialDialog> = mutableListOf()
    private val pendingRequests: MutableList<Any> = mutableListOf()
    private var overlayThread: OverlayThread? = null
    /**
     * Staging list filled on the UI thread. OverlayThread only ever gets copies made with toList,
     * so later drawRect or clearOverlay calls cannot change a frame while it is being drawn.
     */
    private val overlayRects: MutableList<OverlayThread.OverlayElement> = mutableListOf()
    private fun finishScan() {
        finish()
    }

    /**
     * Bound to the shutter button in onCreate. Despite the handler name, it toggles the torch.
     */
    private fun onConfirmClick(view: View) {
        UiEventTracker.onViewClick(view)
        presenter.toggleTorch()
    }

    private fun handleReviewResult(result: ActivityResult) {
        // The review screen's result is split into whether the page is new and the page itself,
        // and both go to the presenter.
        val (isNew, page) = ReviewPageActivity.Launcher.parseResult(result.resultCode, result.data)
        presenter.addPage(isNew, page)
    }

    private fun onSaveClick(view: View) {
        UiEventTracker.onViewClick(view)
        analyticsManager.launchAction(analytics.Analytics.AnalyticsEvents.EventBuilder.pageScanned().build())
        presenter.scanPage()
    }

    private fun onBackClick(view: View) {
        UiEventTracker.onViewClick(view)
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Only stages the rectangle, with its own Paint. Nothing reaches the screen until flushOverlay
     * copies the list to the thread.
     */
    override fun drawRect(left: Int, top: Int, right: Int, bottom: Int, color: Int) {
        val rect = android.graphics.Rect(left, top, right, bottom)
        val paint = android.graphics.Paint()
        paint.color = color
        overlayRects.add(OverlayThread.OverlayRect(rect, paint))
    }

    protected open fun createOverlayHost(): app.ui.helpers.DialogOptions? = null

    protected fun setCroppingFrame(croppingFrame: CroppingFrame) {
        presenter.setCroppingFrame(croppingFrame)
    }

    override fun setPageCountVisibility(visibility: Int) {
        getControlsView().setVisibility(visibility)
    }

    override fun showPreview(page: File, hasEdits: Boolean) {
        // Requires the "reviewPageIntent" extra put in by createIntent. The !! throws if the
        // activity was started without it.
        val reviewIntent = getIntent().getParcelableExtra<Parcelable>("reviewPageIntent")!!
        reviewLauncher.launch(
            ReviewPageActivity.Launcher.createIntent(
                reviewIntent as Intent,
                page,
                hasEdits
            )
        )
    }

    override fun setNextVisibility(resId: Int) {
        getSaveButton().setImageResource(resId)
    }

    override fun getActivity2(): Activity = this

    /**
     * Redraws the crop overlay from the surface view's current bounds, the same values
     * onLayoutChange passes on.
     */
    override fun clearCroppingFrame() {
        val view = getSurfaceView()
        presenter.drawCropOverlay(view.left, view.top, view.right, view.bottom)
    }

    override val displayRotation: Int get() {
        @Suppress("DEPRECATION")
        val display = getWindowManager().getDefaultDisplay()
        return display.rotation
    }

    override fun clearOverlay() {
        overlayRects.clear()
    }

    override fun getCallbacks(): app.core.ActionLauncher = analyticsManager

    override fun showThumbnail(file: File?, size: Int) {
        // The thumbnail is shown on the retake button itself.
        getRetakeButton().forViewAt(file, size).loadInto(getRetakeButton())
    }

    override fun setFlashChecked(checked: Boolean) {
        getShutterButton().setSelected(checked)
    }

    /**
     * For example, pages /a/1.jpg and /a/2.jpg become a two-entry "pages" extra. parsePagesResult
     * turns those entries back into File objects.
     */
    override fun showPageList(pages: List<File>) {
        val intent = Intent()
        intent.putStringArrayListExtra(
            "pages",
            ArrayList(pages.map { file -> file.path })
        )
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Flash state lives only in the shutter button's selected flag, which setFlashChecked sets.
     */
    override val isFlashOn: Boolean get() = getShutterButton().isSelected()

    /**
     * Shows a dialog only when the subclass provides a builder. The positive button finishes the
     * activity, and the negative button just closes the dialog.
     */
    override fun hide() {
        val dialog = getDialogBuilder()
        createOverlayHost()
        if (dialog != null) {
            dialogs += dialog
                .title(resources.pageSubtitle)
                .content(resources.retryLabel)
                .positiveText(resources.pageTitle)
                .negativeText(resources.cancelLabel)
                .setPositiveCallbackWithDialog({ finishScan() }).show()
        }
    }

    /**
     * Hands the thread a snapshot and arms it for one frame. The thread clears drawEnabled after
     * each attempt, so each flush gives at most one redraw.
     */
    override fun flushOverlay() {
        overlayThread?.overlayElements = overlayRects.toList()
        overlayThread?.drawEnabled = true
    }

    override fun setEmptyVisibility(visibility: Int) {
        getStatusView().setVisibility(visibility)
    }

    override fun bindCamera(cameraHelper: app.ui.CameraApi) {
        cameraHelper.showVideoPreview(getCameraContainer(), this)
    }

    override fun onPreviewSizeChanged(width: Int, height: Int) {
        presenter.setSizeRange(width, height)
    }

    override fun showNoPagesMessage() {
        app.share.IntentHelper.ImagePickerIntents.createImagePicker().launchForResult(
            this,
            scanLauncher
        )
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (layoutResId != null) setContentView(layoutResId)
        // The button-to-handler pairing here is the only wiring between views and presenter
        // actions, so the handler names do not match the buttons they serve.
        getShutterButton().setOnClickListener({ view -> onConfirmClick(view) })
        getRetakeButton().setOnClickListener({ view -> onRetryClick(view) })
        getGalleryButton().setOnClickListener({ view -> onFlashClick(view) })
        getSaveButton().setOnClickListener({ view -> onSaveClick(view) })
        getRotateButton().setOnClickListener({ view -> onRotateClick(view) })
        getBackButton().setOnClickListener { view -> run { onBackClick(view) } }
        val holder = getSurfaceView().getHolder()
        holder.addCallback(this)
        holder.setFormat(-2)
        getSurfaceView().addOnLayoutChangeListener(this)
        getSurfaceView().setZOrderMediaOverlay(true)
        // Saved state takes precedence over the launch intent. If both lack "pages", the presenter
        // gets null.
        var pages: ArrayList<File>?
        val savedPages = bundle?.getStringArrayList("pages")
        if (savedPages != null) {
            pages = savedPages.map({ File(it) }).let(::ArrayList)
        } else {
            pages = getIntent().getStringArrayListExtra("pages")?.map({ File(it) })?.let(::ArrayList)
        }
        // hasEdits can only be true after a restore. A fresh start always passes false.
        presenter.attach(
            this,
            pages,
            bundle != null && bundle.getBoolean("hasEdits"),
            app.ui.CursorSource(
                this,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            ),
            app.ui.CameraController(logger)
        )
        installBackHandler(presenter)
    }

    /**
     * The surface callback is removed so a later surfaceDestroyed cannot reach this finished
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.clearContent()
        getSurfaceView().getHolder().removeCallback(this)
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
        // Only layout changes of the surface view redraw the overlay, using its new bounds.
        if (v == getSurfaceView()) {
            presenter.drawCropOverlay(left, top, right, bottom)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with restartCamera in onResume, so the camera is held only while the activity is
        // resumed.
        presenter.release()
    }

    override fun onResume() {
        super.onResume()
        presenter.restartCamera()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the keys that onCreate reads back. The presenter's hasCaptured becomes the
        // restored hasEdits.
        outState.putStringArrayList("pages", ArrayList(presenter.pages.map { file -> file.path }))
        outState.putBoolean("hasEdits", presenter.hasCaptured)
    }

    override fun onStop() {
        super.onStop()
        // Only dialogs still showing are dismissed. The list is then emptied so dismissed dialogs
        // are not kept.
        for (dialog in dialogs) {
            if (dialog.isShowing()) dialog.dismiss()
        }
        dialogs.clear()
        // Nothing ever fills this list, so any entry here ends in an exception.
        val iterator = pendingRequests.iterator()
        if (iterator.hasNext()) {
            iterator.next()
            throw NullPointerException()
        }
        pendingRequests.clear()
    }

    override fun setPageCountText(
        text: String,
        visibility: Int
    ) {
        UiEventTracker.setTextSafely(getMessageView(), text)
        getMessageView().setVisibility(visibility)
    }

    override fun showError(
        title: String,
        message: String
    ) {
        val dialog = getDialogBuilder()
        createOverlayHost()
        if (dialog != null) {
            dialogs += dialog.title(title)
                .content(message)
                .cancelable(true)
                .positiveText(android.R.string.ok).show()
        }
    }

    /**
     * Any size or format change of the surface redraws the crop overlay.
     */
    override fun surfaceChanged(holder: android.view.SurfaceHolder, format: Int, width: Int, height: Int) {
        clearCroppingFrame()
    }

    override fun surfaceCreated(holder: android.view.SurfaceHolder) {
        // A new thread is made each time the surface is created. It is seeded with a copy of the
        // current rectangles but starts disarmed, so nothing is painted until the next
        // flushOverlay.
        overlayThread = OverlayThread(getSurfaceView().getHolder(), overlayRects.toList()).also {
            it.start()
        }
    }

    override fun surfaceDestroyed(holder: android.view.SurfaceHolder) {
        // Ends the loop after the current sleep and draw. join therefore waits up to about one 250
        // ms interval plus a frame.
        overlayThread?.running = false
        var retry = true
        while (retry) {
            try {
                overlayThread?.join()
                retry = false
            } catch (e: InterruptedException) {
                // An interrupted join is logged and retried, so this method returns only after the
                // thread has ended or when no thread exists.
                logger.report(e, "ScanPagesActivity", "Error while joining overlay thread")
            }
        }
    }

    override fun setAddEnabled(enabled: Boolean) {
        getSaveButton().setEnabled(enabled)
    }

    override fun setProgressVisibility(visibility: Int) {
        getHintView().setVisibility(visibility)
    }

    /**
     * Dependencies also implements ScanStrings, so the same object is passed on as the string
     * resources.
     */
    constructor(dependencies: Dependencies) : this(
        dependencies.getLayoutResId(),
        dependencies.getLogger(),
        dependencies.getFileManager(),
        dependencies.getImageProcessor(),
        dependencies,
        dependencies.getAnalyticsManager(),
        dependencies.getPreviewWidth(),
        dependencies.getDisplayWidth(),
        dependencies.getDisplayHeight(),
        dependencies.getPreviewHeight(),
        dependencies.getOverlayColor()
    )

    private fun onRetryClick(view: View) {
        UiEventTracker.onViewClick(view)
        // Bound to the retake button. It asks the presenter to show the page list.
        presenter.showPages()
    }

    private fun handleScanResult(result: ActivityResult) {
        // The picked image is resolved to a file and previewed with hasEdits set to true.
        presenter.showPreview(IntentHelper.ImagePickerIntents.resolveImageResult(this, fileManager, result.resultCode, result.data), true)
    }

    private fun onFlashClick(view: View) {
        UiEventTracker.onViewClick(view)
        // Bound to the gallery button. It asks the presenter to add a page.
        presenter.requestAddPage()
    }

    /**
     * These getters are called in onCreate to bind listeners and again later by presenter
     * callbacks, so each should return the same view every time.
     */
    protected abstract fun getStatusView(): View

    /**
     * Returning null makes hide and showError show nothing.
     */
    protected abstract fun getDialogBuilder(): MaterialDialog.Builder?

    protected abstract fun getBackButton(): View

    protected abstract fun getSaveButton(): ImageView

    protected abstract fun getHintView(): View

    protected abstract fun getCameraContainer(): FrameLayout

    protected abstract fun getGalleryButton(): ImageView

    protected abstract fun getShutterButton(): View

    protected abstract fun getRotateButton(): View

    protected abstract fun getSurfaceView(): SurfaceView

    protected abstract fun getRetakeButton(): ImageView

    protected abstract fun getMessageView(): android.widget.TextView

    protected abstract fun getControlsView(): View

    private fun onRotateClick(view: View) {
        UiEventTracker.onViewClick(view)
        presenter.showCroppingFrames()
    }

    /**
     * Draws overlay elements on the surface from a background thread, polling every 250 ms. The UI
     * thread communicates with it only through its three properties.
     */
    class OverlayThread(
        private val holder: SurfaceHolder,
        overlayElements: List<OverlayElement> = emptyList(),
        drawEnabled: Boolean = false,
        running: Boolean = true
    ) : Thread() {

        var overlayElements: List<OverlayElement> = overlayElements
        var drawEnabled: Boolean = drawEnabled
        var running: Boolean = running

        /**
         * Caps redraws at four per second, and sets how long surfaceDestroyed may wait for the
         * thread.
         */
        private val frameIntervalMs = 250L

        /**
         * Each pass sleeps, skips unless armed, then clears the canvas to transparent and draws
         * every rectangle. If lockCanvas returns null, for example when the surface is not ready,
         * the finally block still disarms the thread, so that flush is dropped.
         */
        override fun run() {
            while (running) {
                sleep(frameIntervalMs)
                if (!drawEnabled) continue

                var canvas: Canvas? = null
                try {
                    canvas = holder.lockCanvas()
                    if (canvas != null) {
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        for (element in overlayElements) {
                            when (element) {
                                is OverlayRect -> canvas.drawRect(
                                    element.rect,
                                    element.paint
                                )
                            }
                        }
                    }
                } finally {
                    // Runs even when drawing throws, so a failed frame does not leave the thread
                    // redrawing every interval. The canvas is posted only if it was locked.
                    drawEnabled = false
                    if (canvas != null) holder.unlockCanvasAndPost(canvas)
                }
            }
        }

        /**
         * Sealed, so the when in run can match on subtypes. OverlayRect is currently the only one.
         */
        sealed interface OverlayElement

        data class OverlayRect(val rect: Rect, val paint: Paint) : OverlayElement
    }

    /**
     * Supplies every argument of the secondary constructor, with the layout id allowed to be null
     * so that no content view is set.
     */
    interface Dependencies : ScanPagesPresenter.ScanStrings {
        fun getLogger(): ScrubbingLogger

        fun getLayoutResId(): Int?

        fun getFileManager(): app.core.FileManager

        fun getAnalyticsManager(): app.core.ActionLauncher

        fun getImageProcessor(): app.core.ImageProcessor2

        fun getOverlayColor(): Int

        fun getDisplayHeight(): Int

        fun getDisplayWidth(): Int

        fun getPreviewWidth(): Int

        fun getPreviewHeight(): Int
    }

    companion object {
        /**
         * Modifies and returns the given intent. Its two extras are read back by onCreate and
         * showPreview.
         */
        fun createIntent(
            scanPagesIntent: Intent,
            reviewPageIntent: Intent,
            pages: List<File>
        ): Intent {
            scanPagesIntent.putStringArrayListExtra(
                "pages",
                ArrayList(pages.map { file -> file.path })
            )
            scanPagesIntent.putExtra("reviewPageIntent", reviewPageIntent)
            return scanPagesIntent
        }

        fun parsePagesResult(
            resultCode: Int,
            intent: Intent?
        ): List<File>? {
            // Cancelled or data-less results give null. A RESULT_OK intent with no "pages" extra
            // also gives null.
            if (resultCode != Activity.RESULT_OK || intent == null) return null
            return intent.getStringArrayListExtra("pages")?.map({ File(it) })
        }
    }
}
