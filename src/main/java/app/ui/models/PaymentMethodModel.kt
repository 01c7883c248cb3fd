/*
 * Renders a choice between direct deposit and check as two radio buttons and forwards taps to a
 * ResidentScreenView. Every bind resets the pair to check selected and direct deposit cleared,
 * whatever was shown before. Taps are logged with UiEventTracker and then call onSaved for direct
 * deposit or showProgress for check.
 */
package app.ui.models

import android.view.View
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
abstract class PaymentMethodModel : EpoxyModelWithHolder<PaymentMethodModel.PaymentMethodHolder>() {

    /**
     * Must be assigned before either radio is tapped; the handlers read it at click time, and
     * reading an unset lateinit property throws.
     */
    @EpoxyAttribute
    @set:JvmName("assignListener") // the generated models declare setListener as a builder
    lateinit var listener: ResidentScreenView

    override fun bind(holder: PaymentMethodHolder) {
        val handleDirectDepositClick: () -> Unit = {
            listener.onSaved()
        }
        val handleCheckClick: () -> Unit = {
            listener.showProgress()
        }
        UiEventTracker.setCheckedSafely(holder.directDepositRadio, false)
        holder.directDepositRadio.setOnClickListener {
            UiEventTracker.onViewClick(it)
            handleDirectDepositClick()
        }

        UiEventTracker.setCheckedSafely(holder.checkRadio, true)
        holder.checkRadio.setOnClickListener {
            UiEventTracker.onViewClick(it)
            handleCheckClick()
        }
    }

    override fun getDefaultLayout(): Int = StringIds.paymentMethodItem

    class PaymentMethodHolder : BaseViewHolder() {
        val directDepositRadio: RadioButton by bind(IdRes.directDepositRadio)
        val checkRadio: RadioButton by bind(IdRes.checkRadio)
        val itemView: View by bind(IdRes.paymentMethodView)
    }
}
