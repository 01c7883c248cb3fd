/*
 * Contract for a wizard step that holds a list of local files and uploads them. Callers add or set
 * files, start, pause, resume or cancel, and follow the upload through Observable streams:
 * progress, errors, start, finish, retry, skipped files, and success or failure as Integer and
 * File pairs. UploadStepBase gives implementations BaseListView behaviour.
 */
package app.address;

import app.branding.TestSuite;
import app.viewmodels.BaseListView;

import com.almedor.resident.fragment.IWizardChild;


import java.io.File;
import java.util.List;
import io.reactivex.rxjava3.core.Observable;

public interface UploadStep extends IWizardChild {
    List<com.almedor.resident.data.LocalFileDTO> getFiles();

    Observable<Integer> observeProgress();

    Observable<Integer> observeErrors();

    void addFile(int requestCode, File resultData);

    Observable<app.events.Event> observeCompleted();

    Observable<Integer> observeCancelled();

    Observable<Integer> observeStarted();

    void uploadChunk(Integer integer, File file, long time);

    TestSuite getUploadTask();

    Observable<File> observeRetry();

    Observable<List<com.almedor.resident.data.LocalFileDTO>> observeSkipped();

    void setFiles(List files);

    Observable<kotlin.Pair<Integer, File>> observeSuccess();

    Observable<kotlin.Pair<Integer, File>> observeFailure();

    void setPaused(boolean paused);

    boolean isComplete();

    Observable<Boolean> observeLoading();

    Observable<Integer> observeResume();

    boolean isUploading();

    int getFileStatus(int position);

    void cancel();

    Observable<Integer> observeFinish();

    void start();

    Observable observeClear();

    void setCancellable(boolean cancellable);

    abstract class UploadStepBase extends BaseListView implements UploadStep {
        /**
         * Sends onShown and onHidden to the interface's default versions rather than to any
         * inherited from BaseListView.
         */
        @Override
        public void onShown() {
            UploadStep.super.onShown();
        }

        @Override
        public void onHidden() {
            UploadStep.super.onHidden();
        }
    }
}
