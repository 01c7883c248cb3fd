package app.viewmodels

import app.batchupload.UploadProgressSource
import app.listmodels.ApiError
import events.ErrorEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Base of the presenters whose screen stays in place while a request runs: the screen follows
 * [inputEnabled] and shows the request's errors from [errors].
 */
abstract class BaseView2 : BaseListView() {

    private val inputSubject = BehaviorSubject.create<Boolean>()
    private val errorSubject = PublishSubject.create<ErrorEvent<ApiError>>()

    val inputEnabled: Observable<Boolean> = asStream(inputSubject)

    val errors: Observable<ErrorEvent<ApiError>> = asStream(errorSubject)

    protected fun setInputEnabled(enabled: Boolean) {
        inputSubject.onNext(enabled)
    }

    /** Each error ends its request and goes to the screen once. */
    protected fun subscribeToErrors(errors: Observable<*>): Disposable =
        errors.subscribe { item ->
            val error = item as UploadProgressSource.UploadHandle
            error.cancel()
            ErrorEvent(error.request, errorSubject).send()
        }
}
