package app.core;

import java.io.File;

/**
 * Downloads of the app's documents through the system DownloadManager: start one, read its file,
 * or find an earlier download of the same title. SystemDownloader is the implementation.
 */
public interface FileDataSource {
    File findPastDownload(String fileTitle);

    File getDownloadResult(long downloadId);

    long enqueueDownload(String url, String fileTitle, boolean showNotification, boolean includeRequestHeaders);
}
