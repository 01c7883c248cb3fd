/*
 * Declares a single accessor returning a StoppableResult, added to UploadProgressSource.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.StoppableResult;

public interface ReceiptQuery extends UploadProgressSource {

    StoppableResult getReceipt();
}
