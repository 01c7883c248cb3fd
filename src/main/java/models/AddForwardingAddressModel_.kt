package models

import android.view.ViewParent
import app.ui.models.AddAddressModel

/**
 * The Epoxy model of AddAddressModel (the "add forwarding address" row of the refund settings), in
 * the builder form RefundSettingsController uses: id, then the button's click.
 */
class AddForwardingAddressModel_ : AddAddressModel() {

    override fun createNewHolder(parent: ViewParent): AddAddressViewHolder = AddAddressViewHolder()

    override fun id(id: CharSequence?): AddForwardingAddressModel_ {
        super.id(id)
        return this
    }

    fun onClick(onClick: () -> Unit): AddForwardingAddressModel_ {
        onMutation()
        this.onClick = onClick
        return this
    }
}
