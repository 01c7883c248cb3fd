package app.lease

import com.almedor.resident.R

/**
 * Enumeration defining supported payment methods for financial transactions
 * 
 * @property id Unique identifier of the payment method
 * @property labelRes Resource identifier for the payment method label
 */
enum class PaymentMethod(
    val id: Int,
    val labelRes: Int
) {

    /** No payment method */
    NONE(0, R.string.page_payment_money_source_cash),

    /** Credit card payment */
    CREDIT_CARD(1, R.string.page_payment_money_source_credit_card),

    /** Bank account payment */
    BANK_ACCOUNT(2, R.string.page_payment_money_source_bank)

    /**
     * This semicolon ends the entry list and is required because members follow.
     */
    ;

    /**
     * Unknown ids give null, not NONE. Callers can therefore tell an unrecognised id apart from id
     * 0.
     */
    companion object {

        /**
         * Converts integer ID back to [PaymentMethod] enum.
         * 
         * @param id The integer ID to convert
         * @return Corresponding [PaymentMethod] or null if no match
         */
        fun fromId(id: Int): PaymentMethod? = entries.find { entry -> entry.id == id }
    }
}
