/*
 * Drives VideoCapturePresenter through toggleRecording, with dynamic-proxy fakes for the camera,
 * file manager, permission helper and recording options. The camera and view fakes write what
 * reaches them as strings into seen. The microphone permission always reads as refused, so each
 * recording is expected to start with audio=false. stopFails and startFails switch the camera fake
 * to failing and must be set before the toggles they should affect; the expected lists fix the
 * exact order of view calls.
 */
package app.videocapture

import app.auth.support.Redactor
import app.auth.support.ScrubbingLogger
import app.core.FileManager
import app.ui.CameraApi
import app.ui.PermissionHelper
import io.reactivex.rxjava3.core.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.lang.reflect.Proxy

/** Recording a video to attach (VideoCaptureActivity): the record/stop toggle. */
class VideoCapturePresenterTest {

    private val clip = File("clip.mp4")
    private val seen = mutableListOf<String>()
    private var stopFails = false
    private var startFails = false

    /**
     * Builds a java.lang.reflect.Proxy for one interface and hands answer the method name and
     * arguments, or an empty array when the call has none. Unhandled methods return null, so any
     * method the presenter calls whose return type is primitive must be answered explicitly.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> fake(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, method, args -> answer(method.name, args ?: arrayOf()) } as T

    /**
     * A successful startRecording returns Single.never, so recording only ends when the presenter
     * calls stopRecording; args[1] is written out as the audio flag, and a failing stop throws a
     * RuntimeException wrapping an IllegalStateException.
     */
    private val camera = fake(CameraApi::class.java) { name, args ->
        when (name) {
            "getCameraCount" -> 1
            "startRecording" -> { seen += "record(audio=${args[1]})"; if (startFails) Single.error<File>(IllegalStateException("no recorder")) else Single.never<File>() }
            "stopRecording" -> if (stopFails) throw RuntimeException("stop", IllegalStateException("stop failed.")) else clip
            else -> null
        }
    }
    /**
     * createVideoFile always returns the same clip, so the hand-off can be matched by the name
     * clip.mp4.
     */
    private val files = fake(FileManager::class.java) { name, _ -> if (name == "createVideoFile") clip else null }
    /**
     * hasPermissions answers false, so the microphone counts as denied.
     */
    private val microphoneDenied = fake(PermissionHelper::class.java) { name, _ -> if (name == "hasPermissions") false else null }
    /**
     * Every RecordingOptions method answers 0.
     */
    private val options = fake(CameraApi.RecordingOptions::class.java) { _, _ -> 0 }
    /**
     * The redactor fake answers each call with its first argument, or null when there is none.
     */
    private val logger = ScrubbingLogger(fake(Redactor::class.java) { _, args -> args.firstOrNull() }, null)

    /**
     * Fixed strings let the view fake's error entries show which title the presenter chose.
     */
    private val strings = object : VideoCapturePresenter.VideoCaptureResources {
        override val cameraErrorTitle = "Camera error"
        override val cameraErrorMessage = "No camera"
        override val startErrorTitle = "Failed to start"
        override val startErrorMessage = "Could not start"
        override val stopErrorTitle = "Recording error"
        override val stopErrorMessage = "Could not stop"
        override val videoTitle = "Record video"
        override val videoDescription = "Up to a minute"
    }

    /**
     * Only setRecording, showError, showRecordingUi and navigateToConfirmVideoActivity write to
     * seen; isRecording always answers false.
     */
    private val view = object : VideoCapturePresenter.VideoCaptureView {
        override fun setRecording(recording: Boolean) { seen += "recording=$recording" }
        override fun setFlipVisibility(visibility: Int) {}
        override fun resetView() {}
        override fun getCameraRotation(): Int = 0
        override fun showError(title: String, message: String) { seen += "error:$title" }
        override fun showThumbnail(thumbnail: File?) {}
        override fun setPaused(pause: Boolean) {}
        override fun attachCamera(camera: CameraApi) {}
        override fun setControlsVisibility(visibility: Int) {}
        override fun showRecordingUi() { seen += "locked" }
        override fun isRecording(): Boolean = false
        override fun navigateToConfirmVideoActivity(file: File, videoTitle: String?, videoDescription: String?) {
            seen += "confirm:${file.name}"
        }
    }

    /**
     * Each test gets a fresh presenter, attached to the fakes before any toggle.
     */
    private fun presenter() = VideoCapturePresenter(strings, files, logger).also {
        it.attachView(view, camera, microphoneDenied, options)
    }

    @Test
    fun withoutTheMicrophoneTheClipIsRecordedSilentlyAndStoppingHandsItToTheConfirmScreen() {
        val presenter = presenter()
        presenter.toggleRecording()
        presenter.toggleRecording()
        assertEquals(listOf("record(audio=false)", "recording=true", "locked", "confirm:clip.mp4"), seen)
    }

    @Test
    fun aFailedStopShowsTheStopErrorAndTheNextToggleRecordsAgain() {
        stopFails = true
        val presenter = presenter()
        presenter.toggleRecording()
        presenter.toggleRecording()
        presenter.toggleRecording()
        // After the failed stop, the view is reset with recording=false, and the third toggle
        // starts a new recording with the same three entries as the first.
        assertEquals(
            listOf("record(audio=false)", "recording=true", "locked", "error:Recording error", "recording=false",
                "record(audio=false)", "recording=true", "locked"),
            seen
        )
    }

    @Test
    fun aFailedStartShowsTheErrorAndTheNextToggleRecordsAgain() {
        startFails = true
        val presenter = presenter()
        presenter.toggleRecording()
        // Cleared between the toggles, so only the first start fails.
        startFails = false
        presenter.toggleRecording()
        // The filter keeps only camera starts, errors and hand-offs; the failed start is expected
        // to show the "Recording error" title.
        assertEquals(listOf("record(audio=false)", "error:Recording error", "record(audio=false)"),
            seen.filter { it.startsWith("record(") || it.startsWith("error:") || it.startsWith("confirm:") })
    }
}
