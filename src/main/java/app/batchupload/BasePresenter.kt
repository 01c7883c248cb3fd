package app.batchupload

import app.auth.support.ErrorParser
import app.auth.support.ResponseParser
import io.reactivex.rxjava3.core.Scheduler

/**
 * Base of the data-layer presenters (models) in app.api: each is built from the shared
 * [Dependencies] that TasksModule supplies.
 */
abstract class BasePresenter(dependencies: Dependencies) : BaseAuthStateHolder(dependencies.settings) {
    /** What every model needs: page size, response parsing, error parsing and its schedulers. */
    interface Dependencies {
        val pageSize: Int
        val responseParser: ResponseParser
        val settings: ErrorParser
        val ioScheduler: Scheduler
        val uiScheduler: Scheduler
    }
}
