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
        get() = mBinding.image

    override val pageLabel: TextView
        get() = mBinding.pageIndicator

    override val previousButton: ImageView
        get() = mBinding.previousPage

    override val nextButton: View
        get() = mBinding.nextPage

    override val backButton: View
        get() = mBinding.backButton

    override val ignoreButton: View
        get() = mBinding.shareButton

    override val downloadButton: View
        get() = mBinding.downloadButton

    override val presenter: ScrubbingLogger by inject()

    override fun launchLegacyFlow(viewModel: FileModel) {
        // Because willDownload is false, createIntent returns a FileActivity intent even for a PDF
        // and never routes back to this screen.
        startActivity(FileActivity.IntentFactory.createIntent(this, viewModel, true, false))
    }

    override fun getContentLayout(): View {
        // The binding is inflated here, not in onCreate; the visibility calls below read it
        // through the getters, so they must follow this line.
        mBinding = PhotoViewBinding.inflate(layoutInflater)

        nextButton.visibility = View.VISIBLE
        previousButton.visibility = View.VISIBLE
        pageLabel.visibility = View.VISIBLE

        return mBinding.root
    }

    companion object IntentFactory {
        fun createIntent(context: Context, viewModel: FileModel) =
                PdfPreviewActivity.putViewModel(Intent(context, PreviewPDFActivity::class.java), viewModel)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)

        // Insets are applied only after the view is attached; a null view gets none.
        view?.applyWindowInsets(enableBottomInsets = true)
    }
}
