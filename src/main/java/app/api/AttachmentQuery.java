/*
 * Adds two no-argument accessors, both returning Updatable, to the UploadProgressSource contract.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.Updatable;

public interface AttachmentQuery extends UploadProgressSource {

    Updatable getAttachments();

    Updatable getAttachmentDetail();
}
