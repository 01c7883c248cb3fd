package app.viewmodels

import app.batchupload.UploadProgressSource
import app.branding.DisposableBag2
import app.events.ErrorEvent
import app.listmodels.ApiError
import app.listmodels.EmptyListViewModel
import app.listmodels.ListState
import app.listmodels.ListViewModel
import app.presenter.base.Controllable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * Base of the document list presenters (app.core2): the paged list of [documentsFlow] reaches the
 * screen as a [ListState] through [getStartSettings], and the failed requests of
 * [documentsProvider] as one-shot error events through [fetch].
 */
abstract class BaseViewModel : BaseListView(), StartableFetcher {

    private var dataSource: Controllable? = null
    private var state: ListState = EmptyListViewModel()
    private var errorWatch: Disposable? = null

    private val stateSubject = BehaviorSubject.create<ListState>()
    private val errorSubject = PublishSubject.create<ErrorEvent<ApiError>>()

    /** The model whose failed requests become error events. */
    abstract val documentsProvider: UploadProgressSource

    /** The paged list source; read again after [clearItems], so it may change with the settings. */
    abstract val documentsFlow: Controllable

    override fun getStartSettings(): Observable<ListState> = asStream(stateSubject)

    override fun fetch(): Observable<ErrorEvent<ApiError>> = asStream(errorSubject)

    fun disposables(): DisposableBag2 = disposables

    protected fun <T : Any> asObservable(subject: Subject<T>): Observable<T> = asStream(subject)

    /** Binds the list source once; after [clearItems] the next call binds a fresh one. */
    override fun onRefresh() {
        super<StartableFetcher>.onRefresh()
        if (dataSource == null) {
            val source = documentsFlow
            dataSource = source
            @Suppress("UNCHECKED_CAST")
            bindResults(source.pause() as Observable<List<Any>>)
        }
    }

    open fun bindResults(listStream: Observable<List<@JvmSuppressWildcards Any>>) {
        disposables.add(listStream.subscribe { items -> setState(ListViewModel(items)) })
    }

    open fun setState(state: ListState) {
        this.state = state
        stateSubject.onNext(state)
    }

    /** Loads the list again from its first page. */
    fun refresh() {
        dataSource?.stop()
        watchErrors()
    }

    /** Loads the page after the ones already shown. */
    fun loadNextPage() {
        dataSource?.cancel()
        watchErrors()
    }

    /**
     * Each request starts a new error stream on the model, so the errors are watched again after
     * every request (and the earlier stream let go).
     */
    private fun watchErrors() {
        errorWatch?.dispose()
        errorWatch = documentsProvider.getProgressFor(false)
            .subscribe { error -> onError(error as UploadProgressSource.UploadHandle) }
            .also { disposables.add(it) }
    }

    /** Drops the list source and its rows; the screen sees the empty list on the next [start]. */
    fun clearItems() {
        dataSource = null
        state = EmptyListViewModel()
    }

    /** Shows the list as loading until its rows arrive. */
    fun reloadItems() {
        setState(state.startLoading())
    }

    /** A list with no rows yet is loaded; the screen always gets the current list. */
    override fun start() {
        if (state.itemsNull) {
            refresh()
        }
        stateSubject.onNext(state)
    }

    private fun onError(error: UploadProgressSource.UploadHandle) {
        error.cancel()
        setState(state.stopLoading())
        ErrorEvent(error.request, errorSubject).send()
    }
}
