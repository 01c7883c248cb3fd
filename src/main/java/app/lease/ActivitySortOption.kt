/*
 * Two sort choices for activity lists, each pairing a field-and-direction label with a resource
 * id; fromId maps a chosen id back to its option.
 */
package app.lease

import app.resources2.IdRes

enum class ActivitySortOption(private val code: Int) : Labeled {
    NEWEST(0) {
        override val label: String
            get() = "OccurredDate desc"
        override val id: Int
            get() = IdRes.sort_newest
    },
    OLDEST(1) {
        override val label: String
            get() = "OccurredDate asc"
        override val id: Int
            get() = IdRes.sort_oldest
    };

    companion object {

        /**
         * An id that matches neither option falls back to NEWEST.
         */
        fun fromId(id: Int): ActivitySortOption {
            return entries.firstOrNull { it.id == id } ?: NEWEST
        }
    }
}
