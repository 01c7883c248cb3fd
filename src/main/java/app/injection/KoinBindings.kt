/*
 * Supplies the preview activity's dependencies. The logger and file manager come lazily from Koin
 * on first access, while the layout and dialog text values are fixed resource ids taken from
 * ResourceIds.
 */
package app.injection

import app.auth.support.ScrubbingLogger
import app.core.FileManager
import app.preview.AnnotationBaseActivity
import app.resources2.ResourceIds

class KoinBindings : AnnotationBaseActivity.AnnotationDependencies,
    org.koin.core.component.KoinComponent {
    /**
     * The synchronized lazy lookup resolves each service from Koin once, on first use, not when
     * the bindings are constructed.
     */
    override val logger: ScrubbingLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(ScrubbingLogger::class, null, null) as ScrubbingLogger
    }
    /**
     * Left null, so this binding supplies no layout id.
     */
    override val layoutRes: Int? = null
    override val fileManager: FileManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(FileManager::class, null, null) as FileManager
    }

    override val positiveTextRes: Int = ResourceIds.positiveText
    override val negativeTextRes: Int = ResourceIds.negativeText
    override val titleRes: Int = ResourceIds.title
    override val contentRes: Int = ResourceIds.content
    override val failureTitleRes: Int = ResourceIds.failureTitle
    override val loadingTextRes: Int = ResourceIds.loadingText
    override val failureContentRes: Int = ResourceIds.failureContent
    override val savingTextRes: Int = ResourceIds.savingText
}
