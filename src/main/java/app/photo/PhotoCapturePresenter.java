/*
 * Drives a camera screen. attachView stores the view, camera and flags; resumeCamera starts the
 * chosen camera and sets preview rotation, flash and the switch button; capturePhoto writes a
 * picture into a new JPEG file. The asynchronous result goes to onPhotoTaken, which returns the
 * file in pick mode or otherwise asks the view to save it with the location and mirror flags.
 * Failures go through showError, which logs, re-enables capture and hides progress. Several camera
 * calls are skipped when the camera reports no cameras.
 */
package app.photo;

import android.view.View;

import app.auth.support.ScrubbingLogger;
import app.core.FileManager;
import app.ui.CameraApi;
import app.ui.CameraController;
import app.ui.Clearable;

import java.io.File;
import java.io.IOException;

public class PhotoCapturePresenter {

  private PhotoCaptureView view;
  private CameraApi camera;
  private Clearable preview;
  private int cameraIndex;

  private boolean pickMode, locationEnabled, mirrorImage;

  private final PhotoCaptureStrings strings;
  private final FileManager fileManager;
  private final ScrubbingLogger logger;

  public PhotoCapturePresenter(
      PhotoCaptureStrings strings, FileManager fileManager, ScrubbingLogger logger) {
    this.fileManager = fileManager;
    this.strings = strings;
    this.logger = logger;
  }

  /**
   * Alternates between indexes 0 and 1: from 1 it returns 0, and from any other index it returns 1
   * when at least two cameras exist and 0 otherwise; with a single camera, 0 maps to 0.
   */
  private int nextCameraIndex(int cameraIndex) {
    switch (cameraIndex) {
      case 1:
        return 0;
      default:
        return camera.getCameraCount() - 1 >= 1 ? 1 : 0;
    }
  }

  /**
   * Para a câmera, se houver alguma disponível.
   */
  private void stopCamera() {
    if (camera.getCameraCount() <= 0) return;
    camera.stop();
  }

  private void applyPreview(CameraApi camera) {
    // Both values are derived from the view's display rotation, and the preview orientation also
    // takes into account which way the camera faces.
    camera.setDisplayOrientation(CameraController.getCameraRotation(
        view.getDisplayRotation(), camera.getCameraFacing(), camera.getCameraOrientation()));
    camera.setRotation(
        CameraController.getDisplayOrientation(view.getDisplayRotation(), camera.getCameraOrientation()));
  }

  private void onCaptureFailure(Throwable e) {
    showError(e, "Failure capturing photo");
  }

  private void updateFlash(boolean on) {
    if (camera.getCameraCount() <= 0) return;
    if (on) camera.enableFlash();
    else camera.disableFlash();
  }

  /**
   * Inicia a câmera indicada e configura o preview, o flash e o botão de troca.
   */
  private void startCamera(int cameraIndex) {
    // hasCamera is checked first, so a missing index shows the no-camera message rather than a
    // start failure.
    if (!camera.hasCamera(cameraIndex)) {
      view.showError(strings.getNoCameraTitle(), strings.getNoCameraMessage());
      return;
    }
    if (camera.start(cameraIndex)) {
      applyPreview(camera);
      updateFlash(view.isFlashOn());

      view.bindCamera(camera);
      // The switch button is shown only when there is more than one camera.
      view.setSwitchVisibility(camera.getCameraCount() > 1 ? View.VISIBLE : View.GONE);

    } else {
      view.showError(strings.getStartFailedTitle(), strings.getStartFailedMessage());
    }
  }

  /**
   * Bate uma foto utilizando o controlador de câmeras.
   */
  public void capturePhoto() {
    // With no cameras the call returns before touching the view, so capture stays enabled.
    if (camera.getCameraCount() <= 0) return;
    try {
      // Capture is disabled and progress is shown before the asynchronous call; onPhotoTaken or
      // showError restores both.
      view.setCaptureEnabled(false);
      view.setProgressVisibility(View.VISIBLE);
      File photoFile = fileManager.createJpegFile();
      camera.takePicture(photoFile)
          .subscribe(this::onPhotoTaken, this::onCaptureFailure);
    } catch (IOException e) {
      showError(e, "Failure creating file for capture");
    }
  }

  public void switchCamera() {
    view.refreshCameraControls();
  }

  public void showError(Throwable e, String message) {
    logger.report(e, "PhotoCapturePresenter", message);
    view.setCaptureEnabled(true);
    view.setProgressVisibility(View.GONE);
    // The view is given the start-failed strings whatever message is logged.
    view.showError(strings.getStartFailedTitle(), strings.getStartFailedMessage());
  }

  /**
   * Alterna entre os estados do Flash da câmera.
   */
  public void toggleFlash() {
    boolean enabled = !view.isFlashOn();
    view.setFlashOn(enabled);
    updateFlash(enabled);
  }

  public void saveFile(File file, String field) {
    if (file == null || field == null) return;
    view.saveFile(file, field);
  }

  public void onPhotoTaken(File photoFile) {
    view.setCaptureEnabled(true);
    view.setProgressVisibility(View.GONE);
    // Controls are restored before the null check, so a null result still leaves the screen
    // usable.
    if (photoFile == null) return;
    if (pickMode) {
      view.returnFile(photoFile);
    } else {
      view.savePhoto(photoFile, locationEnabled, mirrorImage);
    }
  }

  public void onCameraChanged() {
    // The facing value is used here as the current index; when nextCameraIndex returns the same
    // value, such as 0 with a single camera, the camera is not restarted.
    int facingIndex = camera.getCameraFacing();
    cameraIndex = nextCameraIndex(facingIndex);
    if (facingIndex == cameraIndex) return;
    startCamera(cameraIndex);
  }

  /**
   * Associa a view e a câmera, limita o índice da câmera inicial às câmeras
   * disponíveis e desliga o flash.
   */
  public void attachView(PhotoCaptureView view, int cameraIndex, boolean locationEnabled,
      boolean mirrorImage, boolean pickMode, Clearable preview, CameraApi camera) {
    this.view = view;
    this.locationEnabled = locationEnabled;
    this.mirrorImage = mirrorImage;
    this.pickMode = pickMode;
    this.preview = preview;
    this.camera = camera;
    // Clamped to the last available index, so 3 with two cameras becomes 1; with zero cameras the
    // result is -1.
    this.cameraIndex = Math.min(cameraIndex, camera.getCameraCount() - 1);
    this.view.setFlashOn(false);
  }

  /**
   * @see #attachView(PhotoCaptureView, int, boolean, boolean, boolean, Clearable, CameraApi)
   */
  public void clearPreview() {
    preview.clear();
  }

  public void releaseCamera() {
    stopCamera();
  }

  public void resumeCamera() {
    startCamera(cameraIndex);
  }

  public interface PhotoCaptureStrings {
    String getNoCameraTitle();

    String getNoCameraMessage();

    String getStartFailedTitle();

    String getStartFailedMessage();

    String getUnknownErrorMessage();

    String cropTitle();
  }

  public interface PhotoCaptureView {
    void savePhoto(File photoFile, boolean locationEnabled, boolean mirrorImage);

    void saveFile(File file, String field);

    void returnFile(File photoFile);

    boolean isFlashOn();

    void setFlashOn(boolean flashOn);

    void showError(String title, String message);

    void refreshCameraControls();

    void setCaptureEnabled(boolean enabled);

    void setSwitchVisibility(int visibility);

    void setProgressVisibility(int gone);

    void bindCamera(CameraApi camera);

    int getDisplayRotation();
  }

}
