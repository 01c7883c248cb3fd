package app.model

/**
 * Who a payment goes to and the account it is drawn from, as one summary line shows them.
 */
interface Payee {
    val payeeName: String?
    val accountName: String?
}
