package app.display

import app.lease.TransactionType
import app.resources2.DrawableIds

/**
 * Based on the transaction type, this function returns the corresponding label
 *
 * @return label for transaction type
 */
fun TransactionType.getTransactionLabel() = when (this) {
    TransactionType.PMNT, TransactionType.RFND ->
        DrawableIds.paymentLabelRes

    else -> DrawableIds.otherLabelRes
}

/**
 * Based on given transaction type, returns the note if required, or an empty String
 */
fun TransactionType.getNoteForType(note: String?) =
    when (this) {
        // Notes are kept only for payments and refunds. Other types, and a null note, yield an
        // empty string.
        TransactionType.PMNT, TransactionType.RFND -> note
        else -> null
    }.orEmpty()
