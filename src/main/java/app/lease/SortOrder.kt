package app.lease

import com.almedor.resident.R

/**
 * Enumeration defining the different ways documents can be sorted.
 *
 * Each order carries a sort expression and a resource ID used to look it up again.
 */
enum class SortOrder : Labeled {
    /** Sort by modification date (newest first). */
    DATE {
        // The label is a sort expression of a field name then a direction, here newest
        // modification date first.
        override val label = "LastModifiedDate desc"
        override val id = R.id.sort_by_date
    },

    /** Sort alphabetically by document title. */
    TITLE {
        override val label = "Title asc"
        override val id = R.id.sort_by_title
    };

    /**
     * Any id that matches no entry gives DATE, so unknown ids sort newest first.
     */
    companion object {
        /**
         * Resolves a [SortOrder] from its resource ID.
         * 
         * @param id The resource ID to look up
         * @return The matching [SortOrder], or [DATE] as default
         */
        fun fromId(id: Int): SortOrder = entries.firstOrNull { it.id == id } ?: DATE
    }
}
