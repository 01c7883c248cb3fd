/*
 * Drives a file download screen by keeping a FileModel, replaced through its with... methods on
 * each change, and telling a DownloadView what to show. attach has to run first, because every
 * path calls the view. Actions go through dispatchAction, which records the requested action and
 * then either calls refresh or starts the download. startDownload enqueues through FileDataSource
 * when no usable file is known. refresh then shows a status, looks up a URL, prompts, finishes or
 * opens the file. detach disposes pending URL lookups so the presenter can be attached again.
 */
package app.scan;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import app.auth.support.ScrubbingLogger;
import app.batchupload.UploadFactory;
import app.core.FileDataSource;
import app.upload.FileModel;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class DownloadPresenter {
    private DownloadView view;
    private final FileDataSource fileManager;
    private final UploadFactory repository;

    public interface DownloadView {
        void showStatus(String text);
        void showEvent(AnalyticsEvent event);
        void showDownloadPrompt(String fileName, String url, boolean exists);
        void openFileInApp(String path, File file);
        void showDownloadInProgress();
        void openFileExternally(String path, File file);
        void finish();
        void showFileDetails(FileModel file);
        void showError(String message);
        void clearStatus();
    }

    private final String statusTag;
    private final String fallbackError;
    private final String missingFileError;
    private final String defaultFileName;
    private final ScrubbingLogger logger;
    private FileModel fileState;

    /**
     * Holds the URL lookups started by refresh; detach disposes them and installs a new container,
     * because a disposed CompositeDisposable immediately disposes anything added to it later.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable subscriptions = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    /**
     * When true, a refresh whose preview has not been shown starts the download itself under
     * action 0, or shows file details before finishing under action 1.
     */
    private final boolean autoStart;

    public DownloadPresenter(FileDataSource fileManager, UploadFactory repository, String statusTag,
                             String fallbackError, String missingFileError, String defaultFileName,
                             ScrubbingLogger logger, boolean autoStart) {
        this.fileState = new FileModel();
        this.fileManager = fileManager;
        this.repository = repository;
        this.statusTag = statusTag;
        this.fallbackError = fallbackError;
        this.missingFileError = missingFileError;
        this.defaultFileName = defaultFileName;
        this.logger = logger;
        this.autoStart = autoStart;
    }

    // Falls back to the default action when no action was requested.
    private int resolveDownloadType() {
        int action = fileState.getRequestedAction();
        int type = fileState.getDefaultAction();

        // Zero means nothing was requested; for example requested 0 with default 1 yields 1, while
        // requested 3 yields 3 whatever the default.
        if (action != 0) {
            return action;
        }
        return type;
    }

    private void dispatchAction(int action) {
        // The action is stored first so that refresh or startDownload resolves it. Without a URL,
        // refresh decides whether a lookup is needed, and the lookup result re-enters
        // startDownload.
        fileState = fileState.withRequestedAction(action);
        if (fileState.getUrl() == null) {
            refresh();
        } else {
            startDownload(fileState.getUrl());
        }
    }

    /**
     * Treats the id argument as a millisecond timestamp and subtracts the request time. For
     * example, 2500 ms gives overOneSecond with TimeToNearestSecond "2", because the TimeUnit
     * conversion truncates, and 999 ms gives underOneSecond with "0".
     */
    private void reportElapsedTime(long id, Analytics.Events.TimedEventBuilder eventBuilder) {
        long timeElapsed = id - fileState.getRequestTime();

        AnalyticsEvent event = (timeElapsed < 1000 ? eventBuilder.underOneSecond() : eventBuilder.overOneSecond())
            .withProperty("TimeToNearestSecond", String.valueOf(TimeUnit.SECONDS.convert(timeElapsed, TimeUnit.MILLISECONDS)));

        view.showEvent(event);
    }

    private void startDownload(String url) {
        // A null, empty or whitespace-only URL goes straight to the fallback error.
        if (url != null && !url.trim().isEmpty()) {
            // Pins the resolved action, so a zero requested action becomes the default action
            // before refresh reads it.
            fileState = fileState.withUrl(url).withRequestedAction(resolveDownloadType());
            try {
                // Enqueues only when no file is known or the known file no longer exists on disk;
                // otherwise refresh works from that file.
                if (fileState.getFile() == null || !fileState.getFile().exists()) {
                    String fileUrl = fileState.getUrl();
                    String fileName = fileState.getFileName();
                    logger.info("FilePresenter", "Received file download request. File URL: " + fileUrl + " File Name: " + fileName);
                    // The third argument is whether the default action is 1. The returned id is
                    // stored so that onDownloadFinished can match it.
                    long downloadId = fileManager.enqueueDownload(fileUrl, fileName, isFileDownload(), fileState.getAuthenticated());
                    logger.info("FilePresenter", "Began downloading file downloadId" + downloadId);
                    fileState = fileState.withDownloadId(downloadId);
                }
                refresh();
            } catch (Exception ex) {
                logger.report(ex, "FilePresenter", String.format("Error downloading file %s", fileState));
                view.clearStatus();
                view.showError(fallbackError);
            }
        } else {
            view.clearStatus();
            view.showError(fallbackError);
        }
    }

    private boolean isFileDownload() {
        return fileState.getDefaultAction() == 1;
    }

    private void refresh() {
        File file = null;
        try {
            // Past downloads are searched only when no redownload is requested; a lookup error is
            // logged and handled as if no file were found.
            if (!fileState.shouldRedownload()) {
                file = fileManager.findPastDownload(fileState.getFileName());
            }
        } catch (Exception ex) {
            logger.report(ex, "FilePresenter", String.format("Error while checking for already downloaded file %s", fileState));
        }
        // True only when an existing file was found; this also picks the name the prompt receives.
        boolean isDownloadPrompt = (file == null || !file.exists()) ? false : true;

        if (isDownloadPrompt) {
            fileState = fileState.withFile(file);
        }

        // Checks run in priority order: URL lookup first, then loading, then dispatch on the
        // resolved action.
        if (fileState.needsUrlLookup()) {
            view.showStatus(statusTag);
            // The emitted value is cast to a String URL and fed to startDownload, which calls
            // refresh again.
            subscriptions.add(repository.createUploader(fileState.getFileId())
                .subscribe(value -> startDownload((String) value))
            );
        } else if (fileState.isLoading()) {
            view.showStatus(statusTag);
        } else {
            view.clearStatus();
            int actionType = resolveDownloadType();
            String fallbackFileName = null;

            switch (actionType) {
                case 0:
                    if (autoStart && fileState.hasPreview() && !fileState.isPreviewShown()) {
                        retryDownload();
                    } else {
                        // The second argument is defaultFileName when a file exists on disk and
                        // null otherwise.
                        view.showDownloadPrompt(fileState.getFileName(), isDownloadPrompt ? defaultFileName : fallbackFileName, isDownloadPrompt);
                    }
                    break;
                case 1:
                    if (autoStart && fileState.hasPreview() && !fileState.isPreviewShown()) {
                        // Details are built from the state with its action reset to 0 and turned
                        // into a preview; the view finishes in either case.
                        view.showFileDetails(fileState.withRequestedAction(0).toPreview());
                    }
                    view.finish();
                    break;
                case 2:
                    // Both open branches mark the state opened before passing the path and file to
                    // the view.
                    fileState = fileState.markOpened();
                    view.openFileInApp(fileState.getPath(), fileState.getFile());
                    break;
                case 3:
                    fileState = fileState.markOpened();
                    view.openFileExternally(fileState.getPath(), fileState.getFile());
                    break;
                // Any action code other than 0 to 3 just finishes the screen.
                default:
                    view.finish();
                    break;
            }
        }
    }

    public FileModel getFileState() {
        return fileState;
    }

    public void retryDownload() {
        // Action 1 is the same code isFileDownload compares the default action against.
        dispatchAction(1);
    }

    public void onDownloadFinished(final long downloadId) {
        logger.info("FilePresenter", "File download finished with id " + downloadId);
        File file = fileManager.getDownloadResult(downloadId);
        // A null result shows missingFileError. A file is attached to the state only when its id
        // matches the tracked download, but refresh runs in either case.
        if (file == null) {
            logger.info("FilePresenter", "Download of file with id " + downloadId + " resulted in null response");
            view.clearStatus();
            view.showError(missingFileError);
        } else {
            if (fileState.isDownloadId(downloadId)) {
                logger.info("FilePresenter", "Was the tracked file download");
                fileState = fileState.withFile(file);
            } else {
                logger.info("FilePresenter", "Was not the tracked file download");
            }
            refresh();
        }
    }

    public void onDownloadSuccess(final long downloadId) {
        // Both outcome callbacks report elapsed time under a success or failure event and then
        // finish the view.
        reportElapsedTime(downloadId, Analytics.Events.downloadSuccess());
        view.finish();
    }

    public void onDownloadFailed(final long downloadId) {
        reportElapsedTime(downloadId, Analytics.Events.downloadFailure());
        view.finish();
    }

    public void onRefresh() {
        // Refreshes from fileState.reset() rather than from the current state.
        fileState = fileState.reset();
        refresh();
    }

    public void openFile() {
        dispatchAction(3);
    }

    public void attach(DownloadView downloadView, FileModel fileModel) {
        // The passed model replaces the one built in the constructor; until this runs, view is
        // null and any call that reaches it fails.
        this.fileState = fileModel;
        this.view = downloadView;
    }

    public void openDirectory() {
        dispatchAction(2);
    }

    public void reload() {
        refresh();
    }

    public void detach() {
        // Calls the view before disposing, so it relies on attach having run.
        view.showDownloadInProgress();
        subscriptions.dispose();
        subscriptions = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    }
}
