/*
 * Declares one method that maps a string to an untyped RxJava Single.
 */
package app.batchupload;

import io.reactivex.rxjava3.core.Single;

public interface UploadFactory {
    Single createUploader(String str);
}
