/*
 * Shows an in-app preview of the PDF file carried by the launching intent, one page at a time, and
 * hands the model to launchLegacyFlow when the user confirms, chooses to ignore the existing file,
 * or the PDF cannot be opened. onCreate reads the model, wires the buttons and calls openPdf,
 * which creates the PdfRenderer and then calls loadPage for the current pageIndex. loadPage
 * renders off the main thread on a single-thread scheduler and posts the bitmap back to the main
 * thread. The renderer, pageIndex and renderJob are shared by the click handlers, the render chain
 * and onDestroy.
 */
package app.media

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.auth.support.ScrubbingLogger
import app.util3.UiEventTracker
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import image.loader.forView
import app.upload.FileModel
import java.io.File
import java.io.IOException

abstract class PdfPreviewActivity : AppCompatActivity() {

    abstract val contentLayout: View
    abstract val backButton: View
    abstract val nextButton: View
    abstract val previousButton: View
    abstract val confirmButton: View
    abstract val ignoreButton: View
    abstract val logger: ScrubbingLogger
    abstract val previewImage: ImageView
    abstract val pageLabel: TextView

    /**
     * Single-thread scheduler, so page renders run one after another and the close queued by
     * onDestroy runs after any render already queued.
     */
    private val scope = io.reactivex.rxjava3.schedulers.Schedulers.single()

    private lateinit var mViewModel: FileModel
    private var renderer: PdfRenderer? = null
    /**
     * Zero-based page index; the label shows index + 1, so index 0 of a 5-page file reads "1 / 5".
     */
    private var pageIndex = 0
    /**
     * Kept so that a new page request or onDestroy can cancel a render that is still in flight.
     */
    private var renderJob: Disposable? = null

    private fun renderPage(
        renderer : PdfRenderer,
        page : Int,
    ) : Bitmap =
        renderer.openPage(page).use {
            // The bitmap takes the page's own width and height; the page is closed by use once the
            // bitmap is returned.
            val bitmap = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)
            Canvas(bitmap).let {
                it.drawColor(Color.WHITE)
                it.drawBitmap(bitmap, 0f, 0f, null)
            }

            it.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            bitmap
        }

    private fun loadPage(
        index : Int,
    ) {
        // With no renderer, either before openPdf or after onDestroy, there is nothing to draw and
        // the call does nothing.
        val renderer = this.renderer ?: return

        // Cancels the earlier render so that a page from a previous quick next or previous tap
        // cannot replace the newer one.
        renderJob?.dispose()

        // The image stays hidden until a render succeeds; on error it stays invisible and only the
        // log records the failure.
        previewImage.visibility = View.INVISIBLE
        renderJob = Single.just(index)
            .subscribeOn(scope)
            .map { renderPage(renderer, it) }
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                {
                    previewImage.forView(it).loadInto(previewImage)
                    previewImage.visibility = View.VISIBLE
                    UiEventTracker.setTextSafely(pageLabel, "${index + 1} / ${renderer.pageCount}")
                },
                {
                    logger.report(it, TAG, "Error rendering PDF page: ${it.message}")
                },
            )
    }

    private fun openPdf(
        file : File,
    ) {
        // If the PdfRenderer constructor throws, the descriptor is closed here because nothing
        // else holds it; on success the renderer owns it.
        val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val newRenderer = try {
            PdfRenderer(fd)
        } catch (e: Exception) {
            fd.close()
            throw e
        }
        // The old renderer is closed only after the new one was created, so a failed open leaves
        // the current state untouched.
        renderer?.close()
        renderer = newRenderer
        loadPage(pageIndex)
    }

    override fun onDestroy() {
        renderJob?.dispose()
        renderJob = null
        // Closed on the render thread so any page still rendering finishes first.
        renderer?.let { r -> scope.scheduleDirect { r.close() } }
        renderer = null
        super.onDestroy()
    }

    abstract fun launchLegacyFlow(viewModel: FileModel)

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentLayout)

        // If the model or its file is missing, onCreate returns with only the layout set, and no
        // button listeners or preview are set up.
        val viewModel = intent.getParcelableExtra<FileModel>(KEY_VIEW_MODEL) ?: return
        this.mViewModel = viewModel

        val file = viewModel.file ?: return

        backButton.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            this.onBackPressedDispatcher.onBackPressed()
        }

        nextButton.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            renderer?.let {
                // Next moves only while pageIndex + 1 < pageCount; with 3 pages the index stops at
                // 2.
                if (pageIndex + 1 < it.pageCount) {
                    pageIndex++
                    loadPage(pageIndex)
                }
            }
        }

        previousButton.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            if (renderer != null && pageIndex != 0) {
                pageIndex--
                loadPage(pageIndex)
            }
        }

        confirmButton.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            launchLegacyFlow(mViewModel)
        }

        // The ignore option is shown only when the model reports an existing file.
        ignoreButton.visibility = if (mViewModel.hasExistingFile()) View.VISIBLE else View.GONE
        ignoreButton.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            val updatedModel = mViewModel.withFile(null).withRequestedAction(1).updateIgnoreExistingFile()
            launchLegacyFlow(updatedModel)
        }

        // On success the return skips the fallback. An IOException is logged as a warning and any
        // other exception is reported; both then fall through to the legacy flow and finish.
        try {
            openPdf(file)
            return
        }
        catch (e: IOException) {
            logger.warn(TAG, "Error opening PDF file for preview ${e.message}")
        }
        catch (e: java.lang.Exception) {
            logger.report(e, TAG, "Error opening PDF file")
        }

        logger.info(TAG, "In app preview of PDF failed, falling back to old flow")
        launchLegacyFlow(mViewModel)
        finish()
    }

    companion object Launcher {

        /**
         * Fills the caller's intent with the model under the key that onCreate reads back.
         */
        fun createIntent(
            intent : Intent,
            viewModel : FileModel,
        ) : Intent {
            intent.putExtra(KEY_VIEW_MODEL, viewModel)
            return intent
        }
    }
}

private const val KEY_VIEW_MODEL = "viewModel"
private const val TAG = "PreviewPDFActivity"
