/*
 * Declares a progress stream chosen by a boolean, and nests a handle that pairs a source with an
 * ApiError.
 */
package app.batchupload;

import app.listmodels.ApiError;
import io.reactivex.rxjava3.core.Observable;

public interface UploadProgressSource {
    Observable getProgressFor(boolean progress);

    public static class UploadHandle {
        private final ApiError request;
        private final UploadProgressSource source;

        public UploadHandle(UploadProgressSource source, ApiError request) {
            this.source = source;
            this.request = request;
        }

        public ApiError getRequest() {
            return request;
        }

        /**
         * Cancelling only calls getProgressFor(true) on the source and ignores the returned
         * Observable; the stored request is left unchanged.
         */
        public void cancel() {
            source.getProgressFor(true);
        }
    }
}
