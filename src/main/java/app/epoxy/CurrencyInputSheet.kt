/*
 * Shows a bottom sheet for editing a currency amount and reports the result once, through the
 * saved callback, when the sheet closes. A currency text watcher reformats the typing and writes
 * each parsed value into pendingAmount. The confirm button copies that value into savedAmount, and
 * the dismiss listener passes savedAmount on, so any close other than confirm reports null.
 */
package app.epoxy

import android.app.Activity
import android.os.Handler
import app.ui.binding.EditDialogBinding
import app.ui.helpers.CurrencyWatcherCallbacks
import app.ui.helpers.TextWatcherFactory
import app.ui.helpers.applyDefaultBottomSheetLayout
import app.ui.helpers.showKeyboard
import app.util3.UiEventTracker
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.concurrent.TimeUnit

fun Activity.showAmountSheet(
    currencyFormat: NumberFormat,
    value: BigDecimal,
    saved: (BigDecimal?) -> Unit,
) {
    val sheet = BottomSheetDialog(this)
    // Holds the latest amount parsed by the watcher; it starts at the given value, so confirming
    // without typing returns that value unchanged.
    var pendingAmount: BigDecimal = value
    // Stays null unless the amount is confirmed
    var savedAmount: BigDecimal? = null
    val binding = EditDialogBinding.inflate(layoutInflater)
    binding.input.hint = currencyFormat.format(BigDecimal.ZERO)
    // A zero amount leaves the field empty, so the formatted-zero hint shows instead of a typed 0.
    UiEventTracker.setTextSafely(
        binding.input,
        if (value.compareTo(BigDecimal.ZERO) != 0) currencyFormat.format(value) else ""
    )
    UiEventTracker.addTextChangedListenerSafely(
        binding.input,
        TextWatcherFactory.create(
            CurrencyWatcherCallbacks(
                maxFractionDigits = currencyFormat.maximumFractionDigits,
                formatAmountFromBigdecimal = { formatAmount(currencyFormat, it) },
                setEditTextString = { setAmountText(binding, it) },
                setSelectionEndOfText = { selectAmountText(binding) },
                setEditTextBigDecimal = { pendingAmount = it!! },
            )
        )
    )
    binding.confirmButton.setOnClickListener { view ->
        UiEventTracker.onViewClick(view)
        // The dismiss listener reads savedAmount, so confirm sets it before closing the sheet.
        savedAmount = pendingAmount
        sheet.dismiss()
    }
    binding.cancelButton.setOnClickListener { view ->
        UiEventTracker.onViewClick(view)
        savedAmount = null
        sheet.dismiss()
    }
    // Opens the keyboard on the input one second after the sheet is requested, on the main thread.
    Handler(mainLooper).postDelayed({
        showKeyboard(binding.input)
    }, TimeUnit.SECONDS.toMillis(1))
    sheet.applyDefaultBottomSheetLayout(binding.root)
    sheet.setOnDismissListener {
        saved(savedAmount)
    }
    sheet.show()
}

private fun formatAmount(currencyFormat: NumberFormat, amount: BigDecimal): String {
    return currencyFormat.format(amount)
}

private fun setAmountText(binding: EditDialogBinding, text: String) {
    UiEventTracker.setTextSafely(binding.input, text)
}

private fun selectAmountText(binding: EditDialogBinding) {
    binding.input.moveCursorToEnd()
}
