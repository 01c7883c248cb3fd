/*
 * Turns an amount in a currency's minor units into a display string in the default locale's
 * currency format, showing that currency's locale symbol. The zero-amount entry point returns
 * caller text for zero and otherwise delegates to the Double formatter.
 */
package com.stripe.android.view

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.pow

object PaymentUtils {
    @JvmStatic
    fun formatPriceStringUsingFree(
        amount: Long,
        currency: Currency,
        free: String
    ): String {
        // An amount of exactly zero skips formatting entirely and returns the caller's free label
        // as given.
        return if (amount == 0L) {
            free
        } else {
            // Throws ClassCastException when the default currency format is not a DecimalFormat
            val currencyFormat = NumberFormat.getCurrencyInstance() as DecimalFormat
            val symbols = currencyFormat.decimalFormatSymbols
            symbols.currencySymbol = currency.getSymbol(Locale.getDefault())
            currencyFormat.decimalFormatSymbols = symbols
            formatPriceString(amount.toDouble(), currency)
        }
    }

    fun formatPriceString(amount: Double, currency: Currency): String {
        // Minor units are scaled by ten to the currency's default fraction digits, so 1999 in a
        // two-digit currency becomes 1999 / 100 = 19.99.
        val divideBy = 10.0.pow(currency.defaultFractionDigits.toDouble())
        val total = amount / divideBy
        val format = NumberFormat.getCurrencyInstance()

        return try {
            // Only a DecimalFormat exposes its symbols, so the currency symbol is swapped only
            // here; the catch formats with the locale's own symbol instead.
            val formatter = (format as DecimalFormat)
            val symbols = formatter.decimalFormatSymbols
            symbols.currencySymbol = currency.getSymbol(Locale.getDefault())
            formatter.decimalFormatSymbols = symbols
            formatter.format(total)
        } catch (e: ClassCastException) {
            format.format(total)
        }
    }
}
