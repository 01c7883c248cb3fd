/*
 * Drives one android.hardware.Camera, plus a MediaRecorder while video is recording, for still
 * pictures and video. start first calls stop to tear down any previous preview, camera and
 * recorder, then opens a camera by id and picks a focus mode. showPreview or showVideoPreview puts
 * a preview view into a FrameLayout. takePicture and startRecording return Singles that emit the
 * written file. The fields camera, recorder, recordingFile, takingPicture and preview hold the
 * shared state. Call start before the methods that use the camera directly, and allow only one
 * recording at a time: it ends through stopRecording or through the recorder's limit or error
 * callbacks.
 */
package app.ui;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.auth.support.ScrubbingLogger;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Controller implementation for taking pictures and videos on Android using the camera
 * hardware on a device
 */
public class CameraController implements CameraApi {
    /**
     * Every log entry is written under the tag "CameraHelper".
     */
    private final ScrubbingLogger logger;
    /**
     * Monitor held while the camera is released and while a picture is started; the same object is
     * handed to CameraSurfaceView.
     */
    private final Object lock = new Object();
    /**
     * Most recent preview view. It is removed as a layout listener before being replaced, and stop
     * detaches and releases it.
     */
    private PreviewView preview;
    /**
     * Null before start succeeds and after releaseCamera. setRotation and setDisplayOrientation
     * dereference it without a check, so they need a started camera.
     */
    private Camera camera;
    /**
     * Id given to the last successful start. It stays 0 until then, and the facing and orientation
     * getters query it.
     */
    private int cameraId;
    /**
     * Non-null only from the start of setup in startRecording until resetRecorder. startRecording
     * treats it as the flag for a recording in progress.
     */
    private MediaRecorder recorder;
    /**
     * Destination of the current recording. It is set before the recorder is built and cleared by
     * resetRecorder, which is why stopRecording copies it first.
     */
    private File recordingFile;
    /**
     * True from the moment a capture is handed to the camera until the JPEG callback runs or the
     * call throws. It rejects overlapping captures.
     */
    private boolean takingPicture;

    public CameraController(@NonNull ScrubbingLogger logger) {
        this.logger = logger;
    }

    // ---- Helper methods ----

