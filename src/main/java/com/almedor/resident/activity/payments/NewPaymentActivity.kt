package com.almedor.resident.activity.payments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import alerts.errorDialog
import alerts.showInsufficientPaymentAmountDialog
import app.lease.RecurrenceFrequency
import app.display.siteCalendarOrNow
import paymentflow.NewPaymentContract
import app.payment3.PaymentScheduleContract
import app.payment3.PaymentScheduleContract.PaymentState
import app.payment3.PaymentScheduleContract.PaymentState3Model
import app.pelnolin.PelnoLinActivity
import resources.R
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setPositiveCallbackWithDialog
import app.util3.UiEventTracker
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.data.PaymentMethodDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.data.SiteSettingsV2DTO
import feedback.PaymentDialogHost
import feedback.showToast
import java.math.BigDecimal

class NewPaymentActivity : PelnoLinActivity(), PaymentDialogHost {
    override var dialog: MaterialDialog? = null

    // View models are resolved lazily and scoped to this activity
    private val stateModel: PaymentState3Model by lazy(LazyThreadSafetyMode.NONE) {
        uf.a_2.a(this, null, null, { sf.a_2.c.a(this, this) }, PaymentState3Model::class, null) as PaymentState3Model
    }
    private val paymentModel: NewPaymentContract.NewPaymentViewModel by lazy(LazyThreadSafetyMode.NONE) {
        uf.a_2.a(this, null, null, { sf.a_2.c.a(this, this) }, NewPaymentContract.NewPaymentViewModel::class, null) as NewPaymentContract.NewPaymentViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The click is tracked first, then the model gets the state model's current state at the
        // moment of the click.
        binding.submitButton.setOnClickListener {
            UiEventTracker.trackClick(it)
            paymentModel.showPaymentMethodType(stateModel.state)
        }
        // On a first launch savedInstanceState is null, so null is passed here; after recreation
        // the model gets back the state saved in onSaveInstanceState.
        paymentModel.setPaymentMethodType(
            savedInstanceState?.let {
                if (Build.VERSION.SDK_INT >= 33) {
                    it.getParcelable("saving", PaymentState::class.java)
                } else {
                    it.getParcelable<PaymentState>("saving")
                }
            }
        )
        paymentModel.onRefresh()
    }

    override val initialState: PaymentState?
        get() = if (Build.VERSION.SDK_INT >= 33) {
            // API 33 added the typed overload; older versions only have the untyped call, which is
            // deprecated from 33 on.
            intent.getParcelableExtra("state", PaymentState::class.java)
        } else {
            intent.getParcelableExtra<PaymentState>("state")
        }

    override val pageTitle: String
        get() {
            val state = initialState
            // A missing extra gives a null state, which falls through to the autopay title.
            return if (state?.frequency == RecurrenceFrequency.ONE_TIME) {
                "Make payment"
            } else {
                "Setup autopay"
            }
        }

