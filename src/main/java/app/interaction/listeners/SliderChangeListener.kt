/*
 * When the user lets go of the slider, the listener runs a chain of early returns. It then
 * completes the pending transition message with the session's ancestors, the slider's node tree
 * and the CHANGE type, and hands it to the handler.
 */
package app.interaction.listeners

import app.config.RuntimeConfig
import app.events.ShutdownHooks
import app.interaction.handler.InteractionEventHandler
import app.interaction.suppress.InteractionSuppressor
import app.track.InteractionType
import app.ui.capture.ComponentTransitionReporter
import app.ui.capture.SessionInfo
import app.ui.capture.ViewTreeInspector
import com.google.android.material.slider.Slider

/** Reports a Slider change when the user lets go of it. */
class SliderChangeListener(private val handler: InteractionEventHandler) : Slider.OnSliderTouchListener {
    override fun onStartTrackingTouch(slider: Slider) {}

    override fun onStopTrackingTouch(slider: Slider) {
        try {
            if (ShutdownHooks.isShutdown()) return
            // A pending suppression means the app moved the slider itself, and the check consumes
            // it.
            if (InteractionSuppressor.isSuppressed()) return
            // This also clears the per-view suppressions before the visibility and config checks.
            InteractionSuppressor.resetSuppression()
            if (ViewTreeInspector.isInvisibleInHierarchy(slider) || RuntimeConfig.isTrackingDisabled()) return
            // With no uncommitted message, nothing is reported.
            ComponentTransitionReporter.getUncommittedEvent()?.let { message ->
                message.setAncestors(SessionInfo.currentAncestors())
                message.setTargetElements(ViewTreeInspector.buildNodeTree(slider))
                message.setInteractionType(InteractionType.CHANGE)
                handler.handle(message)
            }
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
        }
    }
}
