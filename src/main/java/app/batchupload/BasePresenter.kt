package app.batchupload

import app.auth.support.ErrorParser
import app.auth.support.ResponseParser
import app.presenter.base.BaseLoadModel
import app.presenter.base.ListLoader
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/**
 * Base of the data-layer presenters (models) in app.api: each is built from the shared
 * [Dependencies] that TasksModule supplies.
 */
abstract class BasePresenter(private val dependencies: Dependencies) : BaseAuthStateHolder(dependencies.settings) {
    /** What every model needs: page size, response parsing, error parsing and its schedulers. */
    interface Dependencies {
        val pageSize: Int
        val responseParser: ResponseParser
        val settings: ErrorParser
        val ioScheduler: Scheduler
        val uiScheduler: Scheduler
    }

    /**
     * One object fetched by [fetch] with the presenter's schedulers and parser; stop() (re)loads
     * it onto objectSubject, and its errors and progress go to the presenter.
     */
    open inner class SingleItemLoader(tag: String?, fetch: () -> Single<*>) : BaseLoadModel(
        dependencies.ioScheduler, dependencies.uiScheduler, this@BasePresenter, dependencies.responseParser, tag, fetch,
    )

    /**
     * A list fetched by [fetch] with the presenter's schedulers and parser: stop() (re)loads it
     * onto listSubject, which pause() hands out.
     */
    open inner class CollectionSection(tag: String?, fetch: () -> Single<*>) : ListLoader(
        dependencies.ioScheduler, dependencies.uiScheduler, this@BasePresenter, dependencies.responseParser, tag, fetch,
    )

    /** One section per key, made by [create] on the first get of that key and kept after. */
    inner class CachedSectionFactory<K, V>(private val create: (K) -> V) {
        private val sections = HashMap<K, V>()

        fun get(key: K): V = synchronized(sections) { sections.getOrPut(key) { create(key) } }
    }
}
