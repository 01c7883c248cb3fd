package app.lease

/**
 * The kind of property an agreement belongs to, by the server's building type id.
 */
enum class AccountType(val id: Int) {
    RENTAL(1),
    ASSOCIATION(2);

    companion object {
        /**
         * An unknown id reads as RENTAL.
         */
        fun fromId(id: Int): AccountType = entries.firstOrNull { it.id == id } ?: RENTAL
    }
}
