/*
 * Epoxy list row that shows a bank account's details text with change and delete controls, two
 * payment radio buttons, and cancel and save buttons. Each bind copies the attribute values into
 * the holder's views and attaches click handlers. Every handler first records the click through
 * UiEventTracker and then calls one method on the listener. The listener must be assigned before
 * any of those buttons is tapped.
 */
package app.ui.models

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import app.epoxy.BaseViewHolder
import app.form.listener.ResidentScreenView
import app.resources2.LayoutIds
import app.resources2.ViewIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class BankAccountModel : EpoxyModelWithHolder<BankAccountModel.BankAccountHolder>() {

    @EpoxyAttribute
    var bankAccountDetailsText: String = ""

    /**
     * Used twice in bind: for the details text and for the delete button, so both are shown or
     * hidden together.
     */
    @EpoxyAttribute
    var detailsVisibility: Int = View.GONE

    @EpoxyAttribute
    var changeVisibility: Int = View.GONE

    /**
     * Read only when a click fires, because the lambdas look it up then; if it is still unassigned
     * at that moment, Kotlin throws UninitializedPropertyAccessException.
     */
    @EpoxyAttribute
    lateinit var listener: ResidentScreenView

    override fun bind(holder: BankAccountHolder) {
        holder.bankAccountDetails.visibility = detailsVisibility
        UiEventTracker.setTextSafely(holder.bankAccountDetails, bankAccountDetailsText)
        holder.changeBankAccount.visibility = changeVisibility
        holder.changeBankAccount.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            listener.showKeyboard()
        }
        holder.deleteBankAccount.visibility = detailsVisibility
        holder.deleteBankAccount.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            listener.showSaveButton()
        }
        // Both radios are set to fixed states on every bind (direct deposit checked, check
        // unchecked). So a recycled row always starts from this selection, whatever was tapped
        // before.
        UiEventTracker.setCheckedSafely(holder.directDepositRadio, true)
        holder.directDepositRadio.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            listener.onSaved()
        }
        UiEventTracker.setCheckedSafely(holder.checkRadio, false)
        holder.checkRadio.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            listener.showProgress()
        }
        holder.cancelButton.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            listener.disableSubmit()
        }
        holder.saveButton.setOnClickListener { view ->
            UiEventTracker.trackClick(view)
            listener.refreshForm()
        }
    }

    override fun getDefaultLayout(): Int {
        return LayoutIds.item_bank_account_details
    }

    class BankAccountHolder : BaseViewHolder() {
        val itemView by bind<View>(ViewIds.root_bank_account_details)
        val bankAccountDetails by bind<TextView>(ViewIds.tv_bank_account_details)
        val changeBankAccount by bind<Button>(ViewIds.btn_change)
        val deleteBankAccount by bind<ImageButton>(ViewIds.ib_delete)
        val directDepositRadio by bind<RadioButton>(ViewIds.rb_direct_deposit)
        val checkRadio by bind<RadioButton>(ViewIds.rb_check)
        val cancelButton by bind<Button>(ViewIds.btn_cancel)
        val saveButton by bind<Button>(ViewIds.btn_save)
    }
}
