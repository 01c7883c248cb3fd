/*
 * Adds four fee accessors to UploadProgressSource: a list returned as UpdatableResult, and three
 * StoppableResult lookups, one of them keyed by a name string.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.StoppableResult;
import app.presenter.base.UpdatableResult;

public interface FeeQuery extends UploadProgressSource {

    UpdatableResult getFees();

    StoppableResult getFeeDetail();

    StoppableResult getFeeByName(String name);

    StoppableResult getFeeSummary();
}
