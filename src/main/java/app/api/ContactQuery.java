package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.StoppableResult;
import app.presenter.base.UpdatableResult;

/**
 * The single contact returns StoppableResult, while the list returns UpdatableResult.
 */
public interface ContactQuery extends UploadProgressSource {

    StoppableResult getContact();

    UpdatableResult getContacts();
}
