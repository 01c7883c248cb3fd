/*
 * Holds a replayed error stream. reportError turns a throwable into an ApiError through the
 * ErrorParser, and emitState wraps each error in an UploadHandle for the current subject, then
 * calls the onStateChanged hook that subclasses override.
 */
package app.batchupload;

import app.auth.support.ErrorParser;
import app.listmodels.ApiError;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.subjects.ReplaySubject;

public abstract class BaseAuthStateHolder implements UploadProgressSource {
    private final ErrorParser errorFactory;
    private ReplaySubject stateSubject = null;

    protected BaseAuthStateHolder(ErrorParser errorFactory) {
        this.errorFactory = errorFactory;
    }

    @Override
    public Observable getProgressFor(boolean reset) {
        // reset replaces the subject, so earlier subscribers stop receiving and new ones see no
        // old errors.
        if (this.stateSubject == null || reset) {
            this.stateSubject = ReplaySubject.create();
        }
        return this.stateSubject;
    }

    public ApiError reportError(String context, Throwable error) {
        ApiError apiError = this.errorFactory.fromException(context, error);
        emitState(apiError);
        return apiError;
    }

    public void emitState(ApiError error) {
        ReplaySubject subject = this.stateSubject;
        // Before getProgressFor first runs, the error is not kept anywhere, but onStateChanged is
        // still called.
        if (subject != null) {
            subject.onNext(new UploadProgressSource.UploadHandle(this, error));
        }
        onStateChanged(error);
    }

    protected void onStateChanged(ApiError state) {
    }
}
