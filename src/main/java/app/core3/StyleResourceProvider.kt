/*
 * Supplies ScanPagesActivity.Dependencies with services, fixed integer values and localized
 * strings for the page scanning screen. The logger, file manager, image processor and
 * ActionLauncher each come from Koin through a synchronized lazy, so each is looked up once, on
 * the first call to its getter, and shared afterward. The integer values are computed once when
 * the provider is constructed. Every string property calls getString on each read.
 */
package app.core3

import org.koin.core.component.KoinComponent
import android.content.Context
import android.graphics.Color
import app.branding.BrandingTheme
import app.core.ActionLauncher
import app.core.FileManager as FileStore
import app.core.ImageProcessor2
import app.auth.support.ScrubbingLogger
import app.media.ScanPagesActivity
import app.resources2.DrawableIds
import app.resources2.ResourceIds

class StyleResourceProvider : KoinComponent, ScanPagesActivity.Dependencies {
    /**
     * Resolved on the first string read; all eight string getters share it.
     */
    private val context: Context by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<Context>(Context::class, null, null)
    }
    /**
     * Each getter only forwards to a backing property, so a service's Koin lookup happens when its
     * getter is first called, not at construction.
     */
    override fun getLogger(): ScrubbingLogger = loggerLazy
    override fun getFileManager(): FileStore = fileManagerLazy
    override fun getImageProcessor(): ImageProcessor2 = imageProcessorLazy
    override fun getAnalyticsManager(): ActionLauncher = analyticsManagerLazy
    override fun getPreviewHeight(): Int = previewHeight
    override fun getDisplayWidth(): Int = displayWidth
    override fun getDisplayHeight(): Int = displayHeight
    override fun getPreviewWidth(): Int = previewWidth
    override fun getOverlayColor(): Int = overlayColor
    override fun getLayoutResId(): Int? = layoutResId

    private val loggerLazy: ScrubbingLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ScrubbingLogger>(ScrubbingLogger::class, null, null)
    }
    private val fileManagerLazy: FileStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<FileStore>(FileStore::class, null, null)
    }
    private val imageProcessorLazy: ImageProcessor2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ImageProcessor2>(ImageProcessor2::class, null, null)
    }
    private val analyticsManagerLazy: ActionLauncher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ActionLauncher>(ActionLauncher::class, null, null)
    }
    /**
     * Plain fields, evaluated in declaration order when the object is created; BrandingTheme is
     * instantiated once here.
     */
    private val previewHeight: Int = DrawableIds.preview_height
    private val displayWidth: Int = Color.argb(0.5f, 0f, 0f, 0f)
    private val displayHeight: Int = BrandingTheme().brandColor
    private val previewWidth: Int = DrawableIds.preview_width
    private val overlayColor: Int = DrawableIds.overlay_color
    /**
     * Always null; getLayoutResId returns it as Int?.
     */
    private val layoutResId: Nothing?
        get() = null
    override val cameraErrorMessage: String
        get() = context.getString(ResourceIds.camera_error_message)
    override val scanErrorTitle: String
        get() = context.getString(ResourceIds.scan_error_title)
    override val cancelLabel: String
        get() = context.getString(ResourceIds.cancel_label)
    override val pageTitle: String
        get() = context.getString(ResourceIds.page_title)
    override val retryLabel: String
        get() = context.getString(ResourceIds.retry_label)
    override val cameraErrorTitle: String
        get() = context.getString(ResourceIds.camera_error_title)
    override val pageSubtitle: String
        get() = context.getString(ResourceIds.page_subtitle)
    override val scanErrorMessage: String
        get() = context.getString(ResourceIds.scan_error_message)
}
