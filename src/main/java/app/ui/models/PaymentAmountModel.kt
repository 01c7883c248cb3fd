/*
 * Epoxy model that shows a payment's header, amount and method as three plain strings in one row;
 * bind copies each string into the matching TextView of the Holder, whose views are looked up by
 * id.
 */
package app.ui.models

import android.view.View
import android.widget.TextView
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class PaymentAmountModel : EpoxyModelWithHolder<PaymentAmountModel.Holder>() {

    override fun getDefaultLayout(): Int = StringIds.paymentAmountModel

    var amountHeader: String = ""
    var amountPaying: String = ""
    var paymentMethod: String = ""

    override fun bind(holder: Holder) {

        UiEventTracker.setTextSafely(holder.amountHeader, amountHeader)

        UiEventTracker.setTextSafely(holder.amountPaying, amountPaying)

        UiEventTracker.setTextSafely(holder.paymentMethod, paymentMethod)
    }

    class Holder : BaseViewHolder() {
        val amountHeader: TextView by bind(IdRes.amountHeader)
        val amountPaying: TextView by bind(IdRes.amountPaying)
        val paymentMethod: TextView by bind(IdRes.paymentMethod)

        /**
         * Looked up by its own id like the text views rather than taken from the holder's root
         * view; bind never reads it.
         */
        val itemView: View by bind(IdRes.itemView)
    }
}
