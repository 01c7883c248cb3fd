/*
 * Adds four lease operations to UploadProgressSource. The status lookup by id returns a
 * ReloadableStoppable, detail and list return StoppableResult, and a search filtered by
 * ViolationReadFilter returns a Controllable.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.lease.ViolationReadFilter;

import app.presenter.base.Controllable;
import app.presenter.base.ReloadableStoppable;
import app.presenter.base.StoppableResult;

public interface LeaseQuery extends UploadProgressSource {

    ReloadableStoppable getLeaseStatus(long id);

    StoppableResult getLeaseDetail(long id);

    StoppableResult getLeaseList();

    Controllable searchLeases(ViolationReadFilter violationReadFilter);
}