    /**
     * Rotate the camera to a display angle, based on information about the current display, the
     * currently selected camera facing and the camera orientation
     *
     * @param rotation          The current display rotation relative to 0 (natural orientation for the
     *                          device), and is one of {@link Surface#ROTATION_0}, {@link Surface#ROTATION_90}, {@link
     *                          Surface#ROTATION_180}, {@link Surface#ROTATION_270}. For example, if the device's
     *                          natural
     *                          orientation is portrait and the device is rotated 270 degrees, the value would be
     *                          {@link Surface#ROTATION_270}
     * @param currentFacing     The camera facing currently in use
     * @param cameraOrientation The orientation of the camera image in degrees
     * @return Rotation value to pass to the camera preview
     */
    public static int getCameraRotation(
            int rotation, int currentFacing, int cameraOrientation) {
        // Turns a Surface rotation constant into degrees; any other value leaves 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        // A front camera is mirrored, so its angle is negated. For example, orientation 270 with
        // ROTATION_0 gives (270+0)%360 = 270, then (360-270)%360 = 90. The second % 360 turns 360
        // back into 0 when the sum is 0.
        if (currentFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraOrientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Adding 360 keeps the value non-negative, because Java's % keeps the sign of the
            // dividend. For example, orientation 90 with ROTATION_270 gives (90-270+360)%360 =
            // 180.
            result = (cameraOrientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Rotate the camera display, based on information about the current display
     *
     * @param rotation          The current display rotation relative to 0 (natural orientation for the
     *                          device), and is one of {@link Surface#ROTATION_0}, {@link Surface#ROTATION_90}, {@link
     *                          Surface#ROTATION_180}, {@link Surface#ROTATION_270}. For example, if the device's
     *                          natural
     *                          orientation is portrait and the device is rotated 270 degrees, the value would be
     *                          {@link Surface#ROTATION_270}
     * @param cameraOrientation The orientation of the camera image in degrees
     * @return Rotation value to pass to the camera preview
     */
    public static int getDisplayOrientation(int rotation, int cameraOrientation) {
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Same formula as for a back camera, with no mirroring. For example, orientation 90 with
        // ROTATION_90 gives 0, and with ROTATION_0 gives 90.
        return (cameraOrientation - degrees + 360) % 360;
    }

    /**
     * getSupportedFlashModes returns null on cameras without flash control, so that case counts as
     * unsupported.
     */
    private static boolean supportsFlashMode(String flash, Camera.Parameters parameters) {
        final List<String> modes = parameters.getSupportedFlashModes();
        return modes != null && modes.contains(flash);
    }

    /**
     * Fills a fresh CameraInfo from the system on every call; nothing is cached.
     */
    private static Camera.CameraInfo getCameraInfo(int cameraId) {
        final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        return cameraInfo;
    }

    private void releaseCamera() {
        // Held under the lock so that a picture cannot start while the camera is being released.
        // The preview callback is cleared before release, and the field is nulled so that later
        // checks see no camera.
        synchronized (lock) {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Read-modify-write of the camera parameters. It does nothing when no camera is open or the
     * mode is not listed as supported.
     */
    private void setFlashMode(String flashMode) {
        if (camera != null) {
            final Camera.Parameters params = camera.getParameters();
            if (supportsFlashMode(flashMode, params)) {
                params.setFlashMode(flashMode);
                camera.setParameters(params);
            }
        }
    }

    // ---- CameraApi interface ----

    /**
     * Prepare the camera for screen orientation changes
     *
     * @param degrees The new camera angle
     */
    @Override
    public void setRotation(int degrees) {
        // Sets the rotation stored with captured pictures, not the preview angle. It needs a
        // started camera.
        final Camera.Parameters params = camera.getParameters();
        params.setRotation(degrees);
        camera.setParameters(params);
    }

    @Override
    public int getCameraFacing() {
        // Describes the camera chosen by the last successful start, or camera 0 before any start.
        return getCameraInfo(cameraId).facing;
    }

    @Override
    public int getCameraOrientation() {
        return getCameraInfo(cameraId).orientation;
    }

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        // Rotates the on-screen preview only, and needs a started camera.
        camera.setDisplayOrientation(orientation);
    }

    @Override
    public void showPreview(@NonNull FrameLayout displayWindow) {
        // The previous preview is unregistered as a layout listener before it is replaced. A still
        // preview is not registered as one itself, and it is built around whatever camera is
        // current, including null.
        displayWindow.removeOnLayoutChangeListener(preview);
        preview = new CameraPreview(displayWindow.getContext(), camera, logger);
        displayWindow.removeAllViewsInLayout();
        displayWindow.addView(preview);
    }

    @Override
    public Single<File> takePicture(final File destinationFile) {
        // Single.create defers the work, so nothing is captured until subscription, and each
        // subscription attempts a separate capture.
        return Single.create(em -> doTakePicture(destinationFile, em));
    }

    /**
     * Does the current device have a camera that we can use with the given face?
     *
     * @param facing the camera facing to use
     * @return Whether the camera exists
     */
    @Override
    public boolean hasCamera(int facing) {
        // Treats facing as a camera index: with 2 cameras, 0 and 1 give true, while 2 and -1 give
        // false.
        return facing >= 0 && Camera.getNumberOfCameras() > facing;
    }

    private void resetRecorder() {
        // Releases and drops the recorder and forgets the file. A second call finds both null and
        // only logs. The camera is not re-locked here.
        logger.info("CameraHelper", "resetVideoRecorder called");
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (recordingFile != null) {
            recordingFile = null;
        }
        logger.info("CameraHelper", "resetVideoRecorder succeeded");
    }

    @Override
    public void enableTorch() {
        // Torch keeps the flash lit continuously; on, off and torch all go through setFlashMode,
        // so an unsupported mode is silently skipped.
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public void enableFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_ON);
    }

    @Override
    public void disableFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    @Override
    public File stopRecording() {
        logger.info("CameraHelper", "stopRecordingVideo called");
        // Both the recorder and the file must be set. Otherwise the state is reset and the
        // exception reports which one was missing.
        if (recorder == null || recordingFile == null) {
            final boolean hasRecorder = recorder != null;
            final boolean hasFile = recordingFile != null;
            resetRecorder();
            throw new IllegalStateException(
                    String.format(
                            "Invalid video recorder state for stopping recording - has recorder? %s - has file? %s",
                            hasRecorder,
                            hasFile));
        }

        // The file is copied before the finally block's reset clears the field.
        final File file = recordingFile;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example when it is called right after start; that failure is wrapped and rethrown.
            recorder.stop();
        } catch (Exception e) {
            throw new RuntimeException("Could not stop recording", e);
        } finally {
            // Runs on success and on failure, so the recorder is always released. The camera is
            // not re-locked.
            resetRecorder();
        }
        logger.info("CameraHelper", "stopRecordingVideo succeeded");
        return file;
    }

    @Override
    public void pauseRecording() {
        // Only a started recorder can pause; without one there is nothing to hold.
        if (recorder != null) {
            // MediaRecorder.pause and resume exist only from Android API 24.
            recorder.pause();
        }
    }

    @Override
    public void resumeRecording() {
        if (recorder != null) {
            recorder.resume();
        }
    }

    @Override
    public void showVideoPreview(@NonNull final FrameLayout displayWindow, CameraSurfaceView.Listener previewListener) {
        // Unlike showPreview, the new view is also registered as a layout listener. The assignment
        // inside the call stores it in preview first, and it receives the shared lock.
        displayWindow.removeOnLayoutChangeListener(preview);
        displayWindow.addOnLayoutChangeListener(
                preview =
                        new CameraSurfaceView(
                                displayWindow.getContext(), lock, camera, logger, previewListener));
        displayWindow.removeAllViewsInLayout();
        displayWindow.addView(preview);
    }

    /**
     * Any recorder error ends the recording: the file is emitted as success when stopping works,
     * and as an error wrapping the stop failure when it does not. The reset in finally repeats the
     * one inside stopRecording and finds nothing left to release.
     */
    private void handleRecorderError(SingleEmitter<File> em, MediaRecorder mr, int what, int extra) {
        logger.info(
                "CameraHelper",
                "error listener for MediaRecorder - will attempt stopping recording - what: "
                        + what
                        + " - extra: "
                        + extra);
        try {
            em.onSuccess(stopRecording());
        } catch (Exception e) {
            em.onError(new RuntimeException("Error stopping recording automatically while handling error", e));
        } finally {
            resetRecorder();
        }
    }

    /**
     * Only the max-duration and max-filesize codes end the Single; every other info code is logged
     * and ignored.
     */
    private void onRecorderInfo(SingleEmitter<File> em, MediaRecorder mr, int what, int extra) {
        logger.info("CameraHelper", "info listener for MediaRecorder - what: " + what + " - extra: " + extra);
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            logger.info(
                    "CameraHelper",
                    "info listener for MediaRecorder - handling file limit and stopping recording");
        } else {
            logger.info("CameraHelper", "info listener for MediaRecorder - unhandled info");
            return;
        }

        try {
            em.onSuccess(stopRecording());
        } catch (Exception e) {
            final String reason;
            // Names the limit that was hit, for the error message.
            switch (what) {
                case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                    reason = "MEDIA_RECORDER_INFO_MAX_DURATION_REACHED";
                    break;
                case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                    reason = "MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED";
                    break;
                default:
                    reason = String.valueOf(what);
                    break;
            }
            em.onError(new RuntimeException("Error stopping recording while handling " + reason, e));
        } finally {
            resetRecorder();
        }
    }

    /**
     * Runs when the Single from startRecording is subscribed, so the listeners attach only then. A
     * direct stopRecording returns the file to its caller and does not go through this emitter.
     */
    private void bindRecorderListeners(SingleEmitter<File> emitter) {
        recorder.setOnInfoListener((mr, what, extra) -> onRecorderInfo(emitter, mr, what, extra));
        recorder.setOnErrorListener((mr, what, extra) -> handleRecorderError(emitter, mr, what, extra));
    }

    private void saveJpeg(final File destinationFile, final SingleEmitter<File> em, final byte[] data, final Camera camera) {
        // Cleared first, so that a new capture can start even when writing this one fails.
        takingPicture = false;
        if (data == null) {
            em.onError(new NullPointerException("No data to write out for picture"));
        } else {
            // Writes the JPEG bytes to the destination and closes the stream. An IOException
            // becomes an error on the emitter.
            try (final FileOutputStream out = new FileOutputStream(destinationFile)) {
                out.write(data);
                em.onSuccess(destinationFile);
            } catch (IOException e) {
                em.onError(e);
            }
        }
    }

    private void doTakePicture(File destinationFile, SingleEmitter<File> em) {
        synchronized (lock) {
            // The check and the flag update happen under the lock, so two callers cannot both
            // start a capture.
            if (camera == null || takingPicture) {
                em.onError(
                        new IllegalStateException(
                                String.format(
                                        "No camera available - taking picture already? %s",
                                        takingPicture)));
                return;
            }
            takingPicture = true;
            try {
                // Only the JPEG callback is given; the shutter and raw callbacks are null.
                camera.takePicture(null, null, (data, camera) -> saveJpeg(destinationFile, em, data, camera));
            } catch (RuntimeException e) {
                // Camera.takePicture throws a RuntimeException, for example when the preview is
                // not running. The flag is reset so that later captures are not blocked.
                takingPicture = false;
                em.onError(e);
            }
        }
    }

    @Override
    public Single<File> startRecording(
            @NonNull final File destinationFile,
            boolean shouldRecordAudio,
            @NonNull final RecordingOptions recordingOptions,
            int displayOrientation) {

        // Setup
        logger.info(
                "CameraHelper",
                "startRecordingVideo called"
                        + " - with audio? "
                        + shouldRecordAudio
                        + " - videoWidth: "
                        + recordingOptions.getVideoWidth()
                        + " - height: "
                        + recordingOptions.getVideoHeight()
                        + " - max duration (ms): "
                        + recordingOptions.getMaxDuration()
                        + " - max size (bytes): "
                        + recordingOptions.getMaxFileSize()
                        + " - window display orientation: "
                        + displayOrientation);

        // State checks
        if (camera == null || recorder != null) {
            // A non-null recorder means a recording is active, so it is left running. Otherwise
            // this reset clears leftover state before the error is returned.
            if (recorder == null) {
                // Finds nothing to release when the state is already empty, so it changes nothing
                // before the error is returned.
                resetRecorder();
            }
            return Single.error(
                    new IllegalStateException(
                            String.format(
                                    "Invalid video recorder state for starting recording "
                                            + "- camera available? %s - recording in progress? %s",
                                    camera != null, recorder != null)));
        }

        // Free it up for the recorder
        recordingFile = destinationFile;
        // The camera must be unlocked before MediaRecorder.setCamera can use it. Every failure
        // path below locks it again.
        camera.unlock();
        logger.info("CameraHelper", "startRecordingVideo - camera unlocked and video file set");

        try {
            // The setter order follows MediaRecorder's state machine: sources first, then the
            // output format, then size, encoders, limits and the output file. Moving a call out of
            // this order makes it throw IllegalStateException.
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            if (shouldRecordAudio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoSize(recordingOptions.getVideoWidth(), recordingOptions.getVideoHeight());
            // Fixed video settings: 700000 bits per second here, H.264 and 15 frames per second
            // below.
            recorder.setVideoEncodingBitRate(700000);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (shouldRecordAudio) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // Audio is mono AAC at 12200 bits per second and 8000 Hz, and is set only when
                // audio was requested.
                recorder.setAudioChannels(1);
                recorder.setAudioEncodingBitRate(12200);
                recorder.setAudioSamplingRate(8000);
            }
            recorder.setMaxDuration(recordingOptions.getMaxDuration());
            recorder.setMaxFileSize(recordingOptions.getMaxFileSize());
            recorder.setOutputFile(destinationFile);
            recorder.setVideoFrameRate(15);
            // Uses the same rotation math as stills. For example, a back camera with orientation
            // 90 and ROTATION_0 gives a hint of 90.
            recorder.setOrientationHint(getCameraRotation(displayOrientation, getCameraFacing(), getCameraOrientation()));
        } catch (Exception e) {
            // Releases the half-built recorder and gives the camera back to this process. The same
            // pair runs after a failed prepare or start.
            resetRecorder();
            camera.lock();
            return Single.error(
                    new RuntimeException(
                            String.format(
                                    "Error setting up media recorder for video - with audio? %s", shouldRecordAudio),
                            e));
        }
        logger.info("CameraHelper", "startRecordingVideo - MediaRecorder configured");

        // Attempt to prepare recorder
        try {
            // prepare must succeed before start; it fails when the settings above do not fit
            // together.
            recorder.prepare();
        } catch (Exception e) {
            resetRecorder();
            camera.lock();
            return Single.error(new RuntimeException("Error preparing video recording session", e));
        }
        logger.info("CameraHelper", "startRecordingVideo - MediaRecorder prepared");

        // Attempt to start recording
        try {
            recorder.start();
        } catch (Exception e) {
            resetRecorder();
            camera.lock();
            return Single.error(new RuntimeException("Error starting video recording session", e));
        }
        logger.info("CameraHelper", "startRecordingVideo - MediaRecorder started");

        // Listen for longer-running events
        logger.info("CameraHelper", "startRecordingVideo succeeded");
        // Recording is already running when this returns. The Single emits only when a limit or
        // error callback fires after subscription.
        return Single.create(this::bindRecorderListeners);
    }

    @Override
    public boolean start(int cameraId) {
        // Tear down any existing camera
        try {
            // stop releases any previous camera, preview and recorder first. Camera.open throws
            // when the id is invalid or the camera is in use, and the field then stays null.
            stop();
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            final String msg;
            final String nonNullMessage = e.getMessage();
            // getMessage may be null, so a fixed text takes its place in the log.
            if (nonNullMessage == null) {
                msg = "Unknown error";
            } else {
                msg = nonNullMessage;
            }
            logger.error("CameraHelper", "Error opening camera: " + msg);
            return false;
        }

        // Updated only after a successful open, so the facing and orientation getters keep
        // describing a camera that was actually opened.
        this.cameraId = cameraId;

        // Set some sensible defaults, favoring continuous image capture
        final Camera.Parameters params = camera.getParameters();
        // Prefers continuous-picture focus, then auto focus; if neither is listed, the camera's
        // default focus mode is left unchanged.
        final List<String> modes = params.getSupportedFocusModes();
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(params);

        return true;
    }

    @Override
    public void stop() {
        // Free these up first
        if (preview != null) {
            // The preview is detached and told to drop its camera before the camera is released,
            // so its surface callbacks cannot reach a released camera.
            preview.getHolder().removeCallback(preview);
            preview.releasePreview();
        }

        // Now cameras and recorders
        releaseCamera();
        resetRecorder();
    }
}
