package app.lease

/**
 * Codes are not contiguous: 3 to 7, then 13. Any other code, such as 8, makes fromCode return
 * null.
 */
enum class TransactionType(
    /**
     * Numeric value identifying transaction type
     */
    val code: Int,
    /**
     * Presentable form of transaction type, for user display purposes
     */
    val label: String) {
    /**
     * Charge
     */
    CHRG(3, "Charge"),
    /**
     * Payment
     */
    PMNT(4, "Payment"),
    /**
     * Credit
     */
    CRED(5, "Credit"),
    /**
     * Refund
     */
    RFND(6,"Refund"),
    /**
     * Applied deposit
     */
    APLY(7,"Applied deposit"),
    /**
     * Reversed
     */
    RVSP(13,"Reversed");

    companion object {
        /**
         * Tries to find transaction type by given [code].
         */
        fun fromCode(code: Int): TransactionType? = values().find { it.code == code }
    }
}
