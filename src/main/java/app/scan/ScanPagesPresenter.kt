/*
 * Drives a document-scanning screen that captures camera photos, crops them to a selected frame
 * and keeps an ordered list of page files capped at ten. attach must run first, because it
 * supplies the view, content helper and camera helper that every other method calls through.
 * scanPage chains camera capture into image processing on an Rx Single, and onScanResult or
 * onScanError restore the controls afterwards. updateView recomputes the page count, thumbnail and
 * add/next controls from pages whenever the list changes. Camera calls are skipped when the helper
 * reports zero cameras.
 */
package app.scan

import android.view.View
import app.auth.support.ScrubbingLogger
import app.core.FileManager
import app.core.ImageProcessor2
import app.core.ImageProcessor2.ScanResult
import app.core.ImageProcessor2.ScanStatus
import app.scan.CroppingFrame
import app.ui.CameraApi
import app.ui.CameraController
import app.ui.Checkable
import app.ui.Clearable
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.io.IOException
import kotlin.math.min

class ScanPagesPresenter(
    private val mLogger: ScrubbingLogger,
    private val mFileManager: FileManager,
    private val mImageProcessor: ImageProcessor2,
    private val mResources: ScanStrings,
    private val thumbnailSize: Int,
    private val outerLineColor: Int,
    private val innerLineColor: Int,
    private val visibleWhenAddable: Int,
    private val visibleWhenFull: Int,
) : Checkable {

    /**
     * These three lateinit properties are set only in attach, so calling any method that reads
     * them before attach throws UninitializedPropertyAccessException.
     */
    private lateinit var mView: ScanPagesView
    private lateinit var mContentHelper: Clearable
    private lateinit var mCameraHelper: CameraApi
    /**
     * Becomes true once addPage stores a page or attach passes true; isReady reads it.
     */
    var hasCaptured = false
        private set

    private var cameraIndex = 0

    /**
     * attach replaces this with a mutable copy of the list it is given, so later adds do not
     * change the caller's list.
     */
    var pages = mutableListOf<File>()
        private set
    private var croppingFrame = CroppingFrame.DOCUMENT
    /**
     * Stays null until setSizeRange is called, and createPage then passes null for both minimum
     * dimensions.
     */
    private var sizeRange: Pair<Int, Int>? = null

    /**
     * Holds the running capture-and-process chain so that release can dispose it.
     */
    private var scanSubscription: Disposable? = null


    interface ScanStrings {
        val scanErrorTitle: String
        val scanErrorMessage: String

        val cameraErrorTitle: String
        val cameraErrorMessage: String

        val retryLabel: String
        val cancelLabel: String

        val pageTitle: String
        val pageSubtitle: String
    }

    /**
     * Everything the presenter shows or reads from the screen passes through this interface.
     */
    interface ScanPagesView {
        fun setAddEnabled(enabled: Boolean)
        fun setProgressVisibility(visibility: Int)
        fun showError(title: String, message: String)

        fun setNextVisibility(visibility: Int)
        fun setPageCountText(text: String, visibility: Int)
        fun setPageCountVisibility(visibility: Int)
        fun setEmptyVisibility(visibility: Int)

        fun showNoPagesMessage()
        fun showPageList(pages: List<File>)

        fun showThumbnail(page: File?, size: Int)
        fun showPreview(page: File, animated: Boolean)

        fun showCroppingFrames(frames: Array<CroppingFrame>, selected: CroppingFrame)

        fun setFlashChecked(checked: Boolean)

        fun hide()

        val displayRotation: Int
        val isFlashOn: Boolean

        fun bindCamera(cameraHelper: CameraApi)

        fun drawRect(left: Int, top: Int, right: Int, bottom: Int, color: Int)
        fun clearOverlay()
        fun flushOverlay()
        fun clearCroppingFrame()
    }


    fun attach(
        view: ScanPagesView,
        pages: List<File>?,
        hasCaptured: Boolean,
        contentHelper: Clearable,
        cameraHelper: CameraApi
    ) {
        this.mView = view

        if (pages != null) {
            this.pages = pages.toMutableList()
        }
        this.hasCaptured = hasCaptured

        this.mContentHelper = contentHelper
        this.mCameraHelper = cameraHelper
        // min(0, count - 1) yields 0 when there are any cameras (count 3 gives 0) and -1 when
        // there are none.
        cameraIndex = min(0, cameraHelper.cameraCount - 1)

        // Sets the flash toggle to checked before any openCamera call reads isFlashOn.
        view.setFlashChecked(true)

        updateView()
    }

    /**
     * Besides answering, this hides the view whenever a page has been captured.
     */
    override fun isReady(): Boolean {
        val captured = this.hasCaptured
        if (captured) {
            this.mView.hide()
        }
        return captured
    }

    fun setSizeRange(minWidth: Int, minHeight: Int) {
        this.sizeRange = Pair(minWidth, minHeight)
    }

    fun setCroppingFrame(croppingFrame: CroppingFrame) {
        this.croppingFrame = croppingFrame
        this.mView.clearCroppingFrame()
    }

    fun restartCamera() {
        openCamera(cameraIndex)
    }

    /**
     * A null page changes no state and only optionally shows the no-pages message.
     */
    fun addPage(notifyIfAbsent: Boolean, page: File?) {
        if (page == null) {
            if (notifyIfAbsent) {
                mView.showNoPagesMessage()
            }
            return
        }

        pages.add(page)
        hasCaptured = true

        updateView()
    }

    fun showPages() {
        mView.showPageList(pages)
    }

    fun showPreview(page: File?, animated: Boolean) {
        page?.let { mView.showPreview(page, animated) }
    }

    fun showCroppingFrames() {
        mView.showCroppingFrames(CroppingFrame.entries.toTypedArray(), this.croppingFrame)
    }

    /**
     * The overlay coordinates start at 0,0, so the rectangle passed in matters only for its width
     * and height.
     */
    fun drawCropOverlay(left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val height = bottom - top

        val (frameStart, frameEnd) = croppingFrame.boundsFor(width, height)
        val (frameLeft, frameTop) = frameStart
        val (frameRight, frameBottom) = frameEnd

        // Shade the area around the frame
        mView.clearOverlay()
        // Example: width 1000, height 800 and a frame of (100,100)-(900,700) give a top band of y
        // 0-100, left and right bands of x 0-100 and x 900-1000, and a bottom band of y 700-800.
        mView.drawRect(0, 0, width, frameTop, outerLineColor)
        mView.drawRect(0, frameTop, frameLeft, frameBottom, outerLineColor)
        mView.drawRect(frameRight, frameTop, width, frameBottom, outerLineColor)
        mView.drawRect(0, frameBottom, width, height, outerLineColor)

        // 12 px border along each side of the frame
        mView.drawRect(frameLeft, frameTop - 12, frameRight + 12, frameTop, innerLineColor)
        // Each strip runs 12 px past one end, so the four strips together cover all four outer
        // corners once.
        mView.drawRect(frameLeft - 12, frameTop - 12, frameLeft, frameBottom, innerLineColor)
        mView.drawRect(frameRight, frameTop, frameRight + 12, frameBottom + 12, innerLineColor)
        mView.drawRect(frameLeft - 12, frameBottom, frameRight, frameBottom + 12, innerLineColor)

        // The overlay is cleared first and flushed only after all eight rectangles are drawn.
        mView.flushOverlay()
    }

    fun clearContent() {
        mContentHelper.clear()
    }

    /**
     * The pending scan is disposed before the camera stops, so its callbacks do not fire
     * afterwards.
     */
    fun release() {
        scanSubscription?.dispose()
        scanSubscription = null

        stopCamera()
    }

    fun scanPage() {
        if (mCameraHelper.cameraCount <= 0) {
            return
        }

        try {
            // Adding stays disabled and progress stays visible until onScanResult, onScanError or
            // showError runs.
            mView.setAddEnabled(false)
            mView.setProgressVisibility(View.VISIBLE)
            val capturedPage = mCameraHelper.takePicture(mFileManager.createJpegFile())

            val createPageFn = this::createPage
            val processedPage = capturedPage.flatMap(createPageFn)
            val onPageResultFn = this::onScanResult
            val onPageErrorFn = this::onScanError
            this.scanSubscription =
                processedPage.subscribe(onPageResultFn, onPageErrorFn)
        } catch (x: IOException) {
            // An IOException from creating the JPEG file or starting the capture reopens the
            // camera and shows the scan error.
            openCamera(cameraIndex)
            showError(x, "Failure creating file for page")
        }
    }

    /**
     * The same file is given as both input and output, so the processed image overwrites the raw
     * capture.
     */
    private fun createPage(file: File): SingleSource<ScanResult> {
        val processor = mImageProcessor
        return processor.process(
            file,
            file,
            1,
            70,
            this@ScanPagesPresenter.croppingFrame,
            this@ScanPagesPresenter.sizeRange?.first,
            this@ScanPagesPresenter.sizeRange?.second,
        )
    }

    /**
     * The page is not appended here; a non-SUCCEEDED status only restores the controls without a
     * preview.
     */
    private fun onScanResult(result: ScanResult) {
        mView.setAddEnabled(canAddPage())
        mView.setProgressVisibility(View.GONE)

        if (result.status == ScanStatus.SUCCEEDED) {
            showPreview(result.file, false)
        }
    }

    private fun onScanError(error: Throwable) {
        openCamera(cameraIndex)
        showError(error, "Failure while scanning page")
    }

    /**
     * Below the page limit this shows the no-pages message; at the limit it does nothing.
     */
    fun requestAddPage() {
        if (!canAddPage()) {
            return
        }
        this.mView.showNoPagesMessage()
    }

    private fun updateView() {
        val view = this.mView

        view.showThumbnail(pages.lastOrNull(), thumbnailSize)
        // setPageCountVisibility below runs after this call and also sets the count's visibility.
        view.setPageCountText(pages.size.toString(), if (pages.isEmpty()) View.GONE else View.VISIBLE)

        val canAddPage = canAddPage()
        view.setPageCountVisibility(if (canAddPage) View.VISIBLE else View.GONE)
        view.setEmptyVisibility(if (canAddPage) View.GONE else View.VISIBLE)
        view.setAddEnabled(canAddPage)

        // Example: with 10 pages canAddPage is false, so the count is hidden, the empty indicator
        // is shown, adding is disabled and next uses visibleWhenFull.
        view.setNextVisibility(if (canAddPage) visibleWhenAddable else visibleWhenFull)
    }

    /**
     * The comparison is strict, so 9 pages still allow one more and 10 do not.
     */
    private fun canAddPage(): Boolean = pages.size < MAX_NUM_PAGES

    /**
     * Both the IOException path and the Rx error path use this to log the error, re-enable adding
     * if allowed, hide progress and show the scan error strings.
     */
    fun showError(error: Throwable, log: String) {
        mLogger.report(error, "ScanPagesPresenter", log)
        mView.setAddEnabled(canAddPage())
        mView.setProgressVisibility(View.GONE)
        mView.showError(mResources.scanErrorTitle, mResources.scanErrorMessage)
    }

    /**
     * A missing camera shows the camera error strings, while a failed start shows the scan error
     * strings. The torch is applied only after a successful start and before the camera is bound.
     */
    private fun openCamera(cameraIndex: Int) {
        val cameraHelper = this.mCameraHelper

        if (!cameraHelper.hasCamera(cameraIndex)) {
            mView.showError(mResources.cameraErrorTitle, mResources.cameraErrorMessage)
            return
        }

        if (!cameraHelper.start(cameraIndex)) {
            mView.showError(mResources.scanErrorTitle, mResources.scanErrorMessage)
            return
        }

        configureCamera(cameraHelper)

        setTorch(mView.isFlashOn)

        mView.bindCamera(cameraHelper)
    }

    /**
     * The display rotation is combined with the camera's facing and sensor orientation to set the
     * preview orientation, and with the orientation alone for setRotation.
     */
    private fun configureCamera(cameraHelper: CameraApi) {
        cameraHelper.setDisplayOrientation(
            CameraController.getCameraRotation(
                mView.displayRotation,
                cameraHelper.cameraFacing,
                cameraHelper.cameraOrientation
            )
        )
        cameraHelper.setRotation(CameraController.getDisplayOrientation(
            mView.displayRotation,
            cameraHelper.cameraOrientation
        ))
    }

    private fun stopCamera() {
        if (mCameraHelper.cameraCount <= 0) {
            return
        }

        mCameraHelper.stop()
    }

    /**
     * The new state is the inverse of the view's current flash state, and it goes to the toggle
     * before the camera.
     */
    fun toggleTorch() {
        val enabled = mView.isFlashOn.not()
        mView.setFlashChecked(enabled)
        setTorch(enabled)
    }

    private fun setTorch(enabled: Boolean) {
        if (mCameraHelper.cameraCount <= 0) {
            return
        }

        if (enabled) {
            mCameraHelper.enableFlash()
        } else {
            mCameraHelper.disableFlash()
        }
    }


    companion object {
        private const val MAX_NUM_PAGES = 10
    }

}
