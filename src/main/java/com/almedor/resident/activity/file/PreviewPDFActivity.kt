/*
 * Supplies the PdfPreviewActivity base with views from a PhotoViewBinding and routes its legacy
 * flow to FileActivity. The binding exists only after contentLayout has been read, so every view
 * property depends on that read happening first.
 */
package com.almedor.resident.activity.file

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.auth.support.ScrubbingLogger
import app.epoxy.applyWindowInsets
import app.upload.FileModel
import app.media.PdfPreviewActivity
import app.ui.binding.PhotoViewBinding
import org.koin.android.ext.android.inject

class PreviewPDFActivity : PdfPreviewActivity() {

    private lateinit var mBinding : PhotoViewBinding

    override val previewImage: ImageView
        get() = mBinding.photoView

    override val pageLabel: TextView
        get() = mBinding.textLabel

    override val previousButton: ImageView
        get() = mBinding.imageA

    override val nextButton: View
        get() = mBinding.imageB

    override val backButton: View
        get() = mBinding.imageC

    override val ignoreButton: View
        get() = mBinding.imageD

    override val confirmButton: View
        get() = mBinding.imageE

    /**
     * Injected lazily through Koin on first access.
     */
    override val logger: ScrubbingLogger by inject()

    override fun launchLegacyFlow(viewModel: FileModel) {
        // willDownload is false, so FileActivity.createIntent returns a FileActivity intent rather
        // than another preview intent.
        startActivity(FileActivity.IntentFactory.createIntent(this, viewModel, true, false))
    }

    override val contentLayout: View get() {
        // Each read inflates a new binding and replaces mBinding, so the view properties then
        // point at the latest layout.
        mBinding = PhotoViewBinding.inflate(layoutInflater)

        nextButton.visibility = View.VISIBLE
        previousButton.visibility = View.VISIBLE
        pageLabel.visibility = View.VISIBLE

        return mBinding.root
    }

    companion object IntentFactory {
        fun createIntent(context: Context, viewModel: FileModel) =
                PdfPreviewActivity.createIntent(Intent(context, PreviewPDFActivity::class.java), viewModel)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)

        // Unlike the other screens here, insets are applied after the view has been handed to
        // super.
        view?.applyWindowInsets(true)
    }
}
