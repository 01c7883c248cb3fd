/*
 * Declares a single accessor returning an UpdatableStoppable, added to UploadProgressSource.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.UpdatableStoppable;

public interface ReportQuery extends UploadProgressSource {

    UpdatableStoppable getReport();
}
