/*
 * Builds the drawing tool's bottom sheet from the tools_sheet layout. It wires three seek bars and
 * a shape radio group to one listener, sending raw values with no buffering. The host has to call
 * setListener; until then every change is dropped.
 */
package app.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.SeekBar
import com.almedor.resident.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ja.burhanrashid52.photoeditor.shape.ShapeType

/**
 * Bottom sheet of the drawing tool: brush size, opacity, eraser size and the shape drawn. Each
 * change goes straight to the listener, which applies it to the editor.
 */
class ToolsFragment : BottomSheetDialogFragment() {

    /**
     * Implemented by the editor screen to apply each setting as it changes.
     */
    interface ToolsFragmentListener {
        fun onBrushSizeChanged(size: Int)

        fun onOpacityChanged(opacity: Int)

        fun onEraserSizeChanged(size: Int)

        /**
         * Despite its name, this callback receives the chosen shape, or null for an unmatched
         * radio id.
         */
        fun onFontChanged(fontFamily: ShapeType?)
    }

    /**
     * Stays null until setListener is called, and the safe calls below make any change before then
     * a no-op.
     */
    private var listener: ToolsFragmentListener? = null

    fun setListener(listener: ToolsFragmentListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.tools_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The seek bar's progress goes to the listener as is, with no scaling, so each bar's range
        // in the layout sets the values the editor receives.
        view.requireViewById<SeekBar>(R.id.brushSize).setOnSeekBarChangeListener(onProgress { listener?.onBrushSizeChanged(it) })
        view.requireViewById<SeekBar>(R.id.brushOpacity).setOnSeekBarChangeListener(onProgress { listener?.onOpacityChanged(it) })
        view.requireViewById<SeekBar>(R.id.eraserSize).setOnSeekBarChangeListener(onProgress { listener?.onEraserSizeChanged(it) })
        // A checked id outside the four shape buttons, such as the -1 RadioGroup reports when its
        // check is cleared, reaches the listener as null.
        view.requireViewById<RadioGroup>(R.id.shapeTypes).setOnCheckedChangeListener { _, checkedId ->
            listener?.onFontChanged(
                when (checkedId) {
                    R.id.shapeLine -> ShapeType.Line
                    R.id.shapeOval -> ShapeType.Oval
                    R.id.shapeRectangle -> ShapeType.Rectangle
                    R.id.shapeBrush -> ShapeType.Brush
                    else -> null
                }
            )
        }
    }

    private fun onProgress(changed: (Int) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only user drags are forwarded, so setting a bar's progress in code does not send a
            // value back to the editor.
            if (fromUser) {
                changed(progress)
            }
        }

        // Touch start and stop carry nothing to apply, so only progress changes matter.
        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }
}
