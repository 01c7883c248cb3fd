/*
 * Extends the progress-source contract with getters for upload status, timings, retry and pending
 * progress, summary, error code, request and name, plus a logout call that takes a session end
 * reason.
 */
package app.batchupload;

import app.listmodels.ApiError;
import app.presenter.base.SessionEndReason;
import io.reactivex.rxjava3.core.Observable;
import model.NameHolder;

public interface UploadState extends UploadProgressSource {

    Observable getUploadStatus(NameHolder nameHolder);

    long getUploadTime();

    Observable getRetryProgress(boolean force);

    Observable getSummary();

    Integer getErrorCode();

    void logout(SessionEndReason sessionEndReason);

    Observable getPendingProgress();

    long getElapsedTime();

    Observable getStatus();

    ApiError getRequest();

    String getName();
}
