/*
 * Shows the edit screen for an existing bank account payment method, built on
 * BaseBankAccountPaymentMethodFragment with its form binding, dialogs list and disposables.
 * createIntent writes the payment method id and type into fragment arguments, and onCreate passes
 * them to the Koin-provided view model. The account type dropdown lists every PaymentMethodType
 * label and sends each chosen type back to the view model. In onStart the fragment subscribes to
 * the view model's focus, confirm and error streams. It answers them by forwarding field text,
 * revealing the extra container, or showing dialogs whose positive button ends in discard or
 * delete.
 */
package com.almedor.resident.fragment.payments.bankAccount

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import app.bankaccount.ViewContract
import app.lease.PaymentMethodType
import app.resources2.IdRes
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.ui.binding.FormBinding3
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setPositiveCallbackWithDialog
import app.util3.UiEventTracker

import com.almedor.resident.activity.FragmentActivity
import com.google.android.material.textfield.TextInputEditText

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * createIntent writes these keys and onCreate reads them back, so both sides must use the same
 * strings.
 */
private const val BUNDLE_ARG_PAYMENT_METHOD_ID = "state_payment_method_id"
private const val BUNDLE_ARG_PAYMENT_METHOD_TYPE = "state_payment_method_type"

class ModifyBankAccountPaymentMethodFragment : BaseBankAccountPaymentMethodFragment(StringIds.txt_edit_account, true) {

    /**
     * Provided lazily by Koin's viewModel delegate and scoped to this fragment.
     */
    override val viewModel: ViewContract.ViewContractBase by viewModel()

    private var editMode = false

    override fun isSavingsAccount():Boolean {
        return editMode
    }

