/*
 * Gives the photo capture presenter its strings and the camera crop screen its dependencies from
 * one object. Each of the four collaborators is fetched from Koin the first time it is used, and
 * the synchronized lazies keep concurrent first calls from resolving it twice. Provider and sink
 * getters hand back those resolved objects. Every text getter reads a resource through the
 * resolved Context at call time.
 */
package com.almedor.resident.activity.photo

import android.content.Context
import app.auth.support.ScrubbingLogger
import app.core.ActionLauncher
import app.core.FileManager
import app.photo.PhotoCapturePresenter
import app.preview.CameraCropActivity
import app.resources2.ResourceIds

class PhotoSourceKoinComponent : org.koin.core.component.KoinComponent, PhotoCapturePresenter.PhotoCaptureStrings, CameraCropActivity.Dependencies {
    // Dependencies are resolved lazily from the root scope of the dependency container.
    private val fileManager: FileManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(FileManager::class, null, null)
    }
    private val scrubbingLogger: ScrubbingLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(ScrubbingLogger::class, null, null)
    }
    private val actionLauncher: ActionLauncher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(ActionLauncher::class, null, null)
    }
    private val context: Context by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(Context::class, null, null)
    }

    /**
     * The Nothing? return type allows only null, so no layout id is ever given.
     */
    override fun layoutId(): Nothing? = null
    override fun provider(): FileManager = fileManager
    override fun storage(): ScrubbingLogger = scrubbingLogger
    override fun resultSink(): ActionLauncher = actionLauncher
    /**
     * Returns itself, so this object also serves as the session factory.
     */
    override fun sessionFactory(): PhotoSourceKoinComponent = this

    /**
     * Asking for the first string is what triggers resolving the Context from Koin.
     */
    override fun getNoCameraTitle(): String = context.getString(ResourceIds.photoSourceTitle)
    override fun getNoCameraMessage(): String = context.getString(ResourceIds.photoSourceMessage)
    override fun getStartFailedTitle(): String = context.getString(ResourceIds.photoSourcePositive)
    override fun getStartFailedMessage(): String = context.getString(ResourceIds.photoSourceNegative)
    override fun getUnknownErrorMessage(): String = context.getString(ResourceIds.photoSourceHelp)
    /**
     * Uses the general title resource, not one of the photo-source strings.
     */
    override fun cropTitle(): String = context.getString(ResourceIds.title)
}
