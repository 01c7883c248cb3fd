package app.taskedit;

import app.viewmodels.BaseNavigablePresenter;
import app.viewmodels.StartableFetcher;

import com.almedor.resident.data.FileDTO;

public interface DocumentWizardPage extends StartableFetcher {
    dd.h_2 getFileStep();

    dd.h_2 getUploadStep();

    void setFile(FileDTO file);

    void setFileId(long id);

    /**
     * Subclasses implement the file and step methods that BaseNavigablePresenter does not already
     * provide.
     */
    abstract class BaseDocumentPage extends BaseNavigablePresenter implements DocumentWizardPage {}
}
