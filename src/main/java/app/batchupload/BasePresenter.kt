package app.batchupload

import app.auth.support.ErrorParser
import app.auth.support.ResponseParser
import app.presenter.base.BaseLoadModel
import app.presenter.base.BaseSaveModel
import app.presenter.base.BaseSaveDeleteModel
import app.presenter.base.ListLoader
import app.presenter.base.ObjectSaver
import app.presenter.base.PagedLoader
import app.presenter.base.SaveModel
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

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

    /** An object loaded by [fetch] and saved by [save]; [onUpdated] gets what a save returns. */
    open inner class UpdatableLoader(tag: String?, fetch: () -> Single<*>, save: (Any?) -> Single<*>, onUpdated: (Any?) -> Unit) :
        BaseSaveModel(
            dependencies.ioScheduler, dependencies.uiScheduler, this@BasePresenter, dependencies.responseParser, tag, fetch, save, onUpdated,
        )

    /** A form sent by [onSubmitData] whose answer has no body; [onSubmitNext] runs on success. */
    open inner class FormModal(name: String?, onSubmitData: (Any?) -> Single<*>, onSubmitNext: () -> Unit) :
        SaveModel(dependencies.ioScheduler, dependencies.uiScheduler, this@BasePresenter, dependencies.responseParser, name, onSubmitData, onSubmitNext)

    /** An action sent by [onSubmit] whose answer body goes to [onPostSubmit] and to its result. */
    @Suppress("UNCHECKED_CAST")
    open inner class ActionModal(name: String?, onSubmit: (Any?) -> Single<*>, onPostSubmit: (Any?) -> Unit) : ObjectSaver(
        dependencies.ioScheduler, dependencies.uiScheduler, this@BasePresenter, dependencies.responseParser, name,
        { onSubmit(it) as Single<Response<Any>> }, onPostSubmit,
    )

    /**
     * A save of one item with nothing to load: [save] sends the item and [onUpdated] gets what the
     * save returns (an [ActionModal] whose functions take the item's own type).
     */
    @Suppress("UNCHECKED_CAST")
    open inner class Updater(tag: String?, save: (Nothing) -> Single<*>, onUpdated: (Nothing) -> Unit) :
        ActionModal(tag, save as (Any?) -> Single<*>, onUpdated as (Any?) -> Unit)

    /**
     * An object loaded by [fetch], saved by [save] and deleted by [delete]; [onUpdated] gets what
     * a save returns and [onDeleted] runs after a delete.
     */
    @Suppress("UNCHECKED_CAST")
    open inner class EditableItemLoader(
        tag: String?, fetch: () -> Single<*>, save: (Nothing) -> Single<*>, delete: () -> Single<*>,
        onUpdated: (Nothing) -> Unit, onDeleted: () -> Unit,
    ) : BaseSaveDeleteModel(
        dependencies.ioScheduler, dependencies.uiScheduler, this@BasePresenter, dependencies.responseParser, tag,
        fetch, save as (Any?) -> Single<*>, delete, onUpdated as (Any?) -> Unit, onDeleted,
    )

    /**
     * A list read page by page: [fetch] gets the offset, the page size and whether the page is
     * part of a paged read (the total count is then asked for).
     */
    open inner class PaginatedSection(tag: String?, private val fetch: (Int, Int, Boolean) -> Single<*>) :
        PagedLoader(dependencies.pageSize, dependencies.ioScheduler, dependencies.uiScheduler, this@BasePresenter, dependencies.responseParser, tag) {
        override fun createRequest(offset: Int, limit: Int, isPaged: Boolean): Single<*> = fetch(offset, limit, isPaged)
    }

    /** One section per key, made by [create] on the first get of that key and kept after. */
    inner class CachedSectionFactory<K, V>(private val create: (K) -> V) {
        private val sections = HashMap<K, V>()

        /** The section of the key last asked for (null before the first get). */
        var current: V? = null
            private set

        operator fun get(key: K): V = synchronized(sections) { sections.getOrPut(key) { create(key) }.also { current = it } }
    }
}
