/*
 * Shows a video, from either a local File or a URL passed as intent extras, and lets the user hand
 * it back to the caller. createIntent writes the extras and onCreate reads them, loads the video
 * into the FullscreenVideoView and binds the back, share and play buttons. Share returns the file
 * or the URL with RESULT_OK, while getResultFile extracts only a file result. The "new" flag
 * decides whether share is offered and whether isReady shows a confirmation dialog. An optional
 * warning dialog appears at start, and onStop dismisses every tracked dialog.
 */
package app.camera.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.auth.support.ScrubbingLogger
import app.ui.Checkable
import app.ui.helpers.DialogOptions
import app.ui.helpers.setPositiveCallbackWithDialog
import app.ui.installBackHandler
import app.util3.UiEventTracker
import bg.devlabs.fullscreenvideoview.FullscreenVideoView
import com.afollestad.materialdialogs.MaterialDialog
import java.io.File

/**
 * Previews a video before returning it as the result.
 * Video is NOT playing by default, a play button overlays it on [FullscreenVideoView].
 * Starts either with a video file (saved on the device), or a url.
 */
abstract class BasePreviewVideoActivity(
    private val layoutResId: Int?,
    private val titleRes: Int,
    private val messageRes: Int,
    private val positiveRes: Int,
    private val negativeRes: Int,
    private val mLogger: ScrubbingLogger
) : AppCompatActivity(), Checkable {

    /**
     * Unpacks a PreviewDependencies bundle. The four string resources feed the confirmation dialog
     * in isReady.
     */
    protected constructor(dependencies: PreviewDependencies) : this(
        dependencies.layoutResId,
        dependencies.titleRes,
        dependencies.messageRes,
        dependencies.positiveRes,
        dependencies.negativeRes,
        dependencies.logger
    )

    /**
     * These views are read during onCreate, after the layout is set.
     */
    protected abstract val backButton: ImageButton
    protected abstract val shareButton: View
    protected abstract val playButton: View
    protected abstract val videoView: FullscreenVideoView

    /**
     * When this is null, both the confirmation dialog and the warning dialog are skipped.
     */
    protected abstract val dialogBuilder: MaterialDialog.Builder?
    protected open val dialogOptions: DialogOptions?
        get() = null

    interface PreviewDependencies {
        val logger: ScrubbingLogger
        val layoutResId: Int?
        @get:StringRes
        val titleRes: Int
        @get:StringRes
        val messageRes: Int
        @get:StringRes
        val positiveRes: Int
        @get:StringRes
        val negativeRes: Int
    }

    /**
     * Set from the "new" extra in onCreate, and stays false when that extra is absent.
     */
    private var newVideo: Boolean = false
    private val dialogs = ArrayList<MaterialDialog>()
    private val pendingDialogs = ArrayList<DialogAction>()


    /**
     * Returns the URL under "videoUrl", which getResultFile does not read, so callers using
     * getResultFile get null for a URL result.
     */
    fun returnVideoUrl(videoUrl: String) {
        val data = Intent()
        data.putExtra("videoUrl", videoUrl)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Returns true only when the video is new and a builder exists, after showing a confirmation
     * dialog whose positive button finishes the activity. In every other case it returns false and
     * shows nothing.
     */
    override fun isReady(): Boolean {
        if (newVideo) {
            val builder = dialogBuilder
            dialogOptions
            if (builder != null) {
                val dialog = builder
                        .title(titleRes)
                        .content(messageRes)
                        .positiveText(positiveRes)
                        .negativeText(negativeRes)
                        .setPositiveCallbackWithDialog {
                            finish()
                        }
                        .show()
                dialogs.add(dialog)
                return true
            }
        }
        return false
    }

    /**
     * Returns the file under the "videoFile" key that getResultFile reads.
     */
    fun returnVideoFile(videoFile: File) {
        val data = Intent()
        data.putExtra("videoFile", videoFile)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutResId?.let { setContentView(it) }

        installBackHandler(this)

        // The field's current value, false, serves as the default.
        newVideo = intent.getBooleanExtra("new", newVideo)
        // The as? cast gives null for a missing extra or a value of another type, which sends
        // control on to the URL branch.
        val videoFile = intent.getSerializableExtra("videoFile") as? File
        val videoUrl = intent.getStringExtra("videoUrl")

        // A file takes precedence when both extras are present.
        if (videoFile != null) {
            // If loading fails, the user gets a toast and the buttons are still bound, so the file
            // can be returned without having played.
            try {
                videoView.videoFile(videoFile)
            } catch (e: IllegalStateException) {
                mLogger.report(e, "PreviewVideoActivity", "IllegalStateException with videoFile")
                Toast.makeText(this, "Unable to play video at this time", Toast.LENGTH_SHORT).show()
            }


            backButton.setOnClickListener { view ->
                UiEventTracker.onViewClicked(view)
                onBackPressedDispatcher.onBackPressed()
            }

            shareButton.setOnClickListener { view ->
                UiEventTracker.onViewClicked(view)
                returnVideoFile(videoFile)
            }
        } else if (videoUrl != null) {
            try {
                videoView.videoUrl(videoUrl)
            } catch (e: IllegalStateException) {
                mLogger.report(e, "PreviewVideoActivity", "IllegalStateException with videoUrl")
                Toast.makeText(this, "Unable to play video at this time", Toast.LENGTH_SHORT).show()
            }

            backButton.setOnClickListener { view ->
                UiEventTracker.onViewClicked(view)
                onBackPressedDispatcher.onBackPressed()
            }

            shareButton.setOnClickListener { view ->
                UiEventTracker.onViewClicked(view)
                returnVideoUrl(videoUrl)
            }
        } else {
            // finish only schedules the close, so the setup below still runs in this case.
            finish()
        }

        playButton.setOnClickListener { view ->
            UiEventTracker.onViewClicked(view)
            // The play button is hidden before playback starts. It stays hidden even if starting
            // fails, in which case the error is only logged.
            playButton.visibility = View.GONE
            try {
                val player = videoView
                player.play()
                player.toggleFullscreen()
            } catch (throwable: Throwable) {
                mLogger.report(throwable, "PreviewVideoActivity", "Error starting playback")
            }
        }
        // Share is offered only for new videos, so a preview of an existing video cannot return a
        // result through it.
        shareButton.visibility = if (newVideo) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val warningTitle = intent.getStringExtra("warningTitle")
        // The warning dialog appears only when both the title and message extras are present and a
        // builder exists.
        if (warningTitle != null) {
            val warningMessage = intent.getStringExtra("warningMessage")
            if (warningMessage != null) {
                val builder = dialogBuilder
                dialogOptions
                if (builder != null) {
                    val dialog = builder.title(warningTitle)
                            .content(warningMessage)
                            .positiveText(android.R.string.ok)
                            .show()
                    dialogs.add(dialog)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Dismisses the dialogs shown here so that none stay open once the activity is no longer
        // visible.
        dialogs.forEach { it.dismiss() }
        dialogs.clear()
        pendingDialogs.forEach(DialogAction::retry)
        pendingDialogs.clear()
    }

    companion object {
        fun createIntent(
            previewIntent: Intent,
            isNew: Boolean,
            videoFile: File? = null,
            videoUrl: String? = null,
            warningTitle: String? = null,
            warningMessage: String? = null
        ): Intent {
            // Null values are still written as extras. onCreate treats a null videoFile or
            // videoUrl as absent.
            previewIntent.putExtra("new", isNew)
            // File is Serializable, so this call resolves to the Serializable putExtra overload,
            // which getSerializableExtra reads back.
            previewIntent.putExtra("videoFile", videoFile)
            previewIntent.putExtra("videoUrl", videoUrl)
            previewIntent.putExtra("warningTitle", warningTitle)
            previewIntent.putExtra("warningMessage", warningMessage)
            return previewIntent
        }

        /**
         * Example: RESULT_OK with a File under "videoFile" gives that file, while RESULT_CANCELED,
         * a null intent or a URL-only result gives null.
         */
        fun getResultFile(resultCode: Int, data: Intent?): File? =
            if (resultCode == Activity.RESULT_OK &&
                data?.getSerializableExtra("videoFile") is File
            ) {
                data.getSerializableExtra("videoFile") as File
            } else {
                null
            }
    }
}
