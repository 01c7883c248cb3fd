/*
 * Defines an upload service for resident files: queueing, replacing and cancelling uploads, saving
 * the upload list, network and Wi-Fi-only settings, and observable upload and download streams.
 * BaseFileUploader supplies the list side: subclasses return their files from getFileList and call
 * notifyChanges after each change. Every list observer then receives the same ListViewModel built
 * from that list.
 */
package resident.files;

import app.viewmodels.BaseService;
import app.viewmodels.EventHooks;
import app.viewmodels.StartableFetcher;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.List;

import app.listmodels.ListState;
import app.listmodels.ListViewModel;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.Subject;

public interface ResidentFileService extends EventHooks, StartableFetcher {
    void addFileUpload(File file, long j);

    void cancelUpload(int i);

    Observable<File> getUploadProgress();

    Observable<kotlin.Pair<Integer, File>> getUploadStatus();

    List<com.almedor.resident.data.LocalFileDTO> getUploads();

    boolean isNetworkAvailable();

    Observable<Integer> observeDownloads();

    Observable<kotlin.Pair<Integer, File>> observeUploads();

    void replaceFile(int i, File file);

    void saveUploads(List<com.almedor.resident.data.LocalFileDTO> list);

    void setWifiOnly(boolean z);

    void uploadFile(Integer num, File file, long j);

    public static abstract class BaseFileUploader extends BaseService implements ResidentFileService {
        // The chosen files as list rows: the list screen's start settings and the uploader's own
        // reads of the count; notifyChanges sends the current list to both.
        private final io.reactivex.rxjava3.subjects.BehaviorSubject<ListState> rows =
                io.reactivex.rxjava3.subjects.BehaviorSubject.createDefault(new ListViewModel(java.util.Collections.emptyList(), false));
        /**
         * Starts with an empty ListViewModel like rows, so subscribers to either stream get a
         * value at once.
         */
        private final BehaviorSubject<ListState> files = BehaviorSubject.createDefault((ListState) new ListViewModel(java.util.Collections.emptyList(), false));

        /** The files the list screen shows. */
        public abstract List getFileList();

        /**
         * Read-only view of files; hide() keeps callers from casting it back and pushing states.
         */
        protected Observable<ListState> observeFiles() {
            return files.hide();
        }

        /** Sends getFileList() as the current rows. */
        protected void notifyChanges() {
            // One state object is built per call and pushed to both subjects, so after each call
            // they hold the same instance.
            ListState state = new ListViewModel(getFileList(), false);
            files.onNext(state);
            rows.onNext(state);
        }

        @Override
        public io.reactivex.rxjava3.core.Observable getStartSettings() {
            return rows.hide();
        }

        @Override
        public io.reactivex.rxjava3.core.Observable fetch() {
            // Returns the same rows stream as getStartSettings, so fetch starts no separate load
            // and replays the latest list.
            return rows.hide();
        }
    }
}
