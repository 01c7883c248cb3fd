package app.lease

import analytics.AnalyticsEvent
import com.almedor.resident.R
import app.analytics2.CreateAccountEvents

/**
 * The kind of property an agreement belongs to, by the server's building type id. The create
 * account wizard lists the kinds with their title and subtitle, and reports the choice with the
 * kind's event (details).
 */
enum class AccountType(val id: Int, val titleRes: Int, val subtitleRes: Int) {
    RENTAL(1, R.string.account_type_rental, R.string.account_type_rental_subtitle),
    ASSOCIATION(2, R.string.account_type_association, R.string.account_type_association_subtitle);

    /** The create_account event sent when this kind is picked. */
    val details: AnalyticsEvent
        get() = if (this == RENTAL) CreateAccountEvents.INSTANCE.tenant else CreateAccountEvents.INSTANCE.associationOwner

    companion object {
        /**
         * An unknown id reads as RENTAL.
         */
        fun fromId(id: Int): AccountType = entries.firstOrNull { it.id == id } ?: RENTAL
    }
}
