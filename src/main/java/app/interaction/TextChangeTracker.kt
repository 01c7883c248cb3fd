/*
 * Reports text edits in EditText views as CHANGE events. watchTextView attaches one
 * EditTextWatcher per EditText and records the view in a weak set. trackTextChange applies the
 * same suppression, visibility and tracking checks as the other trackers before filling the
 * uncommitted event and handing it off.
 */
package app.interaction

import android.widget.EditText
import android.widget.TextView
import app.interaction.handler.InteractionEventHandler
import app.interaction.listeners.EditTextWatcher
import app.interaction.suppress.InteractionSuppressor
import app.config.RuntimeConfig
import app.track.InteractionType
import app.ui.capture.ComponentTransitionReporter
import app.ui.capture.SessionInfo
import app.ui.capture.ViewTreeInspector
import java.util.Collections
import java.util.WeakHashMap

class TextChangeTracker(handler: InteractionEventHandler) : InteractionTracker(handler) {
    private val trackedViews = Collections.newSetFromMap(
        WeakHashMap<TextView, Boolean>()
    )

    fun trackTextChange(textView: TextView, timestamp: Long) {
        if (InteractionSuppressor.isSuppressed()) return
        InteractionSuppressor.resetSuppression()
        if (ViewTreeInspector.isInvisibleInHierarchy(textView) || RuntimeConfig.isTrackingDisabled()) return
        ComponentTransitionReporter.getUncommittedEvent()?.let { message ->
            message.setAncestors(SessionInfo.currentAncestors())
            message.setTargetElements(ViewTreeInspector.buildNodeTree(textView))
            message.setInteractionType(InteractionType.CHANGE)
            handler.handle(message)
        }
    }

    fun watchTextView(view: TextView?) {
        // Null and plain TextViews are ignored; only an EditText gets a watcher.
        if (view !is EditText) return
        // The weak set ensures each EditText gets one watcher, however often this is called.
        if (trackedViews.contains(view)) return
        trackedViews.add(view)
        view.addTextChangedListener(EditTextWatcher(view, this))
    }
}
