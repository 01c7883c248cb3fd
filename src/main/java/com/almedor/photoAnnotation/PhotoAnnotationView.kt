/*
 * A compound view for photo annotation: it inflates its layout into itself and exposes the editor
 * canvas, the tool bar list and the undo, redo and save controls as fields, so a host can wire up
 * their behaviour.
 */
package com.almedor.photoAnnotation

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ja.burhanrashid52.photoeditor.PhotoEditorView
import app.resources2.LayoutIds
import app.resources2.ResourceIds

class PhotoAnnotationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    val photoEditorView: PhotoEditorView
    val toolBarView: RecyclerView
    val undoButton: ImageView
    val redoButton: ImageView
    val saveButton: ImageButton

    /**
     * Each lookup uses !!, so a layout that lacks any of these ids fails while the view is being
     * built rather than later.
     */
    init {
        val view = inflate(context, LayoutIds.photoAnnotation, this)
        photoEditorView = view.findViewById<PhotoEditorView>(ResourceIds.photoEditor)!!
        toolBarView = view.findViewById<RecyclerView>(ResourceIds.toolBar)!!
        undoButton = view.findViewById<ImageView>(ResourceIds.undo)!!
        redoButton = view.findViewById<ImageView>(ResourceIds.redo)!!
        saveButton = view.findViewById<ImageButton>(ResourceIds.save)!!
    }
}
