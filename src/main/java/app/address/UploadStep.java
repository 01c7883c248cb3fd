package app.address;

import app.branding.TestSuite;
import app.viewmodels.BaseListView;

import com.almedor.resident.fragment.IWizardChild;

import dd.h_2;

import java.io.File;
import java.util.List;

public interface UploadStep extends IWizardChild {
    List getFiles();

    h_2 observeProgress();

    h_2 observeErrors();

    void addFile(int requestCode, File resultData);

    h_2 observeCompleted();

    h_2 observeCancelled();

    h_2 observeStarted();

    void uploadChunk(Integer integer, File file, long time);

    TestSuite getUploadTask();

    h_2 observeRetry();

    h_2 observeSkipped();

    void setFiles(List files);

    h_2 observeSuccess();

    h_2 observeFailure();

    void setPaused(boolean paused);

    boolean isComplete();

    h_2 observeLoading();

    h_2 observeResume();

    boolean isUploading();

    int getFileStatus(int position);

    void cancel();

    h_2 observeFinish();

    void start();

    h_2 observeClear();

    void setCancellable(boolean cancellable);

    /**
     * Overrides onShown and onHidden to call the default methods inherited through UploadStep
     * explicitly.
     */
    abstract class UploadStepBase extends BaseListView implements UploadStep {
        @Override
        public void onShown() {
            // Explicitly selects the UploadStep default for this method.
            UploadStep.super.onShown();
        }

        @Override
        public void onHidden() {
            UploadStep.super.onHidden();
        }
    }
}
