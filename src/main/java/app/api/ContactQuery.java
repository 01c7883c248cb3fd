package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.StoppableResult;
import app.presenter.base.UpdatableResult;

/**
 * The refund settings load returns StoppableResult, while the saver returns UpdatableResult.
 */
public interface ContactQuery extends UploadProgressSource {

    StoppableResult getRefundSettings();

    UpdatableResult getRefundSettingsSaver();
}
