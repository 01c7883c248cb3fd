package app.core;

import java.io.File;

/**
 * The app's cache of photos, PDFs, videos and copied files: makes new files for captures and
 * clears them again. CacheFileStore is the implementation.
 */
public interface FileManager {
    File createPhotoFile(String extension);

    File createJpegFile() throws java.io.IOException;

    File createPdfFile(String noExtensionName);

    File createVideoFile();

    File createFileFromUri(String uri);

    void clearCachedFiles();

    void clearCachedPhotos();

    void clearCachedPdfs();

    void clearCachedVideos();
}
