/*
 * Declares a fetcher page that exposes file and upload streams and accepts a file or file id.
 * BaseDocumentPage binds it to BaseNavigablePresenter.
 */
package app.taskedit;

import app.viewmodels.BaseNavigablePresenter;
import app.viewmodels.StartableFetcher;

import com.almedor.resident.data.FileDTO;

public interface DocumentWizardPage extends StartableFetcher {
    io.reactivex.rxjava3.core.Observable getFileStep();

    io.reactivex.rxjava3.core.Observable getUploadStep();

    void setFile(FileDTO file);

    void setFileId(long id);

    abstract class BaseDocumentPage extends BaseNavigablePresenter implements DocumentWizardPage {}
}
