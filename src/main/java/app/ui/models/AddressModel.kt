/*
 * Epoxy model for one address row. On bind it writes the address text and routes taps on the
 * verify, change and delete buttons to the ResidentScreenView listener, logging each click through
 * UiEventTracker first. It also shows or hides the delete button, checkbox and verify button from
 * three boolean flags. The checkbox's checked-change listener is added only while the row is
 * attached to a window and is cleared on detach, so a detached row holds no checked-change
 * callback.
 */
package app.ui.models

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import app.epoxy.BaseViewHolder
import app.form.listener.ResidentScreenView
import app.resources2.IdRes
import app.resources2.ResourceIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class AddressModel : EpoxyModelWithHolder<AddressModel.AddressModelHolder>() {

    /**
     * Must be set before bind or window attach, because both read it and an unset lateinit throws
     * on access.
     */
    @EpoxyAttribute
    @set:JvmName("assignListener") // the generated models declare setListener as a builder
    lateinit var listener: ResidentScreenView

    @EpoxyAttribute
    var address: String = ""

    /**
     * By default the delete button is shown and the checkbox and verify button are gone. The
     * change button's visibility is never set here, so it keeps whatever the layout gives it.
     */
    @EpoxyAttribute
    @get:JvmName("isDeleteVisible")
    var deleteVisible: Boolean = true

    @EpoxyAttribute
    @get:JvmName("isCheckboxVisible")
    var checkboxVisible: Boolean = false

    @EpoxyAttribute
    @get:JvmName("isVerifyVisible")
    var verifyVisible: Boolean = false

    override fun bind(holder: AddressModelHolder) {

        UiEventTracker.setTextSafely(holder.addressDetails, address)

        holder.verifyForwardingAddress.setOnClickListener { view ->
            UiEventTracker.onViewClick(view)
            listener.showDatePicker()
        }
        holder.changeForwardingAddress.setOnClickListener { view ->
            UiEventTracker.onViewClick(view)
            listener.openStatePicker()
        }
        holder.deleteAddress.setOnClickListener { view ->
            UiEventTracker.onViewClick(view)
            listener.hideProgress()
        }


        // Visibility is written both ways on every bind because holders are reused and would
        // otherwise keep an earlier model's state. GONE also takes the view out of the layout.
        holder.deleteAddress.visibility = if (deleteVisible) View.VISIBLE else View.GONE
        holder.forwardingAddressCheckbox.visibility = if (checkboxVisible) View.VISIBLE else View.GONE
        holder.verifyForwardingAddress.visibility = if (verifyVisible) View.VISIBLE else View.GONE
    }

    /**
     * Pairs with onViewDetachedFromWindow: this sets listener.checkedListener each time the row
     * reattaches.
     */
    override fun onViewAttachedToWindow(holder: AddressModelHolder) {
        super.onViewAttachedToWindow(holder)
        UiEventTracker.setOnCheckedChangeListenerSafely(
            holder.forwardingAddressCheckbox,
            listener.checkedListener,
        )
    }

    override fun onViewDetachedFromWindow(holder: AddressModelHolder) {
        super.onViewDetachedFromWindow(holder)
        UiEventTracker.setOnCheckedChangeListenerSafely(holder.forwardingAddressCheckbox, null)
    }

    class AddressModelHolder : BaseViewHolder() {
        val itemView by bind<View>(IdRes.addressItemView)
        val addressDetails by bind<TextView>(IdRes.addressDetails)
        val changeForwardingAddress by bind<Button>(IdRes.changeForwardingAddress)
        val deleteAddress by bind<ImageButton>(IdRes.deleteAddress)
        val forwardingAddressCheckbox by bind<CheckBox>(IdRes.forwardingAddressCheckbox)
        val verifyForwardingAddress by bind<Button>(IdRes.verifyForwardingAddress)
    }

    override fun getDefaultLayout(): Int = ResourceIds.forwardingAddress

}