    override val viewModel3: PaymentState3Model
        get() = stateModel

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under "saving", the key onCreate reads back, so both sides must change together.
        outState.putParcelable("saving", paymentModel.state)
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so a restart subscribes again. Everything added to disposables
        // must be released before then, or each event would be handled twice.
        disposables.addAll(

            paymentModel.selectedMethodStream.subscribe { (titleMessage, isSuccess) ->
                val message = getString(titleMessage)
                showToast(isSuccess, message)
            },
            paymentModel.deleteStream.subscribe {
                it.handle {
                    showCancelAutopayDialog()
                }
            },
            paymentModel.bankAccountStream.subscribe {
                it.handle {
                    showDeleteAutopayDialog()
                }
            },
            paymentModel.errorStream3.subscribe {
                it.handle { error ->
                    showBankActionDialog(error)
                }
            },
            paymentModel.creditCardStream.subscribe {
                it.handle { card ->
                    showSummaryBankActionDialog(card)
                }
            },
            paymentModel.saveStream.subscribe {
                it.handle { card ->
                    showCardActionDialog(card)
                }
            },
            paymentModel.rentReportingStream.subscribe {
                it.handle { card ->
                    showSummaryCardActionDialog(card)
                }
            },
            paymentModel.defaultMethodStream.subscribe {
                it.handle {
                    showCancelDialog2()
                }
            },
            paymentModel.loadingStream.subscribe {
                it.handle {
                    showSkipDialog()
                }
            },
            paymentModel.messageStream.subscribe(this::showInsufficientPaymentAmountDialog),
            paymentModel.scheduledCountStream.subscribe {
                it.handle {
                    // Inside handle, it is the value carried by the event, not the event itself.
                    startActivity(ConfirmPaymentActivity.createIntent(this, it))
                }
            },
            paymentModel.titleStream.subscribe {
                it.handle(this::errorDialog)
            },
        )
    }

    private fun showCancelDialog2() {
        // Each dialog below is shown at once and kept in dialogs. Only the positive button has a
        // callback that reaches the model. The negative button has no callback here.
        dialogs.add(DialogBuilders.builder(createDialogHost())
            .title(R.string.make_payment)
            .content(R.string.payment_cancel_dialog_content)
            .positiveText(R.string.payment_plan_yes)
            .negativeText(R.string.payment_plan_no)
            .setPositiveCallbackWithDialog {
                paymentModel.showProgress()
            }
            .show())
    }

    private fun showSkipDialog() {
        dialogs.add(DialogBuilders.builder(createDialogHost())
            .title(R.string.make_payment)
            .content(R.string.payment_skip_dialog_content)
            .positiveText(R.string.payment_plan_yes)
            .negativeText(R.string.payment_plan_no)
            .setPositiveCallbackWithDialog {
                paymentModel.navigateBack()
            }
            .show())
    }

    private fun showBankActionDialog(bank: PaymentMethodDTO) {
        dialogs.add(DialogBuilders.builder(createDialogHost())
            .title(R.string.bank_account_delete_dialog_title)
            .content(R.string.bank_account_delete_dialog_content)
            .positiveText(R.string.payment_plan_dialog_button_ok)
            .negativeText(R.string.payment_plan_no)
            .setPositiveCallbackWithDialog {
                paymentModel.showBankAccountEditor(bank)
            }
            .show())
    }

    private fun showSummaryBankActionDialog(bank: PaymentMethodSummaryDTO) {
        dialogs.add(DialogBuilders.builder(createDialogHost())
            .title(R.string.bank_account_delete_dialog_title)
            .content(R.string.bank_account_delete_dialog_content)
            .positiveText(R.string.payment_plan_dialog_button_ok)
            .negativeText(R.string.payment_plan_no)
            .setPositiveCallbackWithDialog {
                paymentModel.showEditPaymentMethod(bank)
            }
            .show())
    }

    private fun showCardActionDialog(card: PaymentMethodDTO) {
        dialogs.add(DialogBuilders.builder(createDialogHost())
            .title(R.string.credit_card_dialog_remove_card_title)
            .content(R.string.credit_card_dialog_remove_card_text)
            .positiveText(R.string.credit_card_dialog_remove_card_positive_button)
            .negativeText(R.string.payment_plan_no)
            .setPositiveCallbackWithDialog {
                paymentModel.showCreditCardEditor(card)
            }
            .show())
    }

    private fun showSummaryCardActionDialog(card: PaymentMethodSummaryDTO) {
        dialogs.add(DialogBuilders.builder(createDialogHost())
            .title(R.string.credit_card_dialog_remove_card_title)
            .content(R.string.credit_card_dialog_remove_card_text)
            .positiveText(R.string.credit_card_dialog_remove_card_positive_button)
            .negativeText(R.string.payment_plan_no)
            .setPositiveCallbackWithDialog {
                paymentModel.showDeleteConfirmation(card)
            }
            .show())
    }

    private fun showCancelAutopayDialog() {
        dialogs.add(DialogBuilders.builder(createDialogHost())
            .title(R.string.autopay_cancel_dialog_title)
            .content(R.string.autopay_cancel_dialog_content)
            .positiveText(R.string.autopay_cancel_dialog_button_yes)
            .negativeText(R.string.autopay_cancel_dialog_button_no)
            .setPositiveCallbackWithDialog {
                paymentModel.showEmptyState()
            }
            .show())
    }

    private fun showDeleteAutopayDialog() {
        dialogs.add(DialogBuilders.builder(createDialogHost())
            .title(R.string.bank_account_delete_dialog_title_disturbance)
            .content(R.string.bank_account_delete_dialog_content3)
            .positiveText(R.string.bank_account_delete_dialog_button_ok)
            .negativeText(R.string.payment_plan_dialog_button_back)
            .setPositiveCallbackWithDialog {
                paymentModel.hideProgress()
            }
            .show())
    }
    companion object {
        fun createIntent(
            context: Context,
            siteSettings: SiteSettingsV2DTO,
            minimumBalance: Double,
            frequency: RecurrenceFrequency,
            displayText: String?,
            atLeastOneScheduledPaymentExists: Int,
        ): Intent =
            Intent(context, NewPaymentActivity::class.java).apply {
                // The key "state" must match the one read in initialState, or the screen opens
                // with a null state.
                putExtra(
                    "state",
                    PaymentScheduleContract.PaymentState(
                        variable = null,
                        minimumBalance = minimumBalance.toBigDecimal(),
                        amount = if (frequency == RecurrenceFrequency.ONE_TIME) {
                            // One-time payments start at the minimum balance but never below zero:
                            // -25.00 becomes 0 and 120.50 stays 120.50. Recurring payments always
                            // start at zero.
                            minimumBalance.toBigDecimal().max(BigDecimal.ZERO)
                        } else {
                            BigDecimal.ZERO
                        },
                        outstandingBalance = BigDecimal.ZERO,
                        initialPaymentDate = siteSettings.siteCalendarOrNow.time,
                        frequency = frequency,
                        payAllFees = displayText,
                        autopaymentsPreviouslyDeclined = atLeastOneScheduledPaymentExists
                    )
                )
            }
    }
}
