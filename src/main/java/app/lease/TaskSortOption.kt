/*
 * Two sort choices for task lists, each pairing a field-and-direction label with a resource id;
 * fromId maps a chosen id back to its option.
 */
package app.lease

import app.resources2.IdRes

enum class TaskSortOption(private val code: Int) : Labeled {
    DATE(0) {
        override val label: String
            get() = "CreatedInstant desc"
        override val id: Int
            get() = IdRes.sort_task_date
    },
    STATUS(1) {
        override val label: String
            get() = "taskStatus asc"
        override val id: Int
            get() = IdRes.sort_task_status
    };

    companion object {

        /**
         * An id that matches neither option falls back to DATE.
         */
        fun fromId(id: Int): TaskSortOption {
            return entries.firstOrNull { it.id == id } ?: DATE
        }
    }
}
