/*
 * Adds two schedule accessors to UploadProgressSource: a list returned as UpdatableResult and a
 * detail returned as StoppableResult.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.StoppableResult;
import app.presenter.base.UpdatableResult;

public interface ScheduleQuery extends UploadProgressSource {

    UpdatableResult getSchedules();

    StoppableResult getScheduleDetail();
}
