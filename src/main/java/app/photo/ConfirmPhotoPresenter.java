/*
 * Compresses a source photo into a new JPEG, checks the outcome and drives a view to show, open or
 * confirm it under a user-supplied file name. attachView must run first, because every method that
 * touches the view uses the stored reference. processPhoto subscribes to the compression and hands
 * the result to onProcessed, which keeps processedFile only when compression succeeds and the file
 * is within the size limit. detachView disposes and replaces the disposable container, so the
 * presenter can be attached again afterwards.
 */
package app.photo;

import app.auth.support.ScrubbingLogger;
import app.core.FileManager;
import app.core.ImageProcessor2;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;

public class ConfirmPhotoPresenter {

  private File sourceFile = null;
  private File processedFile = null;
  private String fileName = "";

  /**
   * @see #attachView(ConfirmPhotoView, File, boolean)
   */
  private ConfirmPhotoView view;
  /**
   * Recreated in detachView because a disposed CompositeDisposable immediately disposes anything
   * added to it later.
   */
  private CompositeDisposable disposables = new CompositeDisposable();

  private final ConfirmPhotoPaths paths;
  private final ImageProcessor2 imageProcessor;
  private final FileManager fileManager;
  private final ScrubbingLogger logger;

  public ConfirmPhotoPresenter(ConfirmPhotoPaths items, ImageProcessor2 processor,
      FileManager manager, ScrubbingLogger logger) {
    this.paths = items;
    this.imageProcessor = processor;
    this.fileManager = manager;
    this.logger = logger;
  }

  /**
   * Processa o resultado da compressão e exibe o arquivo processado.
   * Filtra erros e arquivos que ultrapassam o tamanho limite permitido.
   */
  private void onProcessed(ImageProcessor2.ScanResult scanResult) {
    ImageProcessor2.ScanStatus status = scanResult.getStatus();
    // A status other than SUCCEEDED shows the generic error and leaves processedFile unchanged.
    if (status != ImageProcessor2.ScanStatus.SUCCEEDED) {
      view.showError(paths.getErrorTitle(), paths.getErrorMessage());
      return;
    }
    processedFile = scanResult.getFile();
    if (processedFile == null) {
      view.showError(paths.getErrorTitle(), paths.getErrorMessage());
    } else if (processedFile.length() > 12582912L) {
      view.showError(paths.getErrorTitle(), paths.getTooLargeMessage());
      processedFile = null;
    } else {
      view.showProcessedFile(processedFile);
    }
  }

  public String getFileName() {
    // A null name from setFileName becomes an empty string here, so confirm and the enabled check
    // never see null.
    return fileName != null ? fileName : "";
  }

  public File getProcessedFile() {
    return processedFile;
  }

  public void confirm() {
    view.confirmFile(getFileName());
  }

  public void openProcessedFile() {
    if (processedFile != null) {
      view.openFile(processedFile, getFileName());
    }
  }

  /**
   * Associa a view, define sua visibilidade inicial e guarda o arquivo de origem.
   */
  public void attachView(ConfirmPhotoView view, File sourceFile, boolean showProgress) {
    this.view = view;
    view.setVisibility(showProgress ? android.view.View.VISIBLE : android.view.View.GONE);
    this.sourceFile = sourceFile;
  }

  /**
   * @see #attachView(ConfirmPhotoView, File, boolean)
   */
  public void detachView() {
    disposables.dispose();
    disposables = new CompositeDisposable();
  }

  /**
   * Comprime a foto de origem, reutilizando o arquivo já processado quando existir.
   */
  public void processPhoto() {

    // A result that is already kept skips recompression, for example after setProcessedFile
    // restores a file.
    if (processedFile != null) {
      view.showProcessedFile(processedFile);
      return;
    }

    try {
      File file = fileManager.createJpegFile();
      // The subscription is added to disposables so that detachView can cancel a compression that
      // is still pending.
      disposables.add(
          imageProcessor.compress(sourceFile, file, 2, 70)
              .subscribe(this::onProcessed)
      );
    } catch (IOException e) {
      // Logged, and the view is shown the generic error.
      logger.report(e, "ConfirmPhotoPresenter", "Failed creating file for processed image");
      view.showError(paths.getErrorTitle(), paths.getErrorMessage());
    }
  }

  public void setFileName(String name) {
    fileName = name;
    // Confirm is enabled only for a non-empty name, and a null name counts as empty.
    view.setConfirmEnabled(getFileName().length() > 0);
  }

  public void setProcessedFile(File file) {
    processedFile = file;
  }

  public interface ConfirmPhotoView {

    void confirmFile(String fileName);

    void openFile(File file, String fileName);

    void showError(String title, String text);

    void setConfirmEnabled(boolean enabled);

    void setVisibility(int visibility);

    void showProcessedFile(File file);
  }

  public interface ConfirmPhotoPaths {
    String getTooLargeMessage();

    String getErrorTitle();

    String getErrorMessage();
  }
}
