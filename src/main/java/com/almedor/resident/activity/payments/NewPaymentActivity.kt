/*
 * Runs the screen for entering a one-time payment or setting up autopay, on top of
 * PaymentFormActivity. The starting PaymentState comes from the "state" extra that createIntent
 * builds. The live state sits in paymentModel: onCreate loads it from the bundle key "saving" and
 * refreshes, and onSaveInstanceState writes it back under the same key. onStart subscribes to
 * paymentModel's streams, and each emission shows a toast, a confirmation dialog or an error, or
 * opens ConfirmPaymentActivity. Confirming a dialog calls back into paymentModel, which can emit
 * again on those same streams.
 */
package com.almedor.resident.activity.payments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.epoxy.showActivityError
import ui.showInsufficientPaymentAmountDialog
import app.lease.RecurrenceFrequency
import app.display.siteCalendarOrNow
import app.payment3.PaymentScheduleContract
import app.payment3.PaymentScheduleContract.PaymentState
import app.payment3.PaymentAmountPresenter
import app.payment3.PaymentMethodsView
import events.Event
import io.reactivex.rxjava3.core.Observable
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.paymentform.PaymentFormActivity
import com.almedor.resident.R
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setPositiveCallbackWithDialog
import app.util3.UiEventTracker
import app.dialogs.DialogOwner
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.data.PaymentMethodDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.data.SiteSettingsV2DTO
import app.listmodels.ApiError
import dialogs.showToast
import java.math.BigDecimal

class NewPaymentActivity : PaymentFormActivity(), DialogOwner {
    /**
     * Required by DialogOwner; it starts null and nothing in this class assigns it.
     */
    override var dialog: MaterialDialog? = null

