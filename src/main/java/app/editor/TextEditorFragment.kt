package app.editor

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.almedor.resident.R

/**
 * Dialog for the text tool: the user types the text, picks its colour and confirms with Done;
 * the listener then places the text on the picture.
 */
class TextEditorFragment : DialogFragment() {

    fun interface TextEditorListener {
        fun onTextAdded(text: String?, textColor: Int)
    }

    private var listener: TextEditorListener? = null

    fun setListener(listener: TextEditorListener): TextEditorFragment {
        this.listener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.text_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.requireViewById<EditText>(R.id.annotationText)
        val colors = view.requireViewById<RadioGroup>(R.id.textColors)
        view.requireViewById<View>(R.id.textDone).setOnClickListener {
            val color = when (colors.checkedRadioButtonId) {
                R.id.textColorBlack -> Color.BLACK
                R.id.textColorRed -> Color.RED
                else -> Color.WHITE
            }
            listener?.onTextAdded(input.text?.toString(), color)
            dismiss()
        }
    }

    companion object {
        private const val TAG = "TextEditorFragment"

        /** Shows a new editor over the activity and returns it, so the caller can set its listener. */
        fun show(activity: AppCompatActivity): TextEditorFragment =
            TextEditorFragment().also { it.show(activity.supportFragmentManager, TAG) }
    }
}
