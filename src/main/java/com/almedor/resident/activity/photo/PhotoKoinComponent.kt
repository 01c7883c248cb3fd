package com.almedor.resident.activity.photo

import android.content.Context
import app.auth.support.ScrubbingLogger
import app.core.FileManager
import app.core.ImageProcessor2
import app.photo.ConfirmPhotoPresenter
import app.preview.ImageCaptionActivity
import app.resources2.ResourceIds

/**
 * One instance serves as all three dependency interfaces; presenterFactory hands back this same
 * object.
 */
private class PhotoKoinComponent : org.koin.core.component.KoinComponent, ConfirmPhotoPresenter.ConfirmPhotoPaths, ImageCaptionActivity.Dependencies {
    // Dependencies are resolved lazily from the root scope of the dependency container.
    private val repository: ScrubbingLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // SYNCHRONIZED ensures each lookup runs at most once, even if first accessed from several
        // threads.
        getKoin().get(ScrubbingLogger::class, null, null)
    }
    private val service: ImageProcessor2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(ImageProcessor2::class, null, null)
    }
    private val controller: FileManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(FileManager::class, null, null)
    }
    private val context: Context by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(Context::class, null, null)
    }

    override val imageLoader: ScrubbingLogger
        get() = repository

    override val emptyValue: Nothing?
        get() = null
    override val resultHandler: FileManager
        get() = controller
    override val router: ImageProcessor2
        get() = service
    override val presenterFactory: PhotoKoinComponent
        get() = this
    /**
     * Strings are fetched from the context on every read rather than cached, so each access
     * performs a resource lookup.
     */
    override val title: String
        get() = context.getString(ResourceIds.confirmPhotoTitle)
    override val subtitle: String
        get() = context.getString(ResourceIds.confirmPhotoSubtitle)
    override val actionLabel: String
        get() = context.getString(ResourceIds.confirmPhotoAction)
}