    // View models are resolved lazily and scoped to this activity
    private val stateModel: PaymentAmountPresenter by viewModel()
    /**
     * paymentModel owns the state that is saved and restored and receives every dialog callback,
     * while stateModel is handed to the form through paymentAmountViewModel.
     */
    private val paymentModel: PaymentMethodsView.PaymentMethodsViewBase by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The click joins the two view models: the amount state held by stateModel goes to
        // paymentModel to choose the payment method type.
        binding.button.setOnClickListener {
            UiEventTracker.trackClick(it)
            paymentModel.showPaymentMethodType(stateModel.state)
        }
        // On a fresh launch savedInstanceState is null, so updateState receives null; after
        // recreation it gets the state stored under "saving".
        paymentModel.updateState(
            savedInstanceState?.let {
                // API 33 and up use the typed getParcelable overload, and older versions fall back
                // to the generic one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable("saving", PaymentState::class.java)
                } else {
                    it.getParcelable<PaymentState>("saving")
                }
            }
        )
        // The refresh comes after updateState, so it works on the restored state when there is
        // one.
        paymentModel.onRefresh()
    }

    /**
     * A getter, so the intent extra is read again on every access; it is null if the activity was
     * started without the "state" extra.
     */
    override val initialState: PaymentState?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("state", PaymentState::class.java)
        } else {
            intent.getParcelableExtra<PaymentState>("state")
        }

    override val pageTitle: String
        get() {
            val state = initialState
            // A null state or any frequency other than ONE_TIME gets the autopay title.
            return if (state?.frequency == RecurrenceFrequency.ONE_TIME) {
                "Make payment"
            } else {
                "Setup autopay"
            }
        }

    override val paymentAmountViewModel: PaymentAmountPresenter
        get() = stateModel

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onCreate, or the state is lost when the activity is
        // recreated.
        outState.putParcelable("saving", paymentModel.state)
    }

    override fun onStart() {
        super.onStart()
        // The subscriptions are made on every onStart and collected in disposables. The loading
        // stream is cast to pairs of a string resource id and a success flag, which choose the
        // toast text and its kind.
        disposables.addAll(

            (paymentModel.loadingStream as Observable<Pair<Int, Boolean>>).subscribe { (titleMessage, isSuccess) ->
                val message = getString(titleMessage)
                showToast(isSuccess, message)
            },
            paymentModel.addBankAccountStream.subscribe {
                run {
                    showCancelAutopayDialog()
                }
            },
            paymentModel.addCreditCardStream.subscribe {
                run {
                    showDeleteAutopayDialog()
                }
            },
            paymentModel.bankAccountStream.subscribe {
                // The emission is cast to PaymentMethodSummaryDTO, so the summary dialog, not the
                // PaymentMethodDTO one, handles it.
                Event(it as PaymentMethodSummaryDTO).handle { card ->
                    showSummaryBankActionDialog(card)
                }
            },
            paymentModel.creditCardStream.subscribe {
                Event(it as PaymentMethodSummaryDTO).handle { card ->
                    showSummaryCardActionDialog(card)
                }
            },
            paymentModel.bankAccountInUseStream.subscribe {
                run {
                    showCancelDialog2()
                }
            },
            paymentModel.creditCardInUseStream.subscribe {
                run {
                    showSkipDialog()
                }
            },
            paymentModel.messageStream.subscribe(this::showInsufficientPaymentAmountDialog),
            paymentModel.stateStream.subscribe {
                Event(it as PaymentState).handle {
                    // The emitted state, not stateModel's, is passed to the confirmation screen.
                    startActivity(ConfirmPaymentActivity.newIntent(this, it))
                }
            },
            paymentModel.errorStream.subscribe {
                Event(it as ApiError).handle(this::showActivityError)
            },
        )
    }

    /**
     * Each dialog builder here follows one pattern: it builds a MaterialDialog on
     * createDialogHost(), shows it and keeps it in dialogs, and only the positive button reaches
     * paymentModel.
     */
    private fun showCancelDialog2() {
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
                paymentModel.saveCreditCard()
            }
            .show())
    }

    /**
     * Takes a full PaymentMethodDTO, while showSummaryBankActionDialog takes a summary and calls
     * the summary editor instead.
     */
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
                paymentModel.showBankAccountSummaryEditor(bank)
            }
            .show())
    }

    /**
     * The card counterpart of showBankActionDialog, with the card-removal strings and the full
     * DTO.
     */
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
                paymentModel.showCreditCardSummaryEditor(card)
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
                // Confirming the autopay cancellation asks paymentModel for its empty state.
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
                // Confirming this dialog only hides progress in paymentModel.
                paymentModel.hideProgress()
            }
            .show())
    }
    companion object {
        /**
         * Packs everything the screen needs into one PaymentState under the "state" extra, which
         * initialState reads back. id is null, so the state describes a new payment.
         */
        fun createIntent(
            context: Context,
            siteSettings: SiteSettingsV2DTO,
            minimumBalance: Double,
            frequency: RecurrenceFrequency,
            displayText: String?,
            atLeastOneScheduledPaymentExists: Int,
        ): Intent =
            Intent(context, NewPaymentActivity::class.java).apply {
                putExtra(
                    "state",
                    PaymentScheduleContract.PaymentState(
                        id = null,
                        balance = minimumBalance.toBigDecimal(),
                        amount = if (frequency == RecurrenceFrequency.ONE_TIME) {
                            // A one-time payment is prefilled with the balance clamped at zero, so
                            // a minimumBalance of 80.0 gives 80.0 and -12.5 gives 0. Autopay
                            // starts at zero whatever the balance is, and maxAmount is always zero
                            // here.
                            minimumBalance.toBigDecimal().max(BigDecimal.ZERO)
                        } else {
                            BigDecimal.ZERO
                        },
                        maxAmount = BigDecimal.ZERO,
                        date = siteSettings.siteCalendarOrNow().time,
                        frequency = frequency,
                        warning = displayText,
                        entryPoint = atLeastOneScheduledPaymentExists
                    )
                )
            }
    }
}
