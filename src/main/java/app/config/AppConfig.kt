/*
 * Supplies camera dependencies, video-capture text and recording limits from one object. The
 * context, file manager and logger are each fetched from Koin only on first use, under a lock. The
 * string getters then read their text through that context. The size and duration limits are fixed
 * numbers, and resources and videoParams both point back to this same instance.
 */
package app.config

import org.koin.core.component.KoinComponent
import android.content.Context
import app.auth.support.ScrubbingLogger
import app.camera.ui.BaseCameraActivity.CameraDependencies
import app.core.FileManager
import app.resources2.ResourceIds
import app.ui.CameraApi.RecordingOptions
import app.videocapture.VideoCapturePresenter.VideoCaptureResources
import java.util.concurrent.TimeUnit

class AppConfig : CameraDependencies, VideoCaptureResources, RecordingOptions, KoinComponent {
    /**
     * Resolved from Koin on the first read of context; the synchronized lazy makes concurrent
     * first reads share one lookup.
     */
    private val contextLazy: Lazy<Context> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(Context::class, null, null)
    }

    private val context by contextLazy

    private val storageLazy: Lazy<FileManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(FileManager::class, null, null)
    }

    private val storage by storageLazy

    private val configLazy: Lazy<ScrubbingLogger> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(ScrubbingLogger::class, null, null)
    }

    private val config by configLazy

    override val logger: ScrubbingLogger
        get() = config

    override val layoutResId: Int? = null

    override val fileManager: FileManager
        get() = storage

    /**
     * Each text getter looks its string up through the context on every read rather than caching
     * it.
     */
    override val startErrorTitle: String
        get() =
            context.getString(ResourceIds.eilq_failed_to_start)

    override val cameraErrorMessage: String
        get() =
            context.getString(ResourceIds.fnpg_a_camera_error)

    override val cameraErrorTitle: String
        get() =
            context.getString(ResourceIds.pyzx_camera_error)

    override val startErrorMessage: String
        get() =
            context.getString(ResourceIds.exwj_video_capture_failed)

    override val videoTitle: String
        get() =
            context.getString(ResourceIds.lttd_record_video)

    /**
     * The 1L is handed to the string's format placeholder.
     */
    override val videoDescription: String
        get() =
            context.getString(ResourceIds.bpat_this_can_take_up, 1L)

    override val stopErrorMessage: String
        get() =
            context.getString(ResourceIds.jckf_camera_error)

    override val stopErrorTitle: String
        get() =
            context.getString(ResourceIds.racy_recording_error)

    /**
     * One minute converted to milliseconds: 60 000, which fits an Int.
     */
    override fun getMaxDuration(): Int =
        TimeUnit.MINUTES.toMillis(1).toInt()

    /**
     * 10 * 1024 * 1024 = 10 485 760 bytes.
     */
    override fun getMaxFileSize(): Int =
        10 * 1024 * 1024

    /**
     * Together with getVideoWidth this gives a 320 by 240 frame.
     */
    override fun getVideoHeight(): Int =
        240

    override fun getVideoWidth(): Int =
        320

    /**
     * Both return this, so callers asking for resources or video parameters get the same object
     * that holds those values.
     */
    override val resources: AppConfig
        get() = this

    override val videoParams: AppConfig
        get() = this
}
