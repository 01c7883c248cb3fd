package app.lease

/**
 * Enumeration defining different payment plan options.
 * 
 * @property value Numeric value of the plan
 */
enum class PaymentPlan(val value: Int) {
    /** No specific plan selected. Default state. */
    NONE(0),
    
    /** Fixed payment schedule. */
    FIXED(1),
    
    /** Payment covering the full amount. */
    PAY_IN_FULL(2);

    /** [value], as the payment form reads it. */
    fun value(): Int = value

    /** @return Boolean representation of the plan, null for [NONE] */
    fun toBoolean(): Boolean? = when (this) {
        // NONE gives null, meaning no choice. FIXED gives true and PAY_IN_FULL gives false.
        NONE -> null
        FIXED -> true
        PAY_IN_FULL -> false
    }

    /**
     * Unknown values fall back to NONE, so fromValue(5) gives NONE, whose toBoolean is null.
     */
    companion object {
        /**
         * Resolves a payment plan from its integer value.
         * 
         * @param value The integer enumeration value
         * @return The matching [PaymentPlan], defaults to [NONE]
         */
        fun fromValue(value: Int): PaymentPlan = values().find { it.value == value } ?: NONE
    }
}
