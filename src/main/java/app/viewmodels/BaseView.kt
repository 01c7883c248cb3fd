package app.viewmodels

import android.view.View
import app.batchupload.UploadProgressSource
import app.branding.DisposableBag
import app.branding.DisposableBag2
import app.listmodels.ApiError
import events.ErrorEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * Base of the form presenters that send one request at a time: while it runs the screen shows a
 * progress indicator in place of the form, and the request's errors reach the screen as one-shot
 * events.
 */
abstract class BaseView : BaseListView() {

    private val progressSubject = BehaviorSubject.createDefault(false)
    private val requestBag = DisposableBag()

    /** Where the presenter's error events go; the screen reads them from [fetch]. */
    protected val eventSource: Subject<ErrorEvent<ApiError>> = PublishSubject.create()

    /** The error events, one per failed request (ValueFetcher's fetch for the form screens). */
    open fun fetch(): Observable<ErrorEvent<ApiError>> = asStream(eventSource)

    /** View visibility of the progress indicator: VISIBLE while a request runs. */
    open fun getSettingsSource(): Observable<Int> =
        asStream(progressSubject).map { if (it) View.VISIBLE else View.GONE }

    /** View visibility of the form: hidden while a request runs. */
    val formVisibility: Observable<Int> =
        asStream(progressSubject).map { if (it) View.GONE else View.VISIBLE }

    protected var progressVisible: Boolean
        get() = progressSubject.value == true
        set(value) = showProgress(value)

    open fun showProgress(show: Boolean) {
        progressSubject.onNext(show)
    }

    /** The bag of the current request: emptied first, so an earlier request's subscriptions go. */
    protected fun createBag(): DisposableBag2 {
        requestBag.clear()
        return requestBag
    }

    private var modelErrors: Disposable? = null

    /**
     * Listens to the model's errors of the current request, in its bag: an earlier request's error
     * listener goes, the status subscriptions the presenter put in the bag stay.
     */
    protected fun notifyModel(model: UploadProgressSource) {
        modelErrors?.dispose()
        modelErrors = subscribeToErrors(model.getProgressFor(false)).also { requestBag.add(it) }
    }

    /** The model's error stream (raw in the Java models): each item is an UploadHandle. */
    protected open fun subscribeToErrors(errors: Observable<*>): Disposable =
        errors.subscribe { dispatchError(it as UploadProgressSource.UploadHandle) }

    /** Ends the request the error belongs to and shows its error. */
    protected fun dispatchError(error: UploadProgressSource.UploadHandle) {
        error.cancel()
        showProgress(false)
        ErrorEvent(error.request, eventSource).send()
    }

    override fun onCleared() {
        requestBag.clear()
        super.onCleared()
    }
}
