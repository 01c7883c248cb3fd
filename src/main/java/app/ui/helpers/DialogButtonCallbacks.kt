package app.ui.helpers

import com.afollestad.materialdialogs.MaterialDialog.Builder

/**
 * The positive button runs cb; the dialog and the button pressed are not passed on.
 */
fun Builder.setPositiveCallbackWithDialog(cb: () -> Unit): Builder = onPositive { _, _ -> cb() }

/**
 * The negative button runs cb; the dialog and the button pressed are not passed on.
 */
fun Builder.setNegativeCallbackWithDialog(cb: () -> Unit): Builder = onNegative { _, _ -> cb() }
