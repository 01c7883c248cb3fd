package app.photo

import app.ui.Checkable
import java.io.File

/**
 * Drives the annotation screen: which tools it offers, which image it opens, and whether leaving
 * must be confirmed. Leaving is confirmed while the editor still has drawing it could undo, so
 * unsaved annotations are not dropped by a back press.
 */
class AnnotationTool : Checkable {

    /** The tools of the tool bar, in the order they are shown. */
    enum class AnnotationToolType {
        DRAWING,
        TEXT,
        ERASER
    }

    /** The annotation screen as the tool sees it. */
    interface AnnotationToolListener {
        fun confirmExit()

        fun loadImageFile(imageFile: File)

        fun loadImageUrl(imageUrl: String)

        fun canUndo(): Boolean
    }

    private var listener: AnnotationToolListener? = null

    fun getTools(): List<AnnotationToolType> = AnnotationToolType.entries.toList()

    fun loadFile(listener: AnnotationToolListener, imageFile: File) {
        this.listener = listener
        listener.loadImageFile(imageFile)
    }

    fun loadUrl(listener: AnnotationToolListener, imageUrl: String) {
        this.listener = listener
        listener.loadImageUrl(imageUrl)
    }

    /**
     * True when the back press is taken here: there are annotations to lose, so the screen is
     * asked to confirm the exit. With nothing drawn (or no image opened) the screen just closes.
     */
    override fun isReady(): Boolean {
        val screen = listener ?: return false
        if (!screen.canUndo()) {
            return false
        }
        screen.confirmExit()
        return true
    }
}
