/*
 * Shows a form for editing an existing scheduled payment and saving or cancelling it. The
 * companion builds the launch intent by turning a ScheduledPaymentDTO into a parcelled
 * PaymentState, which initialState later reads back from the intent. onCreate wires the buttons
 * and pushes that state and any failure reason into paymentViewModel, then refreshes it. onStart
 * subscribes to the view model's streams, which drive toasts, the details title and visibility,
 * error reporting, or finishing with a message. Saving sends paymentAmountViewModel.state to
 * updateDetails, and cancelling first goes through a confirmation dialog.
 */
package com.almedor.resident.activity.payments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.data.ScheduledPaymentDTO
import com.almedor.resident.data.SiteSettingsV2DTO
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setPositiveCallbackWithDialog
import dialogs.showToast
import app.listmodels.ApiError
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.android.ext.android.inject
import app.core.ActionLauncher
import app.paymentform.PaymentFormActivity
import app.lease.PaymentPlan
import app.lease.RecurrenceFrequency
import app.resources2.IdRes
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.display.siteCalendarOrNow
import app.util3.UiEventTracker
import app.dialogs.DialogOwner
import app.epoxy.showActivityError
import app.epoxy.showDelayedMessage
import app.epoxy.visibilityMap
import ui.showInsufficientPaymentAmountDialog
import app.payment3.PaymentAmountPresenter
import app.payment3.PaymentDetailsView
import app.payment3.PaymentScheduleContract
import java.math.BigDecimal

class EditScheduledPaymentActivity : PaymentFormActivity(), DialogOwner {

    companion object Launcher {
        /**
         * Null amount or maxAmount becomes zero through a string round trip, so an amount of 12.5
         * becomes BigDecimal("12.5"). A missing display number or method name becomes an empty
         * string.
         */
        fun createIntent(
            context: Context,
            siteSettings: SiteSettingsV2DTO,
            scheduledPayment: ScheduledPaymentDTO,
            failureReason: String? = null,
        ): Intent {
            val intent = Intent(context, EditScheduledPaymentActivity::class.java)
            val state = PaymentScheduleContract.PaymentState(
                id = scheduledPayment.id,
                balance = BigDecimal.ZERO,
                amount = BigDecimal(scheduledPayment.amount?.toString() ?: BigDecimal.ZERO.toString()),
                maxAmount = BigDecimal(scheduledPayment.maxAmount?.toString() ?: BigDecimal.ZERO.toString()),
                paymentMethod = PaymentMethodSummaryDTO(
                    paymentMethodSummaryId = scheduledPayment.paymentMethodId,
                    paymentMethodType = scheduledPayment.paymentMethodType,
                    displayNumber = scheduledPayment.paymentMethodDisplayNumber ?: "",
                    accountType = scheduledPayment.paymentMethodName ?: "",
                ),
                date = scheduledPayment.paymentDate ?: siteSettings.siteCalendarOrNow().time,
                frequency = RecurrenceFrequency.fromCode(scheduledPayment.frequency) ?: RecurrenceFrequency.ONE_TIME,
                fromAutoPay = true,
                paymentAmountType = PaymentPlan.fromValue(scheduledPayment.paymentAmountType),
            )

            // These keys must match the ones read by initialState and onCreate.
            intent.putExtra("state", state)
            intent.putExtra("failureReason", failureReason)
            return intent
        }
    }

    override var dialog: MaterialDialog? = null
    /**
     * The tracker is only used to report API error messages in handleResult.
     */
    private val tracker: ActionLauncher by inject()

    /**
     * The getter reads the intent again on each access and returns null if "state" is absent, in
     * which case onCreate skips showDetails. API 33 and above use the typed overload, and older
     * versions use the deprecated one.
     */
    override val initialState: PaymentScheduleContract.PaymentState?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("state", PaymentScheduleContract.PaymentState::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<PaymentScheduleContract.PaymentState>("state")
        }

    override val paymentAmountViewModel: PaymentAmountPresenter by viewModel()

