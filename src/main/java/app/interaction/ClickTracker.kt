/*
 * Reports touch interactions as TOUCH events: view clicks, long presses, dialog buttons and list
 * items, adapter selections and clickable spans. Each entry point first checks the shared
 * suppression state and resets it. It then drops invisible views or returns when tracking is
 * disabled. After that it fills the uncommitted event from ComponentTransitionReporter with the
 * current ancestors and a target node tree, and hands it to the handler. suppressSpinnerSelection
 * sets a one-shot tag that trackItemSelected consumes to skip one selection. setLongClickTracker
 * wraps a long-click listener so that consumed long presses are also reported.
 */
package app.interaction

import android.content.DialogInterface
import android.text.style.ClickableSpan
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import app.config.RuntimeConfig
import app.events.ShutdownHooks
import app.interaction.handler.InteractionEventHandler
import app.interaction.suppress.InteractionSuppressor
import app.logging.Logger
import app.core.ResourceIds
import app.track.InteractionType
import app.ui.capture.ComponentTransitionReporter
import app.ui.capture.DialogClickCapture
import app.ui.capture.SessionInfo
import app.ui.capture.extractSpanText
import app.ui.capture.ViewTreeInspector

class ClickTracker(
    handler: InteractionEventHandler,
) : InteractionTracker(handler) {



    fun trackClick(view: View?, isLongPress: Boolean = false) {
        if (view == null) return
        if (InteractionSuppressor.isSuppressed()) return
        InteractionSuppressor.resetSuppression()
        if (ViewTreeInspector.isInvisibleInHierarchy(view) || RuntimeConfig.isTrackingDisabled()) return
        ComponentTransitionReporter.getUncommittedEvent()?.let { message ->
            message.setAncestors(SessionInfo.currentAncestors())
            message.setTargetElements(ViewTreeInspector.buildNodeTree(view))
            message.setInteractionType(InteractionType.TOUCH)
            // The is_long_press attribute is added only for long presses, so ordinary clicks carry
            // no such key.
            if (isLongPress) {
                message.setAttributes(message.getAttributes() + ("is_long_press" to isLongPress.toString()))
            }
            handler.handle(message)
        }
    }

    fun trackDialogClick(di: DialogInterface?, buttonId: Int) {
        if (di == null) return
        if (InteractionSuppressor.isSuppressed()) return
        InteractionSuppressor.resetSuppression()
        if (RuntimeConfig.isTrackingDisabled()) return

        // Negative ids are the DialogInterface button constants, such as BUTTON_POSITIVE (-1).
        // Non-negative ids are list item positions, for example 2 for the third item.
        val ancestors = when {
            buttonId < 0 -> DialogClickCapture.captureButtonClick(di, buttonId)
            else -> DialogClickCapture.captureListItemClick(di, buttonId)
        }
        // A null capture means no view could be found for that button or item, so a warning is
        // logged and the event is dropped.
        if (ancestors == null) {
            Logger.warn("No valid view found for interaction event in dialog ($di) for button ID ($buttonId). Event will not be captured.")
            return
        }
        ComponentTransitionReporter.getUncommittedEvent()?.let { message ->
            message.setAncestors(SessionInfo.currentAncestors())
            message.setTargetElements(ancestors)
            message.setInteractionType(InteractionType.TOUCH)
            handler.handle(message)
        }
    }

    fun trackItemSelected(parent: AdapterView<*>?, selectedView: View?) {
        // A null parent counts as not suppressed. The flag is cleared only when it was set, and an
        // unsuppressed selection is reported as a click on the selected view.
        val suppressed = parent?.getTag(ResourceIds.spinnerSuppressedTag) as? Boolean ?: false
        if (suppressed) {
            parent?.setTag(ResourceIds.spinnerSuppressedTag, false)
            return
        }
        trackClick(selectedView)
    }

    fun trackSpanClick(span: ClickableSpan?, view: View?) {
        if (view == null || span == null) return
        if (InteractionSuppressor.isSuppressed()) return
        InteractionSuppressor.resetSuppression()
        if (ViewTreeInspector.isInvisibleInHierarchy(view) || RuntimeConfig.isTrackingDisabled()) return

        // Span text is extracted only from TextViews; other views keep the node text that
        // buildNodeTree produces.
        val spanText = (view as? TextView)?.let { it.extractSpanText(span) }
        ComponentTransitionReporter.getUncommittedEvent()?.let { message ->
            message.setAncestors(SessionInfo.currentAncestors())
            val ancestors = ViewTreeInspector.buildNodeTree(view).toMutableList()
            // The first node of the tree is replaced by a copy carrying the span's text, so a link
            // inside a longer paragraph reports only the link text.
            if (ancestors.isNotEmpty() && spanText != null) {
                ancestors[0] = ancestors[0].copy(nodeText = spanText)
            }
            message.setTargetElements(ancestors)
            message.setInteractionType(InteractionType.TOUCH)
            handler.handle(message)
        }
    }

    fun suppressSpinnerSelection(spinner: Spinner?) {
        spinner?.setTag(ResourceIds.spinnerSuppressedTag, true)
    }

    fun setLongClickTracker(view: View, listener: View.OnLongClickListener?) {
        // With a null listener, no wrapper is installed.
        if (listener == null) return
        view.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(clickedView: View): Boolean {
                // The wrapped listener runs first and its result is returned unchanged; only a
                // long press it consumed (true) is reported.
                val result = listener.onLongClick(clickedView)
                // Tracking errors go to ShutdownHooks.shutdown instead of propagating into the
                // app's callback. ThreadDeath is rethrown so thread termination still works.
                try {
                    if (!ShutdownHooks.isShutdown() && result) {
                        trackClick(clickedView, isLongPress = true)
                    }
                } catch (death: ThreadDeath) {
                    throw death
                } catch (e: Throwable) {
                    ShutdownHooks.shutdown(e)
                }
                return result
            }

            override fun onLongClickUseDefaultHapticFeedback(clickedView: View): Boolean {
                // The haptic feedback decision is left to the wrapped listener.
                return listener.onLongClickUseDefaultHapticFeedback(clickedView)
            }
        })
    }

}
