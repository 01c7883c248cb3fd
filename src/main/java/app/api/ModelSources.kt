package app.api

import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.presenter.base.BaseDeleteModel
import app.presenter.base.BaseLoadModel
import app.presenter.base.BaseSaveDeleteModel
import app.presenter.base.ListLoader
import app.presenter.base.ObjectSaver
import app.presenter.base.PagedLoader
import app.presenter.base.Pausable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

/*
 * The presenter/base loaders and savers under the parameter names PaymentsModel passes them by
 * (ioScheduler, uiScheduler, errorHandler, responseParser, tag, fetchSource, ...). Each only hands
 * its arguments on; the loading and saving is the base class's.
 */

/** A list (or paged list) whose first page can be fetched again: reload() starts the fetch anew. */
interface ReloadableList : Pausable {
    fun reload()
}

/** ListLoader whose list arrives typed. */
open class TypedListLoader<T>(
    ioScheduler: Scheduler,
    uiScheduler: Scheduler,
    errorHandler: BaseAuthStateHolder,
    responseParser: ResponseParser,
    tag: String?,
    fetchSource: () -> Single<*>
) : ListLoader(ioScheduler, uiScheduler, errorHandler, responseParser, tag, fetchSource), ReloadableList {

    @Suppress("UNCHECKED_CAST")
    override fun pause(): Observable<MutableList<T>> = super.pause().map { it as MutableList<T> }

    override fun reload() = stop()
}

/** PagedLoader: createRequest gets the offset of the page and the page size as limit. */
abstract class OffsetPagedLoader(
    pageSize: Int,
    ioScheduler: Scheduler,
    uiScheduler: Scheduler,
    errorHandler: BaseAuthStateHolder,
    responseParser: ResponseParser,
    tag: String?
) : PagedLoader(pageSize, ioScheduler, uiScheduler, errorHandler, responseParser, tag), ReloadableList {

    override fun reload() = stop()
}

open class ObjectLoader(
    ioScheduler: Scheduler,
    uiScheduler: Scheduler,
    errorHandler: BaseAuthStateHolder,
    responseParser: ResponseParser,
    tag: String?,
    fetchSource: () -> Single<*>
) : BaseLoadModel(ioScheduler, uiScheduler, errorHandler, responseParser, tag, fetchSource)

abstract class DeletableObjectLoader(
    ioScheduler: Scheduler,
    uiScheduler: Scheduler,
    errorHandler: BaseAuthStateHolder,
    responseParser: ResponseParser,
    tag: String?,
    fetchSource: () -> Single<*>,
    deleteSource: () -> Single<*>
) : BaseDeleteModel(ioScheduler, uiScheduler, errorHandler, responseParser, tag, fetchSource, deleteSource)

abstract class EditableObjectLoader(
    ioScheduler: Scheduler,
    uiScheduler: Scheduler,
    errorHandler: BaseAuthStateHolder,
    responseParser: ResponseParser,
    tag: String?,
    fetchSource: () -> Single<*>,
    saveSource: (Any?) -> Single<*>,
    deleteSource: () -> Single<*>,
    onSaved: (Any?) -> Unit,
    onDeleted: () -> Unit
) : BaseSaveDeleteModel(
    ioScheduler, uiScheduler, errorHandler, responseParser, tag,
    fetchSource, saveSource, deleteSource, onSaved, onDeleted
)

/** An ObjectSaver whose save takes the request type of [fetchSource]. */
@Suppress("UNCHECKED_CAST")
fun <T> ObjectSaver(
    ioScheduler: Scheduler,
    uiScheduler: Scheduler,
    errorHandler: BaseAuthStateHolder,
    responseParser: ResponseParser,
    tag: String?,
    fetchSource: (T) -> Single<*>,
    onSuccess: (Any?) -> Unit
): ObjectSaver = app.presenter.base.ObjectSaver(
    ioScheduler, uiScheduler, errorHandler, responseParser, tag,
    { fetchSource(it as T) as Single<Response<Any>> },
    onSuccess
)
