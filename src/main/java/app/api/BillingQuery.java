/*
 * Extends UploadProgressSource with bill operations that return presenter handles of four kinds:
 * UpdatableResult, StoppableResult, Controllable and Pausable. Three of them take a long id. Both
 * create methods take a RequestStatusFilter, and the single-bill one also takes a TaskSortOption.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.lease.RequestStatusFilter;
import app.lease.TaskSortOption;

import app.presenter.base.Controllable;
import app.presenter.base.Pausable;
import app.presenter.base.StoppableResult;
import app.presenter.base.UpdatableResult;

public interface BillingQuery extends UploadProgressSource {

    UpdatableResult getBills();

    StoppableResult getBillById(long id);

    Controllable createBill(RequestStatusFilter requestStatusFilter, TaskSortOption taskSortOption);

    UpdatableResult getBillSummary();

    Pausable getBillPage(long id);

    Controllable createBillBatch(RequestStatusFilter requestStatusFilter);

    Controllable getBillDetail(long id);

    Pausable getBillTotals();
}
