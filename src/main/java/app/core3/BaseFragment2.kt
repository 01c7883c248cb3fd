/*
 * Supplies MultiFileSourceActivity with its multi-file dependencies, pulling the context, file
 * manager, launcher and logger from Koin. The four labels are read from the injected context
 * during construction, so Koin must be started before an instance is built.
 */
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
    override val fileManager: FileManager by inject()
    override val analyticsManager: ActionLauncher by inject()
    override val logger: ScrubbingLogger by inject()

    // Strings are resolved once, when the object is created
    override val permissionRationaleString: String = context.getString(StringIds.savingTitle)
    override val permissionDeniedString: String = context.getString(StringIds.shareTitle)
    override val takeMeToSettingsString: String = context.getString(StringIds.cancelLabel)
    override val cropperSaveTitle: String = context.getString(StringIds.title)

    override val contentLayoutId: Int? get() = ResourceIds.contentLayout

    override val fileCountLimit: Int get() = 12
    override val isAllowMultiple: Boolean get() = true

}
