/*
 * Shows a deposit method choice as an Epoxy item with two radio buttons plus cancel and save
 * buttons, each forwarding taps to a ResidentScreenView listener. Every bind resets the radios so
 * that check is selected and direct deposit is not. Each click handler reports the tapped view to
 * UiEventTracker and then calls exactly one listener method. listener is lateinit and is read only
 * inside the handlers, so it must be assigned before the first tap or that tap throws.
 */
package app.ui.models

import android.view.View
import android.widget.Button
import android.widget.RadioButton
import app.epoxy.BaseViewHolder
import app.form.listener.ResidentScreenView
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class DepositMethodModel : EpoxyModelWithHolder<DepositMethodModel.DepositMethodHolder>() {

    /**
     * Excluded from hashing, so assigning a different listener instance does not by itself trigger
     * a rebind.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    @set:JvmName("assignListener") // the generated models declare setListener as a builder
    lateinit var listener: ResidentScreenView

    override fun bind(holder: DepositMethodHolder) {
        // The checked states are fixed here on every bind rather than taken from an attribute.
        UiEventTracker.setCheckedSafely(holder.directDepositRadio, false)
        holder.directDepositRadio.setOnClickListener {
            onDirectDepositClicked(this, it)
        }
        UiEventTracker.setCheckedSafely(holder.checkRadio, true)
        holder.checkRadio.setOnClickListener {
            onCheckClicked(this, it)
        }
        holder.cancelButton.setOnClickListener {
            onCancelClicked(this, it)
        }
        holder.saveButton.setOnClickListener {
            onSaveClicked(this, it)
        }
    }

    override fun getDefaultLayout(): Int = StringIds.item_deposit_method

    class DepositMethodHolder : BaseViewHolder() {
        val itemView by bind<View>(IdRes.item_view)
        val directDepositRadio by bind<RadioButton>(IdRes.direct_deposit_radio)
        val checkRadio by bind<RadioButton>(IdRes.check_radio)
        val cancelButton by bind<Button>(IdRes.cancel_button)
        val saveButton by bind<Button>(IdRes.save_button)
    }
}

private fun onDirectDepositClicked(
    model: DepositMethodModel,
    view: android.view.View
) {
    UiEventTracker.onViewClick(view)
    model.listener.onSaved()
}

private fun onCheckClicked(
    model: DepositMethodModel,
    view: android.view.View
) {
    UiEventTracker.onViewClick(view)
    model.listener.showProgress()
}

private fun onCancelClicked(
    model: DepositMethodModel,
    view: android.view.View
) {
    UiEventTracker.onViewClick(view)
    model.listener.openCountryPicker()
}

private fun onSaveClicked(
    model: DepositMethodModel,
    view: android.view.View
) {
    UiEventTracker.onViewClick(view)
    model.listener.navigateBack()
}
