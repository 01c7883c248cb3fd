/*
 * Only afterTextChanged reports. It stamps each change with the wall-clock time, unless tracking
 * has already been shut down.
 */
package app.interaction.listeners

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.events.ShutdownHooks
import app.interaction.TextChangeTracker

/** Reports each finished text change of [view] to the tracker. */
class EditTextWatcher(private val view: EditText, private val tracker: TextChangeTracker) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        try {
            if (!ShutdownHooks.isShutdown()) tracker.trackTextChange(view, System.currentTimeMillis())
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
        }
    }
}
