package app.lease

/**
 * Enumeration defining the direction of value transfers between resident and
 * property management company.
 * 
 * @property value Numeric value of the direction
 */
enum class TransferDirection(val value: Int) {
    /** From resident to property management company. */
    RESIDENT_TO_PMC(0),
    
    /** From property management company to resident. */
    PMC_TO_RESIDENT(1);

    /**
     * This empty companion object lets extension functions be declared on
     * TransferDirection.Companion.
     */
    companion object
}
