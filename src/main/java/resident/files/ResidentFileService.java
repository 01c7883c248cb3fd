package resident.files;

import app.viewmodels.BaseService;
import app.viewmodels.EventHooks;
import app.viewmodels.StartableFetcher;

import rx.Observable;

import java.io.File;
import java.util.List;

public interface ResidentFileService extends EventHooks, StartableFetcher {
    void addFileUpload(File file, long j);

    void cancelUpload(int i);

    Observable getUploadProgress();

    Observable getUploadStatus();

    List getUploads();

    boolean isNetworkAvailable();

    Observable observeDownloads();

    Observable observeUploads();

    void replaceFile(int i, File file);

    void saveUploads(List list);

    void setWifiOnly(boolean z);

    /**
     * The first argument is a boxed Integer and may be null, unlike the int taken by cancelUpload
     * and replaceFile.
     */
    void uploadFile(Integer num, File file, long j);

    public static abstract class BaseFileUploader extends BaseService implements ResidentFileService {
    }
}
