/*
 * Adapts MaterialDialog builder callbacks to plain no-argument lambdas. The private invoke helpers
 * drop the dialog, interface and action arguments. The cancel-and-button helpers make the dialog
 * cancelable and send both a cancel and the matching button press to the same lambda, so dismissal
 * and that button are handled in one place.
 */
package app.ui.helpers

import android.content.DialogInterface
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.MaterialDialog.Builder
import com.afollestad.materialdialogs.DialogAction

private fun invokeNegativeCallback(cb: () -> Unit) = cb()

private fun invokeCancelCallback(cb: () -> Unit, d: DialogInterface) = cb()

private fun invokeNegativeButtonCallback(cb: () -> Unit, d: MaterialDialog, action: DialogAction) = cb()

fun Builder.setCancelAndNegativeCallback(cb: () -> Unit): Builder {
    // cancelable(true) is needed here, since a dialog that is not cancelable never delivers the
    // cancel listener.
    return cancelable(true).cancelListener { d -> invokeCancelCallback(cb, d) }.onNegativeSimple { invokeNegativeCallback(cb) }
}

fun Builder.onNegativeSimple(cb: () -> Unit): Builder {
    return onNegative { d, action -> invokeNegativeButtonCallback(cb, d, action) }
}

private fun invokePositiveCallback(cb: () -> Unit) = cb()

private fun invokePositiveCancelCallback(cb: () -> Unit, d: DialogInterface) = cb()

private fun invokePositiveButtonCallback(cb: () -> Unit, d: MaterialDialog, action: DialogAction) = cb()

/**
 * Same wiring as the negative variant, but for the positive button.
 */
fun Builder.setCancelAndPositiveCallback(cb: () -> Unit): Builder {
    return cancelable(true).cancelListener { d -> invokePositiveCancelCallback(cb, d) }.onPositiveSimple { invokePositiveCallback(cb) }
}

fun Builder.onPositiveSimple(cb: () -> Unit): Builder {
    return onPositive { d, action -> invokePositiveButtonCallback(cb, d, action) }
}
