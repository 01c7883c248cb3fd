package wizard

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.resources2.IdRes

/**
 * Shows [text] in the wizard step's note (its `noteLabel`), or hides the note when [visible] is
 * false. Does nothing before the step has its view.
 */
fun updateNoteText(fragment: Fragment, visible: Boolean, text: String) {
    val note = fragment.view?.findViewById<TextView>(IdRes.noteLabel) ?: return
    note.text = text
    note.visibility = if (visible) View.VISIBLE else View.GONE
}
