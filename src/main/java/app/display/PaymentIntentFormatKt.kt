/*
 * Formats a payment intent's money fields as text; each function passes one field to the caller's
 * NumberFormat, which decides currency symbol and locale.
 */
package app.display

import com.almedor.resident.data.PaymentIntentDTO
import java.text.NumberFormat

public fun PaymentIntentDTO.formatTotal(currencyFormat: NumberFormat): String =
    currencyFormat.format(tax)

public fun PaymentIntentDTO.formatFees(currencyFormat: NumberFormat): String =
    currencyFormat.format(amount)

public fun PaymentIntentDTO.formatNetAmount(currencyFormat: NumberFormat): String =
    currencyFormat.format(totalAmount)
