/*
 * Supplies presenter dependencies from Koin. The page size is fixed at 20, and the response parser
 * is adapted with an optional retry limit. Building responseParser and settings reads the injected
 * parser, so that lookup runs when the module is constructed. The IO and UI schedulers are looked
 * up by name only on first access.
 */
package app.api

import app.auth.support.ErrorParser
import app.auth.support.ResponseParser
import app.batchupload.BasePresenter
import app.network.adaptResponseParser
import io.reactivex.rxjava3.core.Scheduler
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named

class TasksModule(maxRetries: Int? = null) : BasePresenter.Dependencies, KoinComponent {
    private val responseParserLazy = lazy<ResponseParser> {
        getKoin().get()
    }
    private val injectedResponseParser get() = responseParserLazy.value

    override val pageSize = 20
    /**
     * A null maxRetries is passed through to adaptResponseParser unchanged.
     */
    override val responseParser: ResponseParser =
        adaptResponseParser(injectedResponseParser, maxRetries)
    override val settings: ErrorParser = injectedResponseParser.errorParser

    private val ioSchedulerLazy = lazy {
        getKoin().get<Scheduler>(named("ioScheduler"))
    }
    override val ioScheduler: Scheduler
        get() = ioSchedulerLazy.value

    private val uiSchedulerLazy = lazy {
        getKoin().get<Scheduler>(named("uiScheduler"))
    }
    override val uiScheduler: Scheduler
        get() = uiSchedulerLazy.value
}
