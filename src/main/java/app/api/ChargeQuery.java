/*
 * Adds two no-argument accessors, both returning Updatable, to UploadProgressSource.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.Updatable;

public interface ChargeQuery extends UploadProgressSource {

    Updatable getCharges();

    Updatable getChargeTotals();
}
