/*
 * Work order states keyed by an integer code, each with a string resource for its label; fromCode
 * returns null for any code outside 1..5.
 */
package app.lease

import androidx.annotation.StringRes
import app.resources2.ResourceIds

enum class WorkOrderStatus(val code: Int) {

    NEW(1) {
        // Each entry records the RequestStatusFilter it falls under: CLOSED for CLOSED and OPEN
        // for the rest. The field is private to each entry body.
        private val filter: RequestStatusFilter = RequestStatusFilter.OPEN
        override val labelRes: Int
            get() = ResourceIds.work_order_status_new
    },

    IN_PROGRESS(2) {
        private val filter: RequestStatusFilter = RequestStatusFilter.OPEN
        override val labelRes: Int
            get() = ResourceIds.work_order_status_in_progress
    },

    COMPLETED(3) {
        private val filter: RequestStatusFilter = RequestStatusFilter.OPEN
        override val labelRes: Int
            get() = ResourceIds.work_order_status_completed
    },

    DEFERRED(4) {
        private val filter: RequestStatusFilter = RequestStatusFilter.OPEN
        override val labelRes: Int
            get() = ResourceIds.work_order_status_deferred
    },

    CLOSED(5) {
        private val filter: RequestStatusFilter = RequestStatusFilter.CLOSED
        override val labelRes: Int
            get() = ResourceIds.work_order_status_closed
    };

    @get:StringRes
    abstract val labelRes: Int

    companion object {

        fun fromCode(code: Int): WorkOrderStatus? {
            return entries.find { it.code == code }
        }
    }
}
