package app.core3

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import android.content.Context
import app.auth.support.ScrubbingLogger
import app.core.ActionLauncher
import app.core.FileManager
import app.media.MultiFileSourceActivity
import app.resources2.ResourceIds
import app.resources2.StringIds

abstract class BaseFragment2 : MultiFileSourceActivity.MultiFileSourceDependencies, KoinComponent {

    // Get dependencies from Koin
    protected val context: Context by inject()
    /**
     * Held as Lazy, so each lookup waits until its getter is first called, and later calls reuse
     * the same instance.
     */
    private val fileManager: Lazy<FileManager> = inject()
    private val analyticsManager: Lazy<ActionLauncher> = inject()
    private val logger: Lazy<ScrubbingLogger> = inject()

    // Strings are resolved once, when the object is created
    private val permissionRationaleString: String = context.getString(StringIds.savingTitle)
    private val permissionDeniedString: String = context.getString(StringIds.shareTitle)
    private val takeMeToSettingsString: String = context.getString(StringIds.cancelLabel)
    private val cropperSaveTitle: String = context.getString(StringIds.title)

    override fun getFileManager(): FileManager = fileManager.value
    override fun getAnalyticsManager(): ActionLauncher = analyticsManager.value
    override fun getLogger(): ScrubbingLogger = logger.value
    override fun getContentLayoutId(): Int? = ResourceIds.contentLayout

    override fun getFileCountLimit(): Int = 12
    override fun isAllowMultiple(): Boolean = true
    override fun getPermissionDeniedString(): String = permissionDeniedString
    override fun getPermissionRationaleString(): String = permissionRationaleString
    override fun getTakeMeToSettingsString(): String = takeMeToSettingsString
    override fun getCropperSaveTitle(): String = cropperSaveTitle

}
