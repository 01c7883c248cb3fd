package app.viewmodels

import androidx.lifecycle.ViewModel
import app.branding.DisposableBag
import app.branding.DisposableBag2
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * Base of the screens' presenters, resolved with Koin's viewModel(): the subscriptions a presenter
 * makes go into [disposables], which are disposed when the screen's ViewModel is cleared, and its
 * subjects reach the screen only as read-only streams.
 */
abstract class BaseListView : ViewModel(), EventHooks {

    private val screenBag: DisposableBag2 = DisposableBag()

    /** A presenter may keep its own bag here; [screenDisposables] stays the base's. */
    open val disposables: DisposableBag2 = screenBag

    /** The subscriptions held until the ViewModel is cleared, whatever [disposables] is. */
    protected fun screenDisposables(): DisposableBag2 = screenBag

    /** [asStream] under the name the presenters call it by. */
    protected fun <T : Any> observe(subject: Subject<T>): Observable<T> = asStream(subject)

    /** A BehaviorSubject's stream: each new observer gets the latest value first. */
    protected fun <T : Any> observeLatest(subject: BehaviorSubject<T>): Observable<T> = subject.hide()

    /** The subject as a plain stream: screens observe it but cannot emit into it. */
    protected fun <T : Any> asStream(subject: Subject<T>): Observable<T> = subject.hide()

    /** [asStream] and [observeLatest] as the presenters call them on a subject. */
    @JvmName("subjectStream")
    protected fun <T : Any> Subject<T>.asStream(): Observable<T> = asStream(this)
    @JvmName("subjectState")
    protected fun <T : Any> BehaviorSubject<T>.asState(): Observable<T> = observeLatest(this)

    /** The one-shot signal as a plain Completable. */
    protected fun asSignal(subject: CompletableSubject): Completable = subject.hide()

    override fun onCleared() {
        disposables.clear()
        screenBag.clear()
        super.onCleared()
    }
}
