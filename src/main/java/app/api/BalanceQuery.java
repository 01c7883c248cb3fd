/*
 * Adds a single accessor returning an Updatable to UploadProgressSource.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.Updatable;

public interface BalanceQuery extends UploadProgressSource {

    Updatable getBalance();
}
