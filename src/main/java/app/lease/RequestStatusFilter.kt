/*
 * Request status filters, each exposing label, hint and count string resources and an isOpen flag,
 * with every entry overriding all four abstract properties. ALL returns 0 for each resource, and 0
 * is not a valid Android resource id, so it stands for no resource.
 */
package app.lease

import app.resources2.ResourceIds

enum class RequestStatusFilter(val code: Int) {
    /**
     * ALL is the only entry whose isOpen is false; OPEN and CLOSED both report true.
     */
    ALL(0) {
        override val hintRes: Int
            get() = 0
        override val labelRes: Int
            get() = 0
        override val countRes: Int
            get() = 0
        override val isOpen: Boolean
            get() = false
    },
    OPEN(1) {
        override val hintRes: Int
            get() = ResourceIds.filter_open_hint
        override val labelRes: Int
            get() = ResourceIds.filter_open
        override val countRes: Int
            get() = ResourceIds.filter_open_count

        override val isOpen: Boolean
            get() = true
    },
    CLOSED(2) {
        override val hintRes: Int
            get() = ResourceIds.filter_closed_hint
        override val labelRes: Int
            get() = ResourceIds.filter_closed
        override val countRes: Int
            get() = ResourceIds.filter_closed_count
        override val isOpen: Boolean
            get() = true
    };

    abstract val labelRes: Int

    abstract val hintRes: Int

    abstract val countRes: Int

    abstract val isOpen: Boolean

}
