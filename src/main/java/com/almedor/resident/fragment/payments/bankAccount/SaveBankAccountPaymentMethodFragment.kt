/*
 * Shows the form for adding a bank account payment method, built on
 * BaseBankAccountPaymentMethodFragment. The alwaysSave flag arrives through fragment arguments
 * from createIntent or newIntent, and the one-time-payment flag survives recreation through
 * onSaveInstanceState. The view model drives the UI: in onStart the fragment subscribes to its
 * event streams. Each stream either sets a view's visibility, background, focus order, checkbox or
 * scroll position, or opens one of three dialogs whose positive button confirms and then calls
 * submit. The save checkbox is inverted into the one-time flag, and the account type dropdown
 * sends the chosen PaymentMethodType back to the view model.
 */
package com.almedor.resident.fragment.payments.bankAccount

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ArrayAdapter
import app.bankaccount.ViewContractExtended
import app.lease.PaymentMethodType
import app.ui.binding.FormBinding3
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setPositiveCallbackWithDialog
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.payments.NewPaymentMethodFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class SaveBankAccountPaymentMethodFragment :
    BaseBankAccountPaymentMethodFragment(R.string.manage_payments_title) {

    /**
     * This is a fixed string id, assigned once at construction.
     */
    override val dialogMessageId: Int = R.string.bank_account_payment_method_label

    override val viewModel: ViewContractExtended.ViewContractExtendedBase by viewModel()

    /**
     * The account counts as savings whenever it is not a one-time payment; the checkbox listener
     * keeps these in step by setting one-time to !isChecked.
     */
    override fun isSavingsAccount(): Boolean = !viewModel.isOneTimePayment()

    override fun setupAccountType(existingAccountType: PaymentMethodType) {
        val options = PaymentMethodType.all()
            .map { getString(it.labelResId()) }
            .toMutableList().apply {
                // When no type exists, a blank entry is inserted at index 0, shifting every real
                // option by one. The click handler indexes options directly, so positions still
                // match the adapter.
                if (existingAccountType == PaymentMethodType.NONE) {
                    add(0, "")
                }
            }

        context?.let { context ->
            val adapter = object : ArrayAdapter<String>(context, R.layout.adapter_item_layout, options) {
                // The blank placeholder entry is not selectable
                override fun isEnabled(position: Int): Boolean =
                    !(existingAccountType == PaymentMethodType.NONE && position == 0)
            }
            binding.accountTypeDropdown.setAdapter(adapter)

            // The position maps into options, the same list the adapter was built from, so the
            // placeholder offset is already included.
            binding.accountTypeDropdown.setOnItemClickListener { _, _, position, _ ->
                val paymentMethodType =
                    PaymentMethodType.fromLabel(options[position]) { getString(it) }
                // When fromLabel yields null, nothing is sent to the view model.
                paymentMethodType?.let { viewModel.setPaymentMethod(it) }
            }

            // With NONE, the field shows the option equal to account_type_dropdown_label; first
            // throws NoSuchElementException if no option matches.
            val selectedAccountType =
                if (existingAccountType == PaymentMethodType.NONE) {
                    options.first { it == getString(R.string.account_type_dropdown_label) }
                } else {
                    options.first { it == getString(existingAccountType.labelResId()) }
                }
            binding.accountTypeDropdown.setText(selectedAccountType, false)
            // The initial selection is also pushed to the view model, so its type starts out
            // matching what the field displays.
            PaymentMethodType.fromLabel(selectedAccountType) { getString(it) }
                ?.let { viewModel.setPaymentMethod(it) }
        }
    }

    override fun setupFieldListeners(binding: FormBinding3) {
        // The base listeners are set up first; this method then only adds hints, the container
        // visibility and the checkbox listener.
        super.setupFieldListeners(binding)
        binding.transitNumberInput.hint = getString(R.string.hint_transit_number)
        binding.institutionNumberInput.hint = getString(R.string.hint_institution_number)
        binding.lastNameUnmaskedInput.hint = getString(R.string.hint_last_name_unmasked)
        binding.lastNameMaskedInput.hint = getString(R.string.hint_last_name_masked)
        binding.routingNumberInput.hint = getString(R.string.hint_routing_number)
        binding.accountNumberUnmaskedInput.hint = getString(R.string.hint_account_number_unmasked)
        binding.accountNumberMaskedInput.hint = getString(R.string.hint_account_number_masked)
        binding.containerLayout.visibility = View.VISIBLE
        binding.secondRoutingNumberInput.hint = getString(R.string.hint_routing_number)
        // Checked means save, so one-time is the negation: checking sets one-time false, which
        // makes isSavingsAccount return true.
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setOneTimePayment(!isChecked)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getBoolean defaults to false when the arguments lack the key.
            viewModel.setAlwaysSave(it.getBoolean("alwaysSave"))
        }
        savedInstanceState?.let {
            // This only happens on recreation, and it sets the restored flag before onRefresh
            // runs.
            viewModel.setOneTimePayment(it.getBoolean("isOneTimePayment"))
        }
        // The refresh runs after both flags are set, so it sees the restored state.
        viewModel.onRefresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This key is the one onCreate reads back after recreation.
        outState.putBoolean("isOneTimePayment", viewModel.isOneTimePayment())
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        // All subscriptions are registered with viewStore in one call before super.onStart.
        viewStore.add(
            viewModel.saveDialogRetryEvents().subscribe { showSaveAccountDialog() },
            viewModel.accountOwnerNameEvents().subscribe { showSaveAccountDialog() },
            viewModel.oneTimeDialogEvents().subscribe { onOneTimeDialogConfirmed() },
            viewModel.routingNumberEvents().subscribe(::updateSaveCheckboxVisibility),
            viewModel.saveCheckboxStateEvents().subscribe(::updateSaveCheckboxState),
            viewModel.labelVisibilityEvents().subscribe { value ->
                listOf(binding.routingNumberLabel, binding.routingNumberLayout).forEach { it.visibility = value }
            },
            viewModel.transitVisibilityEvents().subscribe { value ->
                listOf(binding.transitNumberLabel, binding.transitNumberLayout).forEach { it.visibility = value }
            },
            viewModel.nextFocusEvents().subscribe { nextFocusId ->
                binding.transitNumberInput.nextFocusDownId = nextFocusId.toInt()
            },
            viewModel.institutionVisibilityEvents().subscribe { value ->
                listOf(binding.institutionNumberLabel, binding.institutionNumberLayout).forEach { it.visibility = value }
            },
            viewModel.transitBackgroundEvents().subscribe { binding.institutionNumberInput.setBackgroundResource(it) },
            viewModel.saveButtonBackgroundEvents().subscribe { binding.routingNumberInput.setBackgroundResource(it) },
            viewModel.formVisibilityEvents().subscribe { binding.linearLayout.visibility = it },
            viewModel.scrollEvents().subscribe { event ->
                event.handle {
                    // Posting defers the work to a later main-thread message, and the form's
                    // position and height are read then. For example, y 200 plus height 300
                    // scrolls to 500, the bottom edge of linearLayout.
                    Handler(Looper.getMainLooper()).post {
                        val x = binding.linearLayout.x.toInt()
                        val y = binding.linearLayout.y.toInt() + binding.linearLayout.height
                        binding.scrollView.forceLayout()
                        binding.scrollView.scrollTo(x, y)
                    }
                }
            },
            viewModel.institutionRequestEvents().subscribe { event ->
                event.handle { showRoutingSaveDialog() }
            }
        )
        super.onStart()
    }

    override fun saveAccount() {
        context?.let {
            // Passes the view model's alwaysSave flag on to NewPaymentMethodFragment.
            startActivity(NewPaymentMethodFragment.createIntent(it, viewModel.isAlwaysSave()))
        }
    }

    private fun updateSaveCheckboxVisibility(visibility: Int) {
        binding.checkBox.visibility = visibility
    }

    private fun updateSaveCheckboxState(isChecked: Boolean) {
        binding.checkBox.isChecked = isChecked
    }

    private fun showSaveAccountDialog() {
        // When createNetworkFactory returns null, no dialog is shown; otherwise the dialog is
        // tracked in the request cache.
        val requireActivity = createNetworkFactory() ?: return
        getRequestCache().track(
            DialogBuilders.builderFor(requireActivity)
                .title(R.string.save_account_dialog_title)
                .content(R.string.save_account_dialog_message)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .setPositiveCallbackWithDialog {
                    // Confirming happens before submit, so the submission sees the confirmed save
                    // choice.
                    viewModel.confirmSaveAccount(true)
                    viewModel.submit()
                }
                .show()
        )
    }

    private fun onOneTimeDialogConfirmed() {
        val requireActivity = createNetworkFactory() ?: return
        getRequestCache().track(
            DialogBuilders.builderFor(requireActivity)
                .title(R.string.one_time_payment_dialog_title)
                .content(R.string.one_time_payment_dialog_message)
                .positiveText(R.string.continue_label)
                .negativeText(R.string.cancel)
                .setPositiveCallbackWithDialog {
                    // The one-time choice is confirmed first, then submit runs with it.
                    viewModel.confirmOneTimePayment(true)
                    viewModel.submit()
                }
                .show()
        )
    }

    private fun showRoutingSaveDialog() {
        val requireActivity = createNetworkFactory() ?: return
        getRequestCache().track(
            DialogBuilders.builderFor(requireActivity)
                .title(R.string.routing_save_dialog_title)
                .content(R.string.routing_save_dialog_message)
                .positiveText(R.string.routing_save_dialog_positive)
                .negativeText(R.string.routing_save_dialog_negative)
                .setPositiveCallbackWithDialog {
                    // This is the same confirm-then-submit order as the save dialog, reached
                    // through institutionRequestEvents.
                    viewModel.confirmSaveAccount(true)
                    viewModel.submit()
                }
                .show()
        )
    }

    companion object {
        /**
         * Hosts this fragment in FragmentActivity; onCreate reads the "alwaysSave" key back into
         * the view model.
         */
        fun createIntent(context: Context, alwaysSave: Boolean): Intent {
            return FragmentActivity.createIntent(
                context,
                SaveBankAccountPaymentMethodFragment::class.java.name,
                context.getString(R.string.manage_payments_title),
                fragmentArgs = Bundle().apply {
                    putBoolean("alwaysSave", alwaysSave)
                }
            )
        }

        /** The name NewPaymentMethodFragment opens the form by. */
        fun newIntent(context: Context, alwaysSave: Boolean): Intent = createIntent(context, alwaysSave)
    }
}
