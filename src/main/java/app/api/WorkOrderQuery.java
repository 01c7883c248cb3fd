/*
 * Adds work-order accessors to UploadProgressSource; two take a key, either a long id or a String
 * number. Two default methods delegate to abstract accessors, so an implementer gets them without
 * writing them.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.Updatable;
import app.presenter.base.UpdatableStoppable;
import app.presenter.base.StoppableResult;

public interface WorkOrderQuery extends UploadProgressSource {

    Updatable getWorkOrder(long id);

    StoppableResult getWorkOrderDetail();

    Updatable getWorkOrders();

    Updatable getWorkOrderByNumber(String number);

    StoppableResult getWorkOrderStatus();

    StoppableResult getWorkOrderHistory();

    UpdatableStoppable getWorkOrderTotals();

    StoppableResult getWorkOrderNotes();

    Updatable getWorkOrderList();

    /** The rent-reporting settings (getWorkOrderDetail) and subscription (getWorkOrderTotals) under the names the sign-up reads them by. */
    default StoppableResult household() {
        // Calls getWorkOrderDetail anew on each invocation and caches nothing here, so it returns
        // whatever the implementation produces at that moment.
        return getWorkOrderDetail();
    }

    default UpdatableStoppable subscriptionDetails() {
        // Holds no logic of its own, so overriding getWorkOrderTotals also changes what this
        // method returns.
        return getWorkOrderTotals();
    }
}
