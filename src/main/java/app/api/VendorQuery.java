/*
 * Adds four no-argument vendor accessors to UploadProgressSource. Three return UpdatableResult and
 * the summary returns Updatable.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.Updatable;
import app.presenter.base.UpdatableResult;

public interface VendorQuery extends UploadProgressSource {

    UpdatableResult getVendors();

    UpdatableResult getVendorDetails();

    Updatable getVendorSummary();

    UpdatableResult getVendorList();
}
