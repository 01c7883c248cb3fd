/*
 * Builds one summary sentence for a scheduled payment from string resources filled in by the
 * caller's fillString. The payee line is made first, then placed beside an optional date line in
 * the overview template.
 */
package app.display

import app.model.Payee
import com.almedor.resident.R
import com.almedor.resident.data.ScheduledPaymentDTO
import java.text.DateFormat
import java.util.Locale

fun Payee.formatPayeeLine(fillString: (Int, Array<String>) -> String): String {
    val payeeStr = fillString(R.string.prompt_payment_payee_name, arrayOf(payeeName ?: ""))
    // The payee text is lowercased with the default locale before it is placed inside the account
    // template.
    val fmtPayee = payeeStr.lowercase(Locale.getDefault())
    return accountName
        ?.let { account -> fillString(R.string.prompt_account_active, arrayOf(fmtPayee, account)) }
        ?: fmtPayee
}

fun ScheduledPaymentDTO.formatPaymentSummary(dateFormat: DateFormat, fillString: (Int, Array<String>) -> String): String {
    // Without a nextPaymentDate the date part is an empty string, which can leave doubled spaces
    // in the template.
    val dateLine = nextPaymentDate
        ?.let { fillString(R.string.prompt_payment_date, arrayOf(dateFormat.format(it))) }
        .orEmpty()
    val payeeLine = formatPayeeLine(fillString)
    // The replacements remove the "  " and " , " that an empty date line leaves, e.g. "Pay  , to
    // x" becomes "Pay to x".
    return fillString(R.string.prompt_payment_overview, arrayOf(dateLine, payeeLine))
        .replace("  ", " ")
        .replace(" , ", " ")
}
