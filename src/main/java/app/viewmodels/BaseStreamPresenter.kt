/*
 * Runs the same list-presenter flow as BaseNavigablePresenter, over a Pausable source. State
 * changes go to a replaying BehaviorSubject read through getStartSettings. Error handles from the
 * model built by buildErrorModel end up as ErrorEvents on the subject behind fetch.
 */
package app.viewmodels

import app.batchupload.UploadProgressSource
import app.events.ErrorEvent
import app.listmodels.EmptyListViewModel
import app.listmodels.ListState
import app.listmodels.ListViewModel
import app.presenter.base.Pausable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal abstract class BaseStreamPresenter : BaseListView(), StartableFetcher {

    private var dataSource: Pausable? = null
    private var viewModel: ListState = EmptyListViewModel()

    private val viewModelSubject = BehaviorSubject.create<ListState>()
    private val errorSubject = BehaviorSubject.create<Any>()

    override fun getStartSettings(): Observable<ListState> = asStream(viewModelSubject)
    override fun fetch(): Observable<Any> = asStream(errorSubject)

    override fun onRefresh() {
        super<StartableFetcher>.onRefresh()

        // dataSource is private and set only here, so createDataSource runs again only while
        // earlier calls have returned null.
        if (dataSource == null) {
            dataSource = createDataSource()
            (dataSource?.pause() as Observable<List<Any>>?)?.let { dataStream ->
                bindListStream(dataStream)
            }
        }
    }

    fun refresh() {
        dataSource?.stop()
        // Each call stops the current source and subscribes to a newly built error model. Every
        // such subscription is added to disposables, so repeated refreshes keep adding more.
        showError(buildErrorModel())
    }

    protected fun handleError(errorContext: UploadProgressSource.UploadHandle) {
        errorContext.cancel()
        viewModel = viewModel.stopLoading()
        viewModelSubject.onNext(viewModel)
        ErrorEvent(errorContext.request, errorSubject).send()
    }

    open fun setViewModel(viewModel: ListState) {
        this.viewModel = viewModel
        viewModelSubject.onNext(this.viewModel)
    }

    open fun showError(errorModel: UploadProgressSource) {
        disposables.add(
            errorModel
                .getProgressFor(false)
                .subscribe { errorContext: Any ->
                    handleError(errorContext as UploadProgressSource.UploadHandle)
                },
        )
    }

    open fun bindListStream(listStream: Observable<List<Any>>) {
        // Each list that arrives replaces the whole state instead of merging into it, after
        // transformViewModel lets the subclass adjust it.
        disposables.add(listStream.subscribe { list ->
            setViewModel(transformViewModel(ListViewModel(list)))
        })
    }

    override fun start() {
        // A list with no rows yet (isComplete in the first commit's ListState) triggers refresh
        // first, and start always ends by handing the current viewModel to viewModelSubject.
        if (viewModel.itemsNull) {
            refresh()
        }
        viewModelSubject.onNext(viewModel)
    }

    abstract fun createDataSource(): Pausable?
    abstract fun buildErrorModel(): UploadProgressSource
    abstract fun transformViewModel(viewModel: ListState): ListState
}
