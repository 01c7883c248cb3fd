/*
 * Read-state filters for violations, each giving label, hint and title string resources through
 * abstract properties that every entry overrides.
 */
package app.lease

import app.resources2.ResourceIds

/**
 * UNREAD is declared first, so its ordinal is 0 while its code is 1; ordinal and code differ for
 * both entries.
 */
enum class ViolationReadFilter(
    private val code: Int,
) {
    UNREAD(
        1,
    ) {
        override val labelRes: Int
            get() = ResourceIds.filter_unread

        override val hintRes: Int
            get() = ResourceIds.filter_unread_hint

        override val titleRes: Int
            get() = ResourceIds.violations_unread_title
    },
    ALL(
        0,
    ) {
        override val labelRes: Int
            get() = ResourceIds.filter_all

        override val hintRes: Int
            get() = ResourceIds.filter_all_hint

        override val titleRes: Int
            get() = ResourceIds.violations_all_title
    };

    abstract val labelRes: Int

    abstract val hintRes: Int

    abstract val titleRes: Int
}
