package app.batchupload;

import dd.n_2;

/**
 * Builds an uploader from a single string argument.
 */
public interface UploadFactory {
    n_2 createUploader(String str);
}
