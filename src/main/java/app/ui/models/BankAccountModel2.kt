/*
 * Binds one bank-account row in an Epoxy list: a details text, change and delete buttons and two
 * radio buttons. Each click is tracked through UiEventTracker before it is forwarded to one method
 * of the ResidentScreenView listener. Visibility values and text are plain fields read at bind
 * time, and the listener must be assigned before any of these views is clicked.
 */
package app.ui.models

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import app.epoxy.BaseViewHolder
import app.form.listener.ResidentScreenView
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class BankAccountModel2 : EpoxyModelWithHolder<BankAccountModel2.BankAccountViewHolder>() {
    var detailsVisibility: Int = View.GONE
    var bankAccountText: String = ""
    var changeVisibility: Int = View.GONE
    /**
     * Read inside each click lambda at click time, not at bind, so a click before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var listener: ResidentScreenView

    override fun getDefaultLayout(): Int = StringIds.bankAccountItem

    override fun bind(holder: BankAccountViewHolder) {
        holder.bankAccountDetails.visibility = detailsVisibility
        UiEventTracker.setTextSafely(holder.bankAccountDetails, bankAccountText)

        holder.changeBankAccount.visibility = changeVisibility
        holder.changeBankAccount.setOnClickListener {
            UiEventTracker.trackClick(it)
            listener.showKeyboard()
        }

        // The delete button shares detailsVisibility with the details text, so changeVisibility
        // affects only the change button.
        holder.deleteBankAccount.visibility = detailsVisibility
        holder.deleteBankAccount.setOnClickListener {
            UiEventTracker.trackClick(it)
            listener.showSaveButton()
        }

        // Radio Buttons
        UiEventTracker.setCheckedSafely(holder.directDepositRadio, true)
        holder.directDepositRadio.setOnClickListener {
            UiEventTracker.trackClick(it)
            listener.onSaved()
        }
        // Each bind passes true for direct deposit and false for check, whatever the user picked
        // before on a recycled row.
        UiEventTracker.setCheckedSafely(holder.checkRadio, false)
        holder.checkRadio.setOnClickListener {
            UiEventTracker.trackClick(it)
            listener.showProgress()
        }
    }

    class BankAccountViewHolder : BaseViewHolder() {
        val itemView by bind<View>(IdRes.itemView)
        val bankAccountDetails by bind<TextView>(IdRes.bankAccountDetails)
        val changeBankAccount by bind<Button>(IdRes.changeBankAccount)
        val deleteBankAccount by bind<ImageButton>(IdRes.deleteBankAccount)
        val directDepositRadio by bind<RadioButton>(IdRes.directDepositRadio)
        val checkRadio by bind<RadioButton>(IdRes.checkRadio)
    }
}
