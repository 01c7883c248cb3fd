/*
 * Reports user-driven check changes on compound buttons and radio groups as CHANGE interactions,
 * while leaving out changes made in code. markCheckListener and markRadioListener store in view
 * tags whether a listener is attached. syncCheckedTag runs before a programmatic state change and
 * sets a one-shot suppression tag, but only when a listener exists and the state really changes.
 * trackCheckedChange and trackRadioCheck then read and clear that tag before reporting. Reported
 * changes fill the uncommitted event from ComponentTransitionReporter and pass it to the handler.
 */
package app.interaction

import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import app.config.RuntimeConfig
import app.interaction.handler.InteractionEventHandler
import app.interaction.suppress.InteractionSuppressor
import app.core.ResourceIds
import app.track.InteractionType
import app.ui.capture.ComponentTransitionReporter
import app.ui.capture.SessionInfo
import app.ui.capture.ViewTreeInspector

class CheckableTracker(
    handler: InteractionEventHandler,
) : InteractionTracker(handler) {


    fun trackCheckedChange(button: CompoundButton?, isChecked: Boolean) {
        if (button == null) return
        // Radio buttons are reported through trackRadioCheck on their group, so their own callback
        // is ignored here.
        if (button is RadioButton) return
        val suppressed = button.getTag(ResourceIds.checkSuppressedTag) as? Boolean ?: false
        // The tag is cleared before it is acted on, so a suppression flag covers exactly one
        // callback and the next change is reported normally.
        button.setTag(ResourceIds.checkSuppressedTag, false)
        if (suppressed) {
            InteractionSuppressor.markSuppressed(button)
            return
        }
        if (InteractionSuppressor.isSuppressedView(button)) return
        // Once this event is known not to be suppressed, the shared suppression state is reset so
        // it cannot leak into later events.
        InteractionSuppressor.resetSuppression()
        if (ViewTreeInspector.isInvisibleInHierarchy(button) || RuntimeConfig.isTrackingDisabled()) return
        ComponentTransitionReporter.getUncommittedEvent()?.let { message ->
            message.setAncestors(SessionInfo.currentAncestors())
            message.setTargetElements(ViewTreeInspector.buildNodeTree(button))
            message.setInteractionType(InteractionType.CHANGE)
            // The is_checked attribute is added only when checkTrackedTag is true; for example,
            // checking such a button adds "is_checked" to "true" to the existing attributes.
            val tracksChecked = button.getTag(ResourceIds.checkTrackedTag) as? Boolean ?: false
            if (tracksChecked) {
                message.setAttributes(message.getAttributes() + ("is_checked" to isChecked.toString()))
            }
            handler.handle(message)
        }
    }

    fun trackRadioCheck(group: RadioGroup?, checkedId: Int) {
        if (group == null) return
        val suppressed = group.getTag(ResourceIds.radioSuppressedTag) as? Boolean ?: false
        group.setTag(ResourceIds.radioSuppressedTag, false)
        if (suppressed) {
            InteractionSuppressor.markSuppressed(group)
            return
        }
        if (InteractionSuppressor.isSuppressedView(group)) return
        InteractionSuppressor.resetSuppression()
        if (ViewTreeInspector.isInvisibleInHierarchy(group) || RuntimeConfig.isTrackingDisabled()) return
        // A checkedId that resolves to no RadioButton in the group ends here without reporting,
        // for example -1 after the check is cleared.
        val selected = group.findViewById<RadioButton>(checkedId) ?: return
        if (ViewTreeInspector.isInvisibleInHierarchy(selected)) return
        ComponentTransitionReporter.getUncommittedEvent()?.let { message ->
            message.setAncestors(SessionInfo.currentAncestors())
            // The target tree is built from the selected button, not from the group.
            message.setTargetElements(ViewTreeInspector.buildNodeTree(selected))
            message.setInteractionType(InteractionType.CHANGE)
            handler.handle(message)
        }
    }

    fun markCheckListener(button: CompoundButton?, listener: CompoundButton.OnCheckedChangeListener?) {
        if (button == null) return
        if (button is RadioButton) return
        // Stores true when a listener is set and false when it is removed; syncCheckedTag reads
        // this flag.
        button.setTag(ResourceIds.checkListenerTag, listener != null)
    }

    // A programmatic check change on a view with a listener is flagged so its callback is not reported.
    fun syncCheckedTag(button: CompoundButton?, isChecked: Boolean) {
        if (button == null) return
        // A radio button's change reaches its group's listener, so the parent group is flagged
        // instead. Setting the same state fires no callback, so nothing is flagged then.
        if (button is RadioButton) {
            if (button.isChecked == isChecked) return
            val group = button.parent as? RadioGroup
            val hasListener = group?.getTag(ResourceIds.radioListenerTag) as? Boolean ?: false
            if (hasListener) {
                group?.setTag(ResourceIds.radioSuppressedTag, true)
            }
            return
        }
        if (button.isChecked == isChecked) return
        val hasListener = button.getTag(ResourceIds.checkListenerTag) as? Boolean ?: false
        if (hasListener) {
            button.setTag(ResourceIds.checkSuppressedTag, true)
        }
    }

    fun markRadioListener(group: RadioGroup?, listener: RadioGroup.OnCheckedChangeListener?) {
        // Same flag as markCheckListener but for groups; a null group is ignored.
        group?.setTag(ResourceIds.radioListenerTag, listener != null)
    }

    companion object

}
