/*
 * Epoxy model for a labelled switch whose checked state comes from the model and whose changes are
 * reported to an optional callback.
 */
package app.ui.models

import androidx.appcompat.widget.SwitchCompat
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class ToggleModel : EpoxyModelWithHolder<ToggleModel.Holder>() {

    override fun getDefaultLayout(): Int = StringIds.toggleModel

    var onCheckedChange: ((Boolean) -> Unit)? = null
    var checked: Boolean = false
    var label: String = ""

    override fun bind(holder: Holder) {

        // Clearing the listener before applying checked keeps a callback from an earlier bind of
        // this recycled switch from firing on that change.
        UiEventTracker.setOnCheckedChangeListenerSafely(holder.toggle, null)

        UiEventTracker.setTextSafely(holder.toggle, label)

        UiEventTracker.setCheckedSafely(holder.toggle, checked)

        // With no callback the listener stays cleared; otherwise each change is tracked and then
        // passed on with the new state.
        onCheckedChange?.let { callback ->
            UiEventTracker.setOnCheckedChangeListenerSafely(holder.toggle) { button, isChecked ->
                UiEventTracker.onCheckedChanged(button, isChecked)
                callback.invoke(isChecked)
            }
        }
    }

    class Holder : BaseViewHolder() {
        val toggle: SwitchCompat by bind(IdRes.toggle)
    }
}
