/*
 * Supplies preview dependencies. The logger is resolved from Koin under a lock on first access.
 * There is no layout resource, and the title, message, positive and negative label ids are fixed
 * and set when the object is built.
 */
package app.config

import org.koin.core.component.KoinComponent
import app.auth.support.ScrubbingLogger
import app.camera.ui.BasePreviewVideoActivity.PreviewDependencies
import app.resources2.ResourceIds

internal class ConfigHolder : KoinComponent, PreviewDependencies {
    private val configLazy: Lazy<ScrubbingLogger> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(ScrubbingLogger::class, null, null)
    }

    private val config by configLazy

    override val logger: ScrubbingLogger
        get() = config

    override val layoutResId: Int? = null

    override val titleRes = ResourceIds.p5uy_when_you_are
    override val messageRes = ResourceIds.caly_video_will_be
    override val positiveRes = ResourceIds.vsvw_okay
    override val negativeRes = ResourceIds.aqkt_cancel
}
