package com.almedor.resident.activity.photo

import android.content.Context
import app.auth.support.ScrubbingLogger
import app.core.ActionLauncher
import app.core.FileManager
import app.photo.PhotoCapturePresenter
import app.preview.CameraCropActivity
import app.resources2.ResourceIds

/**
 * Serves as all three dependency interfaces from one object; self returns this same instance.
 */
private class PhotoSourceKoinComponent : org.koin.core.component.KoinComponent, PhotoCapturePresenter.PhotoCaptureStrings, CameraCropActivity.Dependencies {
    // Dependencies are resolved lazily from the root scope of the dependency container.
    private val fileManager: FileManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // The lookup runs on first access only; SYNCHRONIZED keeps concurrent first reads from
        // resolving twice.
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
     * Always null; the type is Nothing?, so null is the only possible value.
     */
    override val none: Nothing?
        get() = null
    override val controller: FileManager
        get() = fileManager
    override val repository: ScrubbingLogger
        get() = scrubbingLogger
    override val service: ActionLauncher
        get() = actionLauncher
    override val self: PhotoSourceKoinComponent
        get() = this

    /**
     * Each label is read from the context on every access, with no caching.
     */
    override val title: String
        get() = context.getString(ResourceIds.photoSourceTitle)
    override val message: String
        get() = context.getString(ResourceIds.photoSourceMessage)
    override val positiveLabel: String
        get() = context.getString(ResourceIds.photoSourcePositive)
    override val negativeLabel: String
        get() = context.getString(ResourceIds.photoSourceNegative)
    override val helpText: String
        get() = context.getString(ResourceIds.photoSourceHelp)
}
