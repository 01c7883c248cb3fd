/*
 * Adds four group operations to UploadProgressSource. Creation, driven by a ViolationStageFilter
 * and an ActivitySortOption, returns a Controllable. The list, member and by-id lookups return
 * StoppableResult or UpdatableResult handles.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.lease.ActivitySortOption;
import app.lease.ViolationStageFilter;

import app.presenter.base.Controllable;
import app.presenter.base.StoppableResult;
import app.presenter.base.UpdatableResult;

public interface GroupQuery extends UploadProgressSource {

    Controllable createGroup(ViolationStageFilter violationStageFilter, ActivitySortOption activitySortOption);

    StoppableResult getGroupList();

    UpdatableResult getGroupMembers();

    StoppableResult getGroupById(long id);
}
