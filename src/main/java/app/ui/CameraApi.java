package app.ui;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Single;

import java.io.File;

/**
 * Interface to standardize camera hardware capabilities for this application
 */
public interface CameraApi {

    int getCameraFacing();

    int getCameraOrientation();

    int getCameraCount();

    /**
     * CameraController compares this value against the camera count, so it is used as a camera
     * index, not a facing constant.
     */
    boolean hasCamera(int facing);

    void setDisplayOrientation(int rotation);

    void setRotation(int rotation);

    void showPreview(@NonNull FrameLayout view);

    boolean start(int facing);

    void stop();

    void enableFlash();

    void enableTorch();

    void disableFlash();

    /**
     * In CameraController, this completes with the destination file once the JPEG is written. Only
     * one capture may be pending.
     */
    Single<File> takePicture(File destinationFile);

    /**
     * Options used to set up the recorder
     */
    interface RecordingOptions {

        /**
         * CameraController logs these as milliseconds for duration and bytes for file size.
         */
        int getMaxDuration();

        int getMaxFileSize();

        int getVideoWidth();

        int getVideoHeight();
    }

    /**
     * Asynchronously record video
     *
     * @param destinationFile      Final video destination
     * @param shouldRecordAudio    Call {@link
     *                             MediaRecorder#setAudioSource(int)} on the configured recorder?
     * @param recordingOptions     Dimensions etc
     * @param windowDisplayOrientation The calling activity's orientation
     * @return When recording is complete, the destination file is emitted
     */
    Single<File> startRecording(
            @NonNull File destinationFile,
            boolean shouldRecordAudio,
            @NonNull RecordingOptions recordingOptions,
            int windowDisplayOrientation);

    /**
     * Synchronously stop recording
     *
     * @return the video destination file
     */
    File stopRecording();

    /**
     * Pauses the recording in progress; VideoCapturePresenter calls it when the view pauses.
     */
    void pauseRecording();

    /**
     * Resumes a recording paused by {@link #pauseRecording()}.
     */
    void resumeRecording();

    /**
     * CameraController replaces every child view of the window with the new preview.
     */
    void showVideoPreview(@NonNull FrameLayout displayWindow, @NonNull CameraSurfaceView.Listener listener);
}
