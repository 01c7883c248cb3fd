package app.payment3

import app.branding.DisposableBag2
import app.viewmodels.BaseListView
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * Base of the payment presenters: the view reads each subject only as a stream (or, for a
 * completable subject, a signal), and every subscription goes into the one bag cleared with the
 * view model.
 */
abstract class BasePresenter<in View> : BaseListView() {

    protected fun <T : Any> toStream(subject: Subject<T>): Observable<T> = asStream(subject)

    protected fun <T : Any> asObservable(subject: Subject<T>): Observable<T> = asStream(subject)

    protected fun toSignal(subject: CompletableSubject): Completable = asSignal(subject)

    protected fun asCompletable(subject: CompletableSubject): Completable = asSignal(subject)

    protected fun subscriptionBag(): DisposableBag2 = disposables
}
