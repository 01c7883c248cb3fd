/*
 * Drives a video capture screen: it starts a camera by index, flips between cameras, records to a
 * new file and hands the finished file to the view for confirmation. attachView must run first,
 * because the view, camera, permission helper and recording options are lateinit. restartCamera
 * then starts the camera, and release stops it and disposes of any recording.
 * recordingSubscription is the shared state marking a recording in progress: toggleRecording
 * starts when it is null and stops otherwise, and switchCamera does nothing while it is set.
 */
package app.videocapture

import android.Manifest
import android.hardware.Camera
import android.view.View
import app.auth.support.ScrubbingLogger
import app.core.FileManager
import app.ui.CameraApi
import app.ui.CameraController
import app.ui.PermissionHelper
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File

class VideoCapturePresenter(
        private val mResources: VideoCaptureResources,
        private val mFileManager: FileManager,
        private val mLogger: ScrubbingLogger
) {

    /**
     * The presenter's only path to the screen; isRecording is read as the current pause state by
     * togglePause and startCamera.
     */
    interface VideoCaptureView {
        fun setRecording(recording: Boolean)

        fun setFlipVisibility(visibility: Int)
        fun resetView()
        fun getCameraRotation(): Int
        fun showError(title: String, message: String)
        fun showThumbnail(thumbnail: File?)
        fun setPaused(pause: Boolean)
        fun attachCamera(camera: CameraApi)

        fun setControlsVisibility(visibility: Int)
        fun showRecordingUi()
        fun isRecording(): Boolean
        fun navigateToConfirmVideoActivity(file: File, videoTitle: String? = null, videoDescription: String? = null)
    }

    interface VideoCaptureResources {
        val cameraErrorTitle: String
        val cameraErrorMessage: String
        val startErrorTitle: String
        val startErrorMessage: String
        val stopErrorTitle: String
        val stopErrorMessage: String
        val videoTitle: String
        val videoDescription: String
    }

    /**
     * Non-null while a recording runs; cleared on stop, on a recording error and in release.
     */
    private var recordingSubscription: Disposable? = null
    private var cameraIndex: Int = 0
    private lateinit var view: VideoCaptureView
    private lateinit var cameraHelper: CameraApi
    private lateinit var permissionHelper: PermissionHelper
    private lateinit var videoParams: CameraApi.RecordingOptions

    /**
     * Maps the facing of the running camera to the other camera's index: front facing gives 0, and
     * back facing gives 1 if at least two cameras exist, otherwise 0.
     */
    private fun resolveCameraIndex(facing: Int): Int {
        return if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            0
        } else {
            // Switch to the second camera only if there is more than one camera
            if (cameraHelper.getCameraCount() - 1 >= 1) {
                1
            } else {
                0
            }
        }
    }

    private fun stopCamera() {
        if (cameraHelper.getCameraCount() > 0) {
            cameraHelper.stop()
        }
    }

    /**
     * Sets the preview display orientation and the recorded rotation from the view's rotation and
     * the camera's facing and orientation, both computed by CameraController.
     */
    private fun bindCamera(camera: CameraApi) = camera.let { cam ->
        cam.setDisplayOrientation(
                CameraController.getCameraRotation(view.getCameraRotation(), cam.getCameraFacing(), cam.getCameraOrientation()))
        cam.setRotation(
                CameraController.getDisplayOrientation(view.getCameraRotation(), cam.getCameraOrientation()))
    }

    private fun setPaused(pause: Boolean) {
        if (cameraHelper.getCameraCount() > 0) {
            if (pause) {
                cameraHelper.pauseRecording()
            } else {
                cameraHelper.resumeRecording()
            }
        }
    }

    private fun startCamera(index: Int) {
        // A missing index shows the camera error, while a camera that exists but fails to start
        // shows the start error.
        if (cameraHelper.hasCamera(index)) {
            if (cameraHelper.start(index)) {
                cameraHelper.let {
                    // Orientation is set, then the pause state taken from view.isRecording, before
                    // the view attaches the camera.
                    bindCamera(it)
                    setPaused(view.isRecording())
                    view.attachCamera(it)
                }

                view.setRecording(false)
                view.setFlipVisibility(View.VISIBLE)
                // The controls only appear when there is more than one camera.
                view.setControlsVisibility(if (cameraHelper.getCameraCount() > 1) View.VISIBLE else View.GONE)
            } else {
                view.showError(mResources.startErrorTitle, mResources.startErrorMessage)
            }
        } else {
            view.showError(mResources.cameraErrorTitle, mResources.cameraErrorMessage)
        }
    }

    /**
     * Starts or stops a recording depending on whether recordingSubscription is set; with no
     * camera it does nothing.
     */
    fun toggleRecording() {
        if (cameraHelper.getCameraCount() > 0) {
            if (recordingSubscription == null) {
                val file = mFileManager.createVideoFile()
                // Without the audio permission, recording still starts, with recordAudio passed as
                // false.
                val recordAudio = permissionHelper.hasPermissions(Manifest.permission.RECORD_AUDIO)
                recordingSubscription = cameraHelper.startRecording(file, recordAudio,
                        videoParams, view.getCameraRotation())
                        .subscribe(
                                { result ->
                                    view.navigateToConfirmVideoActivity(result, mResources.videoTitle, mResources.videoDescription)
                                },
                                { error ->
                                    mLogger.report(error, "VideoCapturePresenter", "Failure starting recording")
                                    // Clearing here lets the next toggle start a new recording
                                    // instead of trying to stop the failed one.
                                    recordingSubscription = null
                                    view.showError(mResources.stopErrorTitle, mResources.stopErrorMessage)
                                    view.setRecording(false)
                                    view.setFlipVisibility(View.GONE)
                                    view.setControlsVisibility(View.GONE)
                                })
                        // A start that fails at once (Single.error) has run the error handler
                        // before this assignment, so its disposed subscription is not kept.
                        .takeUnless { it.isDisposed }

                view.setRecording(true)
                view.setControlsVisibility(View.GONE)
                view.showRecordingUi()
            } else {
                // Stop recording
                recordingSubscription?.dispose()
                // Cleared before stopRecording, so even if stopping throws, the next toggle starts
                // a fresh recording.
                recordingSubscription = null

                try {
                    val video = cameraHelper.stopRecording()
                    // This path passes only the file, so title and description take their null
                    // defaults.
                    view.navigateToConfirmVideoActivity(video)
                } catch (e: Exception) {
                    // Exceptions whose cause message is exactly "stop failed." are not reported
                    // but still show the error; a null cause yields null here and is reported.
                    if (e.cause?.message != "stop failed.") {
                        mLogger.report(e, "VideoCapturePresenter", "Failure stopping recording")
                    }
                    view.showError(mResources.stopErrorTitle, mResources.stopErrorMessage)
                    view.setRecording(false)
                    view.setFlipVisibility(View.GONE)
                    view.setControlsVisibility(View.GONE)
                }
            }
        }
    }

    fun togglePause() {
        // view.isRecording is treated as the current pause state, and its negation goes to both
        // the view and the camera.
        val pause = view.isRecording()

        view.setPaused(!pause)
        setPaused(!pause)
    }

    fun switchCamera() {
        if (recordingSubscription == null) {
            val facing = cameraHelper.getCameraFacing()
            cameraIndex = resolveCameraIndex(facing)

            // With CAMERA_FACING_BACK = 0 and CAMERA_FACING_FRONT = 1, facing back on a two-camera
            // device gives index 1, which differs from 0, so camera 1 starts; with one camera the
            // index stays 0, equals the facing, and nothing restarts.
            if (facing != cameraIndex) {
                startCamera(cameraIndex)
            }
        }
    }

    fun showThumbnail(thumbnail: File?) {
        thumbnail?.let {
            view.showThumbnail(it)
        }
    }

    // region Presenter lifecycle and Android lifecycle methods
    fun attachView(view: VideoCaptureView, cameraHelper: CameraApi, permissionHelper: PermissionHelper, videoParams: CameraApi.RecordingOptions) {
        // Connect the view and camera helper to the presenter
        this.view = view
        // Any other method called before this one throws UninitializedPropertyAccessException on
        // the lateinit fields.
        this.cameraHelper = cameraHelper

        this.permissionHelper = permissionHelper
        this.videoParams = videoParams

        // Initially always use the first camera
        cameraIndex = 0

        view.setPaused(false)
    }

    /**
     * Stops the camera, disposes of a pending recording and then resets the view.
     */
    fun release() {
        // Stop camera
        stopCamera()

        // Stop any pending recording
        recordingSubscription?.dispose()
        recordingSubscription = null

        // Release view
        view.resetView()
    }

    /**
     * Reuses cameraIndex, so a camera picked by switchCamera survives a restart.
     */
    fun restartCamera() {
        // Start camera
        startCamera(cameraIndex)
    }
    // endregion
}