    override fun setupAccountType(existingAccountType: PaymentMethodType) {
        // The labels are resolved once here. The initial selection and the click handler both map
        // back to a type through this same list, so the order of getAll() sets the dropdown
        // positions.
        val list = ArrayList(PaymentMethodType.getAll().map{ getString(it.labelResId) })
        context?.let { context ->
            val adapter: ArrayAdapter<String> = object : ArrayAdapter<String>(
                context, ResourceIds.simple_spinner_dropdown, list) {
                // This override only affects the collapsed field view; the dropdown rows use the
                // separate resource set below.
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getView(position, convertView, parent)
                    // clears the horizontal padding
                    view.setPadding(0, view.paddingTop, 0, view.paddingBottom)
                    return view
                }
            }
            adapter.setDropDownViewResource(ResourceIds.simple_spinner_dropdown_right_align)
            binding.dropdownC.setAdapter(adapter)
            // throws NoSuchElementException when no label matches the existing type
            val type = list.first { it == getString(existingAccountType.labelResId) }
            binding.dropdownC.setText(type, false)
            // When fromLabel yields null, nothing is sent and the view model keeps its current
            // method.
            val category = PaymentMethodType.fromLabel(type) { resId -> getString(resId) }
            category?.let { viewModel.setPaymentMethod(it) }

            // The position indexes straight into list, which lines up with the adapter because the
            // adapter wraps that same list unfiltered.
            binding.dropdownC.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    UiEventTracker.onViewPressed(view)
                    val category = PaymentMethodType.fromLabel(
                        list[position]
                    ) { resId: Int -> getString(resId) }
                    category?.let { viewModel.setPaymentMethod(it) }
                }
        }
    }

    /**
     * Recomputed on each read, but it always returns the same string id.
     */
    override val dialogMessageId: Int get() {
        return (StringIds.txt_save)
    }

    override fun saveAccount() {}

    /**
     * The positive button calls onDeleteConfirmed, which asks the view model to delete the payment
     * method. The dialog is kept in dialogs.
     */
    override fun onSaveSelected() {
        dialogs.add(
            DialogBuilders.titledDialogBuilder(requirements, StringIds.pay_menu_modify_payment_accounts)
                .content(StringIds.pay_delete_savings_account_dialog_message)
                .setPositiveCallbackWithDialog { onDeleteConfirmed() }
                .show()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding is inflated before super.onCreate, so it already exists while the base
        // class's onCreate runs.
        binding = FormBinding3.inflate(layoutInflater)
        super.onCreate(savedInstanceState)
        arguments?.getString(BUNDLE_ARG_PAYMENT_METHOD_TYPE)?.let {
            viewModel.setPaymentMethodTypeName(it)
        }
        // Bundle.getInt returns 0 for a missing key, so whenever arguments exist,
        // setPaymentMethodId is called, with 0 in that case.
        arguments?.getInt(BUNDLE_ARG_PAYMENT_METHOD_ID)?.let {
            viewModel.setPaymentMethodId(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves only the save menu before super adds anything of its own.
        menu.clear()
        inflater.inflate(MenuIds.save, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            IdRes.save -> {
                // Returning true marks the save item as handled, so it does not fall through to
                // super.
                viewModel.save()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun sendInputText(textInput: TextInputEditText) {
        textInput.text?.let { viewModel.onInputChanged(it) }
    }

    /**
     * Only these four inputs pass the focus filter; any other view emitted by focusedViews is
     * dropped.
     */
    private fun isEditableField(view: View): Boolean {
        return view == binding.inputH
                || view == binding.inputD
                || view == binding.inputExtra
                || view == binding.inputF
    }

    private fun onFieldFocused(view: View) {
        // Throws ClassCastException if a matched input is not a TextInputEditText.
        val textInput = view as TextInputEditText
        sendInputText(textInput)
        // Focusing inputD reveals containerLayout, and nothing in this class hides it again.
        if (view == binding.inputD) {
            binding.containerLayout.visibility = View.VISIBLE
        }
    }

    private fun onConfirmRequested() {
        // Without requirements no dialog is shown; otherwise the dialog is recorded in dialogs.
        val dialogRequirements = requirements ?: return
        dialogs.add(
            DialogBuilders.dialogBuilder(dialogRequirements)
                .title(StringIds.pay_exit_savings_account_dialog_title)
                .content(StringIds.pay_exit_savings_account_dialog_message)
                .positiveText(StringIds.dialog_positive_text)
                .negativeText(StringIds.exit_dialog_negative_text)
                .setPositiveCallbackWithDialog { onCancelConfirmed() }
                .show()
        )
    }

    private fun onCancelConfirmed() {
        viewModel.discard()
    }

    private fun onDeleteConfirmed() {
        viewModel.delete()
    }

    private fun onErrorMessage(messageId: Int) {
        val dialogRequirements = requirements ?: return
        dialogs.add(
            DialogBuilders.dialogBuilder(dialogRequirements)
                .title(StringIds.txt_error)
                .content(messageId)
                .positiveText(StringIds.dialog_positive_text)
                .negativeText(StringIds.error_dialog_negative_text)
                .setPositiveCallbackWithDialog { onErrorConfirmed() }
                .show()
        )
    }

    private fun onErrorConfirmed() {
        viewModel.discard()
    }

    override fun onStart() {
        // The tracker is attached before the subscriptions, so presses handled in the dropdown
        // listener are reported to an attached tracker.
        UiEventTracker.attach(this)
        val focusSubscription = viewModel.focusedViews
            .filter { isEditableField(it) }
            .subscribe {
                onFieldFocused(it)
            }
        val confirmSubscription = viewModel.confirmRequests.subscribe {
            it.accept {
                onConfirmRequested()
            }
        }
        val errorSubscription = viewModel.errorMessages.subscribe {
            it.accept { event ->
                onErrorMessage(event)
            }
        }
        // All three subscriptions go into the shared disposables before super.onStart runs.
        disposables.addAll(focusSubscription, confirmSubscription, errorSubscription)
        super.onStart()
    }

    companion object {
        /**
         * A null paymentMethodType is stored as null, and onCreate then skips
         * setPaymentMethodTypeName.
         */
        fun createIntent(
            context: Context, paymentMethodId: Int, paymentMethodType: String?
        ): Intent {
            val fargmentName = ModifyBankAccountPaymentMethodFragment::class.java.name
            val title = context.getString(StringIds.pay_menu_modify_payment_accounts)
            val bundle = Bundle()
            bundle.putInt(BUNDLE_ARG_PAYMENT_METHOD_ID, paymentMethodId)
            bundle.putString(BUNDLE_ARG_PAYMENT_METHOD_TYPE, paymentMethodType)
            return FragmentActivity.createIntent(
                context, fargmentName, title, fragmentArgs = bundle)
        }
    }
}
