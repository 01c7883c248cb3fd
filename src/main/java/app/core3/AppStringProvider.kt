/*
 * Supplies the strings and file manager that ReorderPagesActivity.Dependencies asks for. The
 * Context and FileStore are looked up in Koin on first use, each behind a synchronized lazy, so
 * one instance is resolved and then reused. Each string getter calls getString again on every read
 * and stores nothing.
 */
package app.core3

import org.koin.core.component.KoinComponent
import android.content.Context
import app.core.FileManager as FileStore
import app.media.ReorderPagesActivity
import app.resources2.ResourceIds

class AppStringProvider : KoinComponent, ReorderPagesActivity.Dependencies {
    private val context: Context by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<Context>(Context::class, null, null)
    }
    override val documentName: String
        get() = context.getString(ResourceIds.document_name)
    override val errorMessage: String
        get() = context.getString(ResourceIds.error_message)
    /**
     * Forwards to the lazy settings property declared below, so the first read of fileManager
     * triggers the Koin lookup.
     */
    override val fileManager: FileStore
        get() = settings
    override val layoutResId: Nothing?
        get() = null
    override val saveTitle: String
        get() = context.getString(ResourceIds.save_title)
    override val savingMessage: String
        get() = context.getString(ResourceIds.saving_message)

    private val settings: FileStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<FileStore>(FileStore::class, null, null)
    }
}
