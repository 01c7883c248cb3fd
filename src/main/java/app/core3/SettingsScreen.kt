/*
 * Implements PageEditorActivity.Dependencies by resolving the file manager and launcher from Koin
 * and mapping each editor title, message and label to a string resource. Every string is fetched
 * through the injected context on each call, and the two managers are resolved only when their
 * getters are first used.
 */
package app.core3

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import android.content.Context
import app.core.ActionLauncher
import app.core.FileManager
import app.media.PageEditorActivity
import app.resources2.ResourceIds
import app.resources2.StringIds

class SettingsScreen : KoinComponent, PageEditorActivity.Dependencies {

    private val context: Context by inject()
    /**
     * Kept as the raw Lazy so that the getter below resolves it through value on first access and
     * reuses that same instance afterwards.
     */
    private val fileManager: Lazy<FileManager> = inject()
    private val analyticsManager: Lazy<ActionLauncher> = inject()

    override fun getFileManager(): FileManager = fileManager.value
    override fun getAnalyticsManager(): ActionLauncher = analyticsManager.value
    override fun getLayoutResId(): Nothing? = null

    override fun getSavingTitle(): String = context.getString(ResourceIds.discardDialogPositive)

    override fun getSavedTitle(): String = context.getString(StringIds.savedTitle)
    override fun getDeleteTitle(): String = context.getString(StringIds.deleteTitle)
    override fun getShareTitle(): String = context.getString(StringIds.shareTitle)

    override fun getSaveFailedTitle(): String = context.getString(StringIds.saveFailedTitle)
    override fun getSaveErrorTitle(): String = context.getString(ResourceIds.scan_error_title)
    override fun getSaveErrorMessage(): String = context.getString(ResourceIds.scan_error_message)

    /**
     * errorCount is passed as the format argument for this resource, so the string is expected to
     * contain a matching placeholder.
     */
    override fun getErrorMessage(errorCount: Int): String = context.getString(StringIds.errorMessage, errorCount)
    override fun getErrorTitle(): String = context.getString(StringIds.errorTitle)

    override fun getNextLabel(): String = context.getString(StringIds.nextLabel)
    override fun getCancelLabel(): String = context.getString(StringIds.cancelLabel)
    override fun getOkButtonText(): String = context.getString(android.R.string.ok)
}
