/*
 * Reports changes to Material sliders and seek bars as CHANGE events. Each Slider gets one
 * SliderChangeListener, recorded in a weak set. A seek bar is reported only after recordProgress
 * has stored an entry for it, and trackSeekBarChange removes that entry, so one recorded start
 * yields at most one event. Weak maps let the views be garbage collected.
 */
package app.interaction

import android.view.View
import android.widget.SeekBar
import app.config.RuntimeConfig
import app.interaction.handler.InteractionEventHandler
import app.interaction.listeners.SliderChangeListener
import app.interaction.suppress.InteractionSuppressor
import app.track.InteractionType
import app.ui.capture.ComponentTransitionReporter
import app.ui.capture.SessionInfo
import app.ui.capture.ViewTreeInspector
import com.google.android.material.slider.Slider
import java.util.Collections
import java.util.WeakHashMap

class SliderTracker(handler: InteractionEventHandler) : InteractionTracker(handler) {
    private val progressByBar = WeakHashMap<SeekBar, Int>()
    private val trackedSliders = Collections.newSetFromMap(
        WeakHashMap<View, Boolean>()
    )

    fun watchSlider(view: View?) {
        if (view == null) return
        // The weak set keeps a second listener from being added to the same slider.
        if (trackedSliders.contains(view)) return
        if (view !is Slider) return
        view.addOnSliderTouchListener(SliderChangeListener(handler))
        trackedSliders.add(view)
    }

    fun trackSeekBarChange(bar: SeekBar?) {
        val target = bar ?: return
        if (!progressByBar.containsKey(target)) return
        // The entry is removed before the suppression and tracking checks, so a suppressed or
        // disabled change still uses up the recorded start.
        progressByBar.remove(target)
        if (InteractionSuppressor.isSuppressed()) return
        InteractionSuppressor.resetSuppression()
        if (RuntimeConfig.isTrackingDisabled()) return
        ComponentTransitionReporter.getUncommittedEvent()?.let { message ->
            message.setAncestors(SessionInfo.currentAncestors())
            message.setTargetElements(ViewTreeInspector.buildNodeTree(target))
            message.setInteractionType(InteractionType.CHANGE)
            handler.handle(message)
        }
    }

    fun recordProgress(bar: SeekBar?) {
        val target = bar ?: return
        // Invisible bars get no entry, so their later change is never reported.
        if (ViewTreeInspector.isInvisibleInHierarchy(target)) return
        progressByBar[target] = target.progress
    }
}
