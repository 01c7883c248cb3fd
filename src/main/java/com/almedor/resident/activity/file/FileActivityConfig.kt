/*
 * Supplies a media activity's view-model configuration using dependencies resolved through Koin: a
 * Context for string lookups, a file data source, a query object, an action launcher and a logger.
 * Each dependency is injected lazily with synchronized initialization, so the first access from
 * any thread resolves it and later accesses reuse that instance. Private getters alias the
 * injected fields, and the overridden methods hand them out as host, path resolver, storage and
 * media source. The title, labels and download folder are read from string resources, except the
 * eighth label, which comes from FileProviderAuthority.
 */
package com.almedor.resident.activity.file

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import android.content.Context
import app.api.PairQuery
import app.auth.support.ScrubbingLogger
import app.core.ActionLauncher
import app.core.FeatureFlagManager2
import app.core.FileDataSource
import app.media.MediaActivityBase
import app.resources2.FileProviderAuthority
import app.resources2.ResourceIds
import app.resources2.StringIds

class FileActivityConfig: KoinComponent, MediaActivityBase.ViewModelConfig {

    /**
     * Resolved on first use, so no getter that reads a string may run before Koin has started.
     */
    private val fileController by inject<Context>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val fileDataSource by inject<FileDataSource>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val fileStore by inject<PairQuery>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val fileNavigator by inject<ActionLauncher>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val fileController2 by inject<ScrubbingLogger>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val fileRequester by inject<FeatureFlagManager2>(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    /**
     * Returns the ActionLauncher through the navigator alias, so every call yields the same lazily
     * resolved instance.
     */
    override fun getHost() = this.navigator
    private val navigator get() = this.fileNavigator
    private val context get() = this.fileController
    private val dataSource get() = this.fileDataSource
    private val store get() = this.fileStore
    private val controller get() = this.fileController2
    override fun getPathResolver() = this.controller

    override fun getLayoutId(): Int? = StringIds.layoutId

    /**
     * Strings are looked up on every call rather than cached in a field.
     */
    override fun getTitle(): String = this.context.getString(ResourceIds.resourceId2132017602)
    override fun isCancelable(): Boolean = true

    override fun getFirstLabel(): String = this.context.getString(ResourceIds.resourceId2132018639)
    override fun getSecondLabel(): String = this.context.getString(ResourceIds.resourceId2132017603)
    override fun getThirdLabel(): String = this.context.getString(ResourceIds.resourceId2132017935)
    override fun getFourthLabel(): String = this.context.getString(ResourceIds.resourceId2132019156)
    override fun getFifthLabel(): String = this.context.getString(ResourceIds.resourceId2132017962)
    override fun getSixthLabel(): String = this.context.getString(ResourceIds.resourceId2132018638)
    override fun getSeventhLabel(): String = this.context.getString(ResourceIds.resourceId2132019153)
    /**
     * This is the only label that needs no Context, because its value comes from
     * FileProviderAuthority.component3().
     */
    override fun getEighthLabel(): String = FileProviderAuthority.component3()
    override fun getNinthLabel(): String = this.context.getString(ResourceIds.resourceId2132017714)

    override fun getStorage() = this.dataSource
    override fun getDownloadFolder(): String = this.context.getString(ResourceIds.resourceId2132017965)
    override fun getMediaSource() = this.store
}
