package app.lease

/**
 * This enumeration represents types of ledger accounts along with their identifiers.
 */
enum class LedgerAccountType(val id: Long) {
    /**
     * Type for the default, fallback or undetermined ledger account.
     */
    NONE(0),

    /**
     * Operating account.
     */
    OPERATING_ACCOUNT(1),

    /**
     * Deposit trust account.
     */
    DEPOSIT_TRUST_ACCOUNT(2),

    /**
     * Rent reporting account.
     */
    RENT_REPORTING_ACCOUNT(3);

    /**
     * Unlike most lookups here, this never returns null. Id 0 and any unmatched id, such as 9,
     * both give NONE.
     */
    companion object {
        /**
         * Tries to determine ledger type using given [id], falling back to [NONE].
         */
        fun fromId(id: Long): LedgerAccountType = entries.find { it.id == id } ?: NONE
    }

}
