package app.core;

import util.EmailValidator;

import app.auth.support.ScrubbingLogger;

import app.security.storage.DownloadConfig;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * SystemDownloader - Handles file downloads through the system DownloadManager.
 */
public class SystemDownloader implements FileDataSource {
    /**
     * Tag passed with every log line written by this class.
     */
    private static final String TAG = "FileDownloader";

    private final Context Hmm;
    private final DownloadConfig config;
    private final ScrubbingLogger logger;
    /**
     * The context is used only to look up the DownloadManager system service, once per call.
     */
    public SystemDownloader(Context ApplicationContext, DownloadConfig downloadConfig,
                            ScrubbingLogger logger) {
        this.Hmm = ApplicationContext;
        this.config = downloadConfig;
        this.logger = logger;
    }

    /**
     * Gets the int value of a column from a cursor by the column name. Logs if the column index is
     * not in the cursor's result set and returns -1.
     */
    private int getIntColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        // A missing column yields -1, which never equals STATUS_SUCCESSFUL, so a status that
        // cannot be read counts as a failed download.
        if (columnIndex < 0) {
            int invalidColumnIndexValue = -1;
            logger.info(
                TAG,
                String.format(Locale.US, "Could not get index of column %s", columnName));
            logger.info(
                TAG,
                String.format(Locale.US, "Returning invalid value %s", invalidColumnIndexValue));
            return invalidColumnIndexValue;
        }
        return cursor.getInt(columnIndex);
    }

    /**
     * Gets the directory where downloaded files will be stored.
     */
    private String getDownloadsDirectory() {
        // This is a public directory type name, not a path; setDestinationInExternalPublicDir
        // resolves it to a location on external storage.
        return Environment.DIRECTORY_DOWNLOADS;
    }

    /**
     * Gets the DownloadManager service.
     */
    private DownloadManager getDownloadManager() {
        DownloadManager downloadManager =
            (DownloadManager) Hmm.getSystemService(Context.DOWNLOAD_SERVICE);
        // The unchecked Error is not caught anywhere in this class, so every query or enqueue
        // fails loudly when the service is missing.
        if (downloadManager == null) {
            throw new Error("DownloadManager is expected here");
        }
        return downloadManager;
    }

    /**
     * Gets the string value of a column from a cursor by the column name. Logs if the column index
     * is not in the cursor's result set and returns null.
     */
    private String getStringColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex < 0) {
            String invalidValue = null;
            logger.info(
                TAG,
                String.format(Locale.US, "Could not get index of column %s", columnName));
            logger.info(
                TAG,
                String.format(Locale.US, "Returning invalid value %s", invalidValue));
            return invalidValue;
        }
        return cursor.getString(columnIndex);
    }

    /**
     * Checks if a file was previously downloaded by title. This check is case sensitive.
     *
     * @param fileTitle The title of the file.
     * @return The file that was downloaded with the same title, or null if no file was found.
     */
    @Override
    public File findPastDownload(String fileTitle) {
        // Normalized the same way as in enqueueDownload, so a lookup compares against the title
        // that was set on the request.
        fileTitle = EmailValidator.normalizeTitle(fileTitle);
        DownloadManager.Query query = new DownloadManager.Query();
        // Only completed downloads are scanned; pending or failed rows with the same title are
        // ignored.
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        logger.info(TAG, "Query for successful past downloads");
        Cursor cursor = getDownloadManager().query(query);
        try {
            while (cursor.moveToNext()) {
                String queryTitle = getStringColumn(cursor, DownloadManager.COLUMN_TITLE);
                // The first matching row ends the search, even when its local URI is missing or
                // has no path; later rows with the same title are never checked.
                if (queryTitle != null && queryTitle.equals(fileTitle)) {
                    logger.info(TAG, "Found a file match for " + queryTitle);
                    String previousDownloadUris = getStringColumn(cursor,
                        DownloadManager.COLUMN_LOCAL_URI);
                    logger.info(TAG,
                        "Previous download uri is " + previousDownloadUris);
                    if (previousDownloadUris != null) {
                        Uri previousDownloadUri = Uri.parse(previousDownloadUris);
                        if (previousDownloadUri != null) {
                            logger.info(TAG,
                                "Previous download parsed uri is " + previousDownloadUri);
                            if (previousDownloadUri.getPath() != null) {
                                return new File(previousDownloadUri.getPath());
                            }
                        }
                    }
                    return null;
                }
            }
            logger.info(TAG, "Unable to move cursor to any further downloads");
        } finally {
            // Runs on every return path, including the early return inside the loop.
            cursor.close();
        }
        return null;
    }

    /**
     * Checks if a download was successful by its ID.
     *
     * @param downloadId The ID returned from a previous call to enqueueDownload.
     * @return The file that was downloaded, or null if no file was found.
     */
    @Override
    public File getDownloadResult(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        logger.info(TAG,
            String.format(Locale.US, "Query for result of download %s", downloadId));
        Cursor cursor = getDownloadManager().query(query);
        try {
            // No row means DownloadManager has no entry for this ID.
            if (!cursor.moveToFirst()) {
                logger.info(TAG, "Unable to move cursor to result of download");
                return null;
            }
            int status = getIntColumn(cursor, DownloadManager.COLUMN_STATUS);
            // Any status other than successful, including pending or running, returns null, so
            // callers cannot tell an unfinished download from a failed one.
            if (status != DownloadManager.STATUS_SUCCESSFUL) {
                logger.info(TAG, "Failed download status was " + status);
                // The reason code is only logged and is not passed back to the caller.
                int reason = getIntColumn(cursor, DownloadManager.COLUMN_REASON);
                logger.info(TAG, "Failed download reason code was " + reason);
                return null;
            }
            logger.info(TAG, "Successful download status was " + status);
            String downloadedFileUris = getStringColumn(cursor, DownloadManager.COLUMN_LOCAL_URI);
            logger.info(TAG, "Successful download uri is " + downloadedFileUris);
            if (downloadedFileUris != null) {
                Uri downloadedFileUri = Uri.parse(downloadedFileUris);
                if (downloadedFileUri != null) {
                    logger.info(TAG,
                        "Successful download parsed uri is " + downloadedFileUri);
                    // The File is built from the URI's path component only; the scheme is dropped.
                    if (downloadedFileUri.getPath() != null) {
                        return new File(downloadedFileUri.getPath());
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Downloads a file.
     *
     * @param url The URL from which the file is downloaded.
     * @param fileTitle The title that will be displayed for this download.
     * @param showNotification True if the notification is also to be displayed after the
     *     download completes, false if it is only displayed while the download is in progress.
     * @param includeRequestHeaders True to include the HTTP request headers expected by the
     *     application's file server, false otherwise.
     * @return The download ID that can be used to query the status of the download.
     */
    @Override
    public long enqueueDownload(String url, String fileTitle, boolean showNotification,
                                boolean includeRequestHeaders) {
        // Normalized so that findPastDownload, which normalizes its input too, can match this
        // title later.
        fileTitle = EmailValidator.normalizeTitle(fileTitle);
        DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(url));
        StringBuilder actionsBuilder = new StringBuilder();
        if (includeRequestHeaders) {
            int numHeadersAdded = 0;
            String[] standardHeaderNames = config.getAuthHeaders();
            String[] standardHeaderValues = config.getDomainHeaders();
            if (standardHeaderNames != null && standardHeaderValues != null) {
                for (String[] standardHeaderPairs : new String[][] {
                    standardHeaderNames,
                    standardHeaderValues,}) {
                    downloadRequest.addRequestHeader(
                        standardHeaderPairs[0].toLowerCase(),
                        standardHeaderPairs[1]);
                    ++numHeadersAdded;
                }
                actionsBuilder.append(" Request Headers: ").append(numHeadersAdded);
            }
            String[][] appSpecificHeaderPairs = config.getLeaseHeaders();
            // Each entry is read as a name at index 0 and a value at index 1, and names are
            // lower-cased like the standard headers.
            if (appSpecificHeaderPairs != null) {
                for (String[] headerPairs : appSpecificHeaderPairs) {
                    downloadRequest.addRequestHeader(headerPairs[0].toLowerCase(), headerPairs[1]);
                }
                actionsBuilder.append(" App Specific Request Headers: ")
                    .append(appSpecificHeaderPairs.length);
            }
        }
        String fileExtension = EmailValidator.getExtension(fileTitle);
        // The MIME type is set only when the extension maps to a known type; otherwise the request
        // carries none.
        if (fileExtension != null) {
            String mimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            if (mimeType != null) {
                downloadRequest.setMimeType(mimeType);
                actionsBuilder.append(" Mime Type: ").append(mimeType);
            }
        }
        downloadRequest.setTitle(fileTitle);
        actionsBuilder.append(" Title: ").append(fileTitle);
        downloadRequest.allowScanningByMediaScanner();
        actionsBuilder.append(" Allow Scanning: ").append("true");
        // With showNotification the notification stays after completion; without it the
        // notification is visible only while the download runs.
        int notificationDisplaySetting =
            showNotification
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_VISIBLE;
        downloadRequest.setNotificationVisibility(notificationDisplaySetting);
        actionsBuilder.append(" Notification Visibility: ").append(notificationDisplaySetting);
        String downloadsDirectoryName = getDownloadsDirectory();
        // The normalized title doubles as the file name, so the displayed title and the on-disk
        // name stay the same.
        downloadRequest.setDestinationInExternalPublicDir(downloadsDirectoryName, fileTitle);
        actionsBuilder
            .append(" Destination Dir Type: '")
            .append(downloadsDirectoryName)
            .append("'")
            .append(" Destination Sub Path: '")
            .append(fileTitle)
            .append("'");
        // Every appended entry starts with a space, so the summary reads as a continuation of this
        // message.
        logger.info(TAG, "DownloadManager request created." + actionsBuilder);
        // The returned ID is the one that getDownloadResult expects.
        return getDownloadManager().enqueue(downloadRequest);
    }
}
