package ui

import app.store.BaseActivity
import app.ui.helpers.DialogBuilders

/**
 * Tells the resident that the amount does not cover what the lease requires ([message] names the
 * balance, from BaseLimitPresenter's partial-payment rule); the payment screens stay open.
 */
fun BaseActivity.showInsufficientPaymentAmountDialog(message: String) {
    dialogs.add(DialogBuilders.create(createDialogHost()).content(message).show())
}
