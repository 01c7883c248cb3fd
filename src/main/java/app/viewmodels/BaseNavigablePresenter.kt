/*
 * Base presenter that runs a list screen through two BehaviorSubjects: one replays the latest
 * ListState and the other carries error events, read through getStartSettings and fetch. onRefresh
 * creates the subclass's data source on first use and binds its stream. Each list it emits is
 * wrapped in ListViewModel, passed through transformViewModel and published. refresh subscribes to
 * an error model, and each handle that model emits stops loading and posts an ErrorEvent.
 */
package app.viewmodels

import app.batchupload.UploadProgressSource
import app.events.ErrorEvent
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import app.listmodels.EmptyListViewModel
import app.listmodels.ListState
import app.listmodels.ListViewModel
import app.presenter.base.Controllable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

abstract class BaseNavigablePresenter : BaseListView(), StartableFetcher {

    private var dataSource: Controllable? = null
    private var viewModel: ListState = EmptyListViewModel()

    private val viewModelSubject = BehaviorSubject.create<ListState>()
    private val errorSubject = BehaviorSubject.create<Any>()

    override fun fetch(): Observable<Any> = asStream(errorSubject)
    override fun getStartSettings(): Observable<ListState> = asStream(viewModelSubject)

    fun closeDataSource() {
        dataSource?.cancel()
    }

    fun navigate(direction: SwipeDirection) {
        when (direction) {
            // A top swipe marks the state as loading and publishes it before refresh, so observers
            // see loading at once.
            SwipeDirection.TOP -> {
                viewModel = viewModel.startLoading()
                viewModelSubject.onNext(viewModel)
                refresh()
            }
            SwipeDirection.BOTTOM -> closeDataSource()
            else -> {}
        }
    }

    override fun onRefresh() {
        super<StartableFetcher>.onRefresh()

        // A new source is created only while the field is null. releaseDataSource clears it, so
        // the next onRefresh builds and binds a new one.
        if (dataSource == null) {
            dataSource = createDataSource()
            (dataSource?.pause() as Observable<List<Any>>?)?.let { dataStream ->
                bindListStream(dataStream)
            }
        }
    }

    fun refresh() {
        dataSource?.stop()
        showError(buildErrorModel())
    }

    protected fun handleError(errorContext: UploadProgressSource.UploadHandle) {
        errorContext.cancel()
        // The state with loading stopped is published before the ErrorEvent is sent, so a fetch
        // subscriber reading the latest value from getStartSettings already sees loading off.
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

    protected fun resetViewModel() {
        // Only the field changes and nothing is published, so observers keep the old state until
        // the next setViewModel or start.
        viewModel = EmptyListViewModel()
    }

    open fun bindListStream(listStream: Observable<List<Any>>) {

        disposables.add(listStream.subscribe { list ->
            setViewModel(transformViewModel(ListViewModel(list)))
        })
    }

    protected fun releaseDataSource() {
        dataSource = null
    }

    override fun start() {
        // A list with no rows yet is loaded (isComplete in the first commit's ListState).
        if (viewModel.itemsNull) {
            refresh()
        }
        viewModelSubject.onNext(viewModel)
    }

    abstract fun buildErrorModel(): UploadProgressSource
    abstract fun createDataSource(): Controllable?
    abstract fun transformViewModel(viewModel: ListState): ListState
}
