/*
 * Supplies the confirm-photo presenter's paths and the image caption screen's dependencies from
 * one object, pulling each collaborator out of Koin the first time a getter needs it. Each
 * interface getter maps straight to one resolved object or to a string resource read through the
 * resolved Context. The synchronized lazies make concurrent first calls resolve each dependency
 * only once.
 */
package com.almedor.resident.activity.photo

import android.content.Context
import app.auth.support.ScrubbingLogger
import app.core.FileManager
import app.core.ImageProcessor2
import app.photo.ConfirmPhotoPresenter
import app.preview.ImageCaptionActivity
import app.resources2.ResourceIds

internal class PhotoKoinComponent : org.koin.core.component.KoinComponent, ConfirmPhotoPresenter.ConfirmPhotoPaths, ImageCaptionActivity.Dependencies {
    // Dependencies are resolved lazily from the root scope of the dependency container.
    private val repository: ScrubbingLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // The two nulls are the qualifier and the parameters, so the unqualified default
        // definition for the type is returned.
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

    override fun getImageLoader(): ScrubbingLogger =
        repository

    override fun getLayoutRes(): Int? =
        null
    override fun getResultHandler(): FileManager =
        controller
    override fun getRouter(): ImageProcessor2 =
        service
    /**
     * Returns this same instance, so the object acts as its own factory.
     */
    override fun getPresenterFactory(): PhotoKoinComponent =
        this
    /**
     * Strings are looked up on each call, not cached.
     */
    override fun getErrorTitle(): String =
        context.getString(ResourceIds.confirmPhotoTitle)
    override fun getErrorMessage(): String =
        context.getString(ResourceIds.confirmPhotoSubtitle)
    override fun getTooLargeMessage(): String =
        context.getString(ResourceIds.confirmPhotoAction)
}
