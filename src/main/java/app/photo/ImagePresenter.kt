package app.photo

import android.view.View
import app.ui.Checkable
import java.io.File

/**
 * Presenter of the photo preview: shows the image (a local file, else a URL), offers caption and
 * annotation when the launcher allows them, and returns the possibly edited image and caption.
 * Leaving a new photo, or one whose caption or image changed, asks for confirmation first.
 */
class ImagePresenter : Checkable {

    interface View2 {
        fun setCaptionButtonVisibility(visibility: Int)

        fun setAnnotationButtonVisibility(visibility: Int)

        fun setCaptionButtonSelected(selected: Boolean)

        fun loadImageFile(file: File?)

        fun loadImageUrl(url: String?)

        fun openCaption(caption: String)

        fun openAnnotationWithText(text: String?)

        fun openAnnotation(file: File?)

        fun showConfirmBackDialog(isNew: Boolean)

        fun finishWithResult(file: File?, caption: String?)
    }

    private var view: View2? = null
    private var isNew = true
    private var imageUrl: String? = null
    private var showCaption = false
    private var showEdit = false
    private var modified = false

    /**
     * The image shown; the annotation result replaces it and is shown (it comes after the screen's
     * start). A cancelled annotation (null) keeps the photo.
     */
    var imageFile: File? = null
        set(value) {
            if (value == null && field != null) {
                return
            }
            if (value != field) {
                modified = true
                view?.loadImageFile(value)
            }
            field = value
        }

    /** The caption; the caption editor's result replaces it. */
    var caption: String? = null
        set(value) {
            if (value != field) {
                modified = true
            }
            field = value
        }

    fun initialize(view: View2, isNew: Boolean, imageFile: File?, imageUrl: String?, showCaption: Boolean, showEdit: Boolean) {
        this.imageFile = imageFile
        this.view = view
        this.isNew = isNew
        this.imageUrl = imageUrl
        this.showCaption = showCaption
        this.showEdit = showEdit
        this.modified = false
    }

    /** Brings the screen in line with the current state; runs on every start of the screen. */
    fun start() {
        val screen = view ?: return
        screen.setCaptionButtonVisibility(if (showCaption) View.VISIBLE else View.GONE)
        screen.setAnnotationButtonVisibility(if (showEdit) View.VISIBLE else View.GONE)
        screen.setCaptionButtonSelected(!caption.isNullOrEmpty())
        val file = imageFile
        if (file != null) {
            screen.loadImageFile(file)
        } else {
            screen.loadImageUrl(imageUrl)
        }
    }

    fun confirmCaption() {
        view?.openCaption(caption ?: "")
    }

    /** Annotates the local file when there is one, else the image behind the URL. */
    fun confirmAnnotation() {
        val screen = view ?: return
        val file = imageFile
        if (file != null) {
            screen.openAnnotation(file)
        } else {
            screen.openAnnotationWithText(imageUrl)
        }
    }

    fun confirmEdit() {
        // no caption comes back as "" (the capture screen drops a null caption)
        view?.finishWithResult(imageFile, caption ?: "")
    }

    override fun isReady(): Boolean {
        val screen = view ?: return false
        if (!isNew && !modified) {
            return false
        }
        screen.showConfirmBackDialog(isNew)
        return true
    }
}
