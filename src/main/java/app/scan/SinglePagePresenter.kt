/*
 * Shows one page file with a title chosen by the cropped flag; confirming opens the cropper when
 * cropped and finishes otherwise.
 */
package app.scan

import app.ui.Checkable
import java.io.File

class SinglePagePresenter(private val mResources: TitleProvider) : Checkable {
    private lateinit var view: SinglePageView
    private var file: File? = null
    private var cropped = false

    fun attach(view: SinglePageView, file: File?, cropped: Boolean) {
        this.view = view
        this.file = file
        // showFile is skipped for a null file, but the title is always set.
        file?.let { view.showFile(it) }
        this.cropped = cropped
        view.setTitle(mResources.titleFor(cropped))
    }

    override fun isReady(): Boolean {
        return true
    }

    fun showPreview() {
        // With no file, the preview step finishes the screen instead.
        file?.let { view.showImage(it) } ?: view.finish()
    }

    fun onConfirm() {
        if (cropped) view.showCropper()
        else view.finish()
    }

    interface SinglePageView {
        fun showFile(file: File)
        fun setTitle(title: String?)
        fun showImage(file: File)
        fun finish()
        fun showCropper()
    }

    fun interface TitleProvider {
        fun titleFor(cropped: Boolean): String
    }
}
