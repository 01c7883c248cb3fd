/*
 * Runs a video-capture screen whose camera logic lives in VideoCapturePresenter, with this
 * activity acting as its view. onCreate binds the four buttons to presenter calls and attaches the
 * view with a new CameraController and CameraPermissions. onPause releases the camera and onResume
 * restarts it. After recording, the presenter can open a preview screen built from the
 * "confirmIntent" extra, and the file that screen returns is passed back to the presenter. The
 * captured file goes to the caller as the "videoFile" extra with RESULT_OK, and shown dialogs are
 * tracked so that onStop can dismiss them.
 */
package app.camera.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.auth.support.ScrubbingLogger
import app.core.FileManager
import app.ui.CameraApi
import app.ui.CameraController
import app.ui.CameraPermissions
import app.ui.helpers.DialogOptions
import app.ui.helpers.setPositiveCallbackWithDialog
import app.util3.UiEventTracker
import app.videocapture.VideoCapturePresenter
import com.afollestad.materialdialogs.MaterialDialog
import java.io.File

/**
 * Subclasses supply the layout and the concrete views. A null layoutResId skips setContentView in
 * onCreate.
 */
abstract class BaseCameraActivity(
    private val layoutResId: Int?,
    resources: VideoCapturePresenter.VideoCaptureResources,
    fileManager: FileManager,
    private val mLogger: ScrubbingLogger,
    private val mVideoParams: CameraApi.RecordingOptions
) : AppCompatActivity(), VideoCapturePresenter.VideoCaptureView {

    /**
     * Unpacks a CameraDependencies bundle into the primary constructor's parameters.
     */
    constructor(deps: CameraDependencies) : this(
        deps.layoutResId,
        deps.resources,
        deps.fileManager,
        deps.logger,
        deps.videoParams
    )

    interface CameraDependencies {
        val logger: ScrubbingLogger
        val layoutResId: Int?
        val fileManager: FileManager
        val resources: VideoCapturePresenter.VideoCaptureResources
        val videoParams: CameraApi.RecordingOptions
    }

    /**
     * These views are first read in onCreate, after the layout is set, so subclass getters must
     * resolve by then.
     */
    protected abstract val backButton: ImageButton
    protected abstract val thumbnailView: ImageView
    protected abstract val previewContainer: FrameLayout
    protected abstract val captureButton: ImageButton
    protected abstract val toggleButton: ImageButton
    /**
     * When this is null, showError displays nothing and does not finish the activity.
     */
    protected abstract val dialogBuilder: MaterialDialog.Builder?
    protected open val dialogOptions: DialogOptions?
        get() = null


    /**
     * Registration happens in a field initializer because the Activity Result API requires it
     * before the activity is started. The callback reads presenter only when a result arrives,
     * which is after construction. A cancelled or file-less result reaches the presenter as null.
     */
    private val confirmLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        presenter.showThumbnail(BasePreviewVideoActivity.getResultFile(result.resultCode, result.data))
    }

    private val presenter: VideoCapturePresenter =
        VideoCapturePresenter(resources, fileManager, mLogger)
    /**
     * Dialogs currently on screen, which onStop dismisses and clears.
     */
    private val dialogs = ArrayList<MaterialDialog>()
    private val pendingDialogs = ArrayList<DialogAction>()

    override fun setRecording(isRecording: Boolean) {
        captureButton.isSelected = isRecording
    }

    override fun setFlipVisibility(visibility: Int) {
        captureButton.visibility = visibility
    }

    override fun resetView() {
        // Releases the orientation lock applied by showRecordingUi.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Returns one of the Surface.ROTATION_* constants for the current display.
     */
    override fun getCameraRotation(): Int = windowManager.defaultDisplay.rotation

    override fun showError(title: String, message: String) {
        val builder = dialogBuilder
        dialogOptions
        // Without a builder the error is not shown and the activity stays open.
        if (builder != null) {
            val dialog = builder.title(title)
                    .content(message)
                    .cancelable(true)
                    .dismissListener { finish() }
                    .positiveText(android.R.string.ok)
                    .setPositiveCallbackWithDialog {
                        finish()
                    }
                    .show()
            dialogs.add(dialog)
        }
    }

    override fun showThumbnail(videoFile: File?) {
        val data = Intent()
        data.putExtra("videoFile", videoFile)
        // Uses the same key that BasePreviewVideoActivity.getResultFile reads, so callers can pass
        // this result to getResultFile.
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun setPaused(isVideoPaused: Boolean) {
        toggleButton.isSelected = isVideoPaused
    }

    override fun navigateToConfirmVideoActivity(videoFile: File, warningTitle: String?, warningMessage: String?) {
        // Requires the extra added by createIntent. If it is absent, the !! throws
        // NullPointerException.
        val parcelableExtra = intent.getParcelableExtra<Intent>("confirmIntent")!!
        // Marks the preview as new so that it offers its share button, and passes along the file
        // and any warning text.
        val intent = BasePreviewVideoActivity.createIntent(parcelableExtra, true, videoFile, null, warningTitle, warningMessage)
        confirmLauncher.launch(intent)
    }

    override fun isRecording(): Boolean = toggleButton.isSelected

    override fun showRecordingUi() {
        // Locks the current orientation while recording is under way.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    override fun attachCamera(cameraHelper: CameraApi) {
        cameraHelper.showPreview(previewContainer)
    }

    override fun setControlsVisibility(visibility: Int) {
        thumbnailView.visibility = visibility
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        layoutResId?.let { setContentView(it) }

        backButton.setOnClickListener { view ->
            UiEventTracker.onViewClicked(view)
            onBackPressedDispatcher.onBackPressed()
        }

        thumbnailView.setOnClickListener { view ->
            UiEventTracker.onViewClicked(view)
            beginRecording()
        }

        toggleButton.setOnClickListener { view ->
            UiEventTracker.onViewClicked(view)
            toggleCamera()
        }

        captureButton.setOnClickListener { view ->
            UiEventTracker.onViewClicked(view)
            finishRecording()
        }

        val cameraController = CameraController(mLogger)
        val cameraPermissions = CameraPermissions(this)
        // Attaching happens last, once every button listener is in place.
        presenter.attachView(this, cameraController, cameraPermissions, mVideoParams)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume: the camera is released whenever the activity leaves the foreground
        // and restarted when it returns.
        presenter.release()
    }

    override fun onResume() {
        super.onResume()
        presenter.restartCamera()
    }

    override fun onStop() {
        super.onStop()
        dialogs.forEach {
            // Clears the listener before dismissing, so the showError dismiss listener does not
            // call finish during cleanup.
            it.setOnDismissListener(null)
            it.dismiss()
        }
        dialogs.clear()
        pendingDialogs.forEach(DialogAction::retry)
        pendingDialogs.clear()
    }

    companion object {
        fun createIntent(
            captureIntent: Intent,
            confirmIntent: Intent,
        ): Intent {
            // Modifies and returns the same captureIntent instance rather than a copy.
            captureIntent.putExtra("confirmIntent", confirmIntent)
            return captureIntent
        }

        fun getResultFile(resultCode: Int, data: Intent?): File? {
            // Delegates because both activities return the file under the same "videoFile" key.
            return BasePreviewVideoActivity.getResultFile(resultCode, data)
        }
    }

    private fun beginRecording() {
        presenter.switchCamera()
    }

    private fun finishRecording() {
        presenter.toggleRecording()
    }

    private fun toggleCamera() {
        presenter.togglePause()
    }
}
