package app.batchupload;

import app.listmodels.ApiError;
import app.presenter.base.SessionEndReason;
import dd.h_2;
import model.NameHolder;

/**
 * Implementers must also provide getProgressFor from UploadProgressSource, alongside these status
 * and timing accessors.
 */
public interface UploadState extends UploadProgressSource {

    h_2 getUploadStatus(NameHolder nameHolder);

    long getUploadTime();

    h_2 getRetryProgress(boolean force);

    h_2 getSummary();

    Integer getErrorCode();

    void setListener(SessionEndReason sessionEndReason);

    h_2 getPendingProgress();

    long getElapsedTime();

    h_2 getStatus();

    ApiError getRequest();

    String getName();
}
