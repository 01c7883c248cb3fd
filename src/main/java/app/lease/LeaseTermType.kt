package app.lease

/**
 * Lease term classification enumeration.
 * 
 * @property code Numeric code of the term type
 * @property isFixed Whether this term type has a fixed term
 */
enum class LeaseTermType(val code: Int, val isFixed: Boolean) {
    /**
     * No lease term specified
     */
    NONE(0, false),
    /**
     * Fixed-term lease
     */
    FIXED(1, true),
    /**
     * Fixed-term with rollover
     */
    FIXED_WITH_ROLLOVER(2, true),
    /**
     * At-will lease
     */
    AT_WILL(3, false);

    /**
     * Unknown codes give null rather than NONE. isFixed is true only for FIXED and
     * FIXED_WITH_ROLLOVER.
     */
    companion object {
        /**
         * Tries to find lease term type by given [code].
         */
        fun fromCode(code: Int): LeaseTermType? = values().find { it.code == code }
    }
}
