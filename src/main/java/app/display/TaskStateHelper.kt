package app.display

import app.lease.WorkOrderStatus

/**
 * Task status rules of the request screens.
 */
object TaskStateHelper {
    /** Only a closed task is closed; no status yet counts as open. */
    fun isClosed(status: WorkOrderStatus?): Boolean = status == WorkOrderStatus.CLOSED
}
