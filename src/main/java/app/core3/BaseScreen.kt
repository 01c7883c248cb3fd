/*
 * Provides FileSourceActivity with a single-source configuration through getters, backed by
 * components injected from Koin. Each label is looked up from the context on every call rather
 * than cached at construction.
 */
package app.core3

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import android.content.Context
import app.auth.support.ScrubbingLogger
import app.core.ActionLauncher
import app.core.FileManager
import app.media.FileSourceActivity
import app.resources2.ResourceIds
import app.resources2.StringIds

abstract class BaseScreen : FileSourceActivity.FileSourceConfig, KoinComponent {

    /**
     * Protected so that subclasses can resolve their own strings from the same injected context.
     */
    protected val context: Context by inject()
    private val store: FileManager by inject()
    private val preferences: ActionLauncher by inject()
    private val network: ScrubbingLogger by inject()

    override fun getFileProvider(): ScrubbingLogger = network
    override fun getPermissions(): Array<String>? = null
    override fun getLayoutId(): Int? = ResourceIds.contentLayout
    override fun getStorage(): FileManager = store
    override fun getHost(): ActionLauncher = preferences

    override fun getCameraLabel(): String = context.getString(StringIds.shareTitle)
    override fun getGalleryLabel(): String = context.getString(StringIds.savingTitle)
    override fun getCropLabel(): String = context.getString(StringIds.cancelLabel)
    override fun getTitle(): String = context.getString(StringIds.title)
    /**
     * Overridden members stay open in Kotlin, so a subclass of this abstract class can replace
     * this zero or the two false flags below.
     */
    override fun getMaxImages(): Int = 0
    override fun isCropEnabled(): Boolean = false
    override fun isRetakeEnabled(): Boolean = false
}
