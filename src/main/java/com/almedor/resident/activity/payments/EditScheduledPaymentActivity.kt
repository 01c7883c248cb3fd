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
import app.epoxy.PaymentDialogHelper
import dialoghost.SetupHost
import app.listmodels.ApiError
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.pelnolin.PelnoLinActivity
import app.lease.PaymentPlan
import app.lease.RecurrenceFrequency
import app.resources2.IdRes
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.display.siteCalendarOrNow
import app.util3.UiEventTracker
import app.epoxy.ErrorDialogs
import app.epoxy.MessageUtils
import ui.showInsufficientPaymentAmountDialog
import app.payment3.PaymentDetailsView
import app.payment3.PaymentScheduleContract
import java.math.BigDecimal

/**
 * Edits one scheduled payment from the state packed by createIntent. Saving, cancelling from the
 * menu and retrying all go through paymentViewModel.
 */
class EditScheduledPaymentActivity : PelnoLinActivity(), SetupHost {

    companion object Launcher {
        fun createIntent(
            context: Context,
            siteSettings: SiteSettingsV2DTO,
            scheduledPayment: ScheduledPaymentDTO,
            failureReason: String? = null,
        ): Intent {
            val intent = Intent(context, EditScheduledPaymentActivity::class.java)
            // A null amount or maxAmount becomes zero. Building from the text form keeps the
            // decimal digits as printed. An unknown frequency falls back to ONE_TIME, and a
            // missing payment date falls back to the site's current time.
            val state = PaymentScheduleContract.PaymentState(
                id = scheduledPayment.id,
                balance = BigDecimal.ZERO,
                amount = BigDecimal(scheduledPayment.amount?.toString() ?: BigDecimal.ZERO.toString()),
                maxAmount = BigDecimal(scheduledPayment.maxAmount?.toString() ?: BigDecimal.ZERO.toString()),
                paymentMethod = PaymentMethodSummaryDTO(
                    id = scheduledPayment.paymentMethodId,
                    type = scheduledPayment.paymentMethodType,
                    name = scheduledPayment.paymentMethodName ?: "",
                    accountType = scheduledPayment.paymentMethodAccountType ?: "",
                ),
                startDate = scheduledPayment.paymentDate ?: siteSettings.siteCalendarOrNow().time,
                frequency = RecurrenceFrequency.from(scheduledPayment.frequency) ?: RecurrenceFrequency.ONE_TIME,
                fromAutoPay = true,
                paymentPlan = PaymentPlan.from(scheduledPayment.paymentAmountType),
            )

            // The key must match the one initialState reads.
            intent.putExtra("state", state)
            // A null reason is stored as-is and reads back as null.
            intent.putExtra("failureReason", failureReason)
            return intent
        }
    }

    override var dialog: MaterialDialog? = null

    /**
     * API 33+ uses the typed overload and older versions the deprecated one. Either way it is null
     * when the extra is absent.
     */
    override val initialState: PaymentScheduleContract.PaymentState?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("state", PaymentScheduleContract.PaymentState::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<PaymentScheduleContract.PaymentState>("state")
        }

    override val setupViewModel: PaymentScheduleContract.ViewModel by viewModel()

    private val paymentViewModel: PaymentDetailsView.BasePaymentDetailsView by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.submitButton.setOnClickListener(::onSaveClick)
        binding.amountLayout.submit.setOnClickListener(::onRetryClick)

        // With no initial state, the details are never filled in.
        initialState?.let { paymentViewModel.showDetails(it) }

        // The saved state wins over the failure reason the screen was launched with.
        val failureReason = savedInstanceState?.getString("failureReason") ?: (savedInstanceState ?: intent.extras)?.getString("failureReason")
        // After recreation only the saved bundle is read, never the intent. A saved bundle without
        // the key therefore gives null here.
        paymentViewModel.showError(failureReason)
        paymentViewModel.onRefresh()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Clearing first leaves only this screen's items before super adds any of its own.
        menu.clear()
        menuInflater.inflate(MenuIds.editScheduledPayment, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The cancel item still falls through, so super decides the return value.
        if (item.itemId == IdRes.cancelPayment) showCancelConfirmation()
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onCreate reads this value back under the same key.
        outState.putString("failureReason", paymentViewModel.currencyText)
    }

    override fun onStart() {
        super.onStart()
        disposables.add(
            paymentViewModel.observeHeader().subscribe(::showPaymentMessage),
            paymentViewModel.observeActions().subscribe { showSavedAndFinish() },
            paymentViewModel.observeStatus().subscribe { showDeletedAndFinish() },
            paymentViewModel.observeReceipt().subscribe { setDetailsVisibility(it) },
            paymentViewModel.observeDetailsTitle().subscribe { setDetailsTitle(it) },
            paymentViewModel.observeFormMessages().subscribe(this::showInsufficientPaymentAmountDialog),
            paymentViewModel.observeAmount().subscribe { amountEvent -> amountEvent.handle { handleResult(it) } },
        )
    }

    private fun handleResult(error: ApiError) {
        tracker.track(error.message)
        ErrorDialogs.showActivityError(this, error)
    }

    private fun showCancelConfirmation() {
        // The dialog is kept in dialogs. Only the positive button triggers cancellation.
        DialogBuilders.createWithTitle(createDialogHost(), ResourceIds.cancelPaymentTitle)
            .content(ResourceIds.cancelPaymentMessage)
            .setPositiveCallbackWithDialog { cancelPayment() }
            .show()
            .also { dialogs.add(it) }
    }

    private fun cancelPayment() {
        paymentViewModel.cancelScheduledPayment()
    }

    private fun onSaveClick(view: View) {
        UiEventTracker.onViewClick(view)
        // Sends the setup view model's current state, which holds the user's edits.
        paymentViewModel.updateDetails(setupViewModel.state)
    }

    private fun onRetryClick(view: View) {
        UiEventTracker.onViewClick(view)
        // A null error clears whatever failure message is showing.
        paymentViewModel.showError(null)
    }

    private fun showSavedAndFinish() {
        val message = getString(ResourceIds.paymentSavedMessage)
        MessageUtils.showDelayedMessage(this, message)
        // The message is handed to MessageUtils before finishing, and this screen then closes.
        finish()
    }

    private fun showDeletedAndFinish() {
        val message = getString(ResourceIds.paymentDeletedMessage)
        MessageUtils.showDelayedMessage(this, message)
        finish()
    }

    private fun setDetailsTitle(message: String) {
        UiEventTracker.setTextSafely(binding.amountLayout.message, message)
    }

    private fun setDetailsVisibility(visibility: Int) {
        binding.amountLayout.root.visibility = visibility
    }

    /**
     * first is a string resource id, resolved here. second is passed through unchanged.
     */
    private fun showPaymentMessage(it: Pair<Int, Boolean>) {
        PaymentDialogHelper.showPaymentMessage(this, it.second, getString(it.first))
    }
}