    private val paymentViewModel: PaymentDetailsView.BasePaymentDetailsView by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.button.setOnClickListener(::onSaveClick)
        binding.includedLayout.actionButton.setOnClickListener(::onRetryClick)

        initialState?.let { paymentViewModel.showDetails(it) }

        // The saved state wins over the failure reason the screen was launched with.
        val failureReason = savedInstanceState?.getString("failureReason") ?: (savedInstanceState ?: intent.extras)?.getString("failureReason")
        // If neither the saved bundle nor the intent carries a reason, showError receives null.
        paymentViewModel.showError(failureReason)
        paymentViewModel.onRefresh()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Clearing first keeps repeated calls from adding duplicate items.
        menu.clear()
        menuInflater.inflate(MenuIds.editScheduledPayment, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The super result is still returned after the cancel item is handled.
        if (item.itemId == IdRes.cancelPayment) showCancelConfirmation()
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onCreate reads this value back under the same key when the activity is recreated.
        outState.putString("failureReason", paymentViewModel.currencyText)
    }

    override fun onStart() {
        super.onStart()
        // Each stream maps to one reaction: status to a toast, header to saved-and-finish, actions
        // to deleted-and-finish, receipt to visibility through visibilityMap, the title text,
        // messageStream to the insufficient-amount dialog, and amount events to error handling.
        disposables.add(
            paymentViewModel.observeStatus().subscribe { showPaymentMessage(it as Pair<Int, Boolean>) },
            paymentViewModel.observeHeader().subscribe { showSavedAndFinish() },
            paymentViewModel.observeActions().subscribe { showDeletedAndFinish() },
            paymentViewModel.observeReceipt().subscribe { setDetailsVisibility(visibilityMap.getValue(it as Boolean)) },
            paymentViewModel.observeDetailsTitle().subscribe { setDetailsTitle(it as String) },
            paymentViewModel.messageStream.subscribe(this::showInsufficientPaymentAmountDialog),
            paymentViewModel.observeAmount().subscribe { amountEvent -> (amountEvent as events.ErrorEvent<ApiError>).handle { handleResult(it) } },
        )
    }

    /**
     * The message is reported before the error is shown on screen.
     */
    private fun handleResult(error: ApiError) {
        tracker.reportError(error.message)
        showActivityError(error)
    }

    private fun showCancelConfirmation() {
        // The dialog is kept in dialogs, and its positive button runs cancelPayment.
        DialogBuilders.createWithTitle(createDialogHost(), ResourceIds.cancelPaymentTitle)
            .content(ResourceIds.cancelPaymentMessage)
            .setPositiveCallbackWithDialog { cancelPayment() }
            .show()
            .also { dialogs.add(it) }
    }

    private fun cancelPayment() {
        paymentViewModel.refreshDetails()
    }

    private fun onSaveClick(view: View) {
        UiEventTracker.onViewClick(view)
        // Save hands the amount presenter's current state to the details view model.
        paymentViewModel.updateDetails(paymentAmountViewModel.state)
    }

    private fun onRetryClick(view: View) {
        UiEventTracker.onViewClick(view)
        // Retry clears the shown error by passing null.
        paymentViewModel.showError(null)
    }

    private fun showSavedAndFinish() {
        val message = getString(ResourceIds.paymentSavedMessage)
        showDelayedMessage(message)
        finish()
    }

    private fun showDeletedAndFinish() {
        val message = getString(ResourceIds.paymentDeletedMessage)
        showDelayedMessage(message)
        finish()
    }

    private fun setDetailsTitle(message: String) {
        UiEventTracker.setTextSafely(binding.includedLayout.labelView, message)
    }

    private fun setDetailsVisibility(visibility: Int) {
        binding.includedLayout.root.visibility = visibility
    }

    /**
     * first is a string resource id, and second is the flag passed to showToast.
     */
    private fun showPaymentMessage(it: Pair<Int, Boolean>) {
        showToast(it.second, getString(it.first))
    }
}
