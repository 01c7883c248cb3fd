package app.viewmodels

import androidx.lifecycle.ViewModel
import app.branding.DisposableBag
import app.branding.DisposableBag2
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * Base of the screens' presenters, resolved with Koin's viewModel(): the subscriptions a presenter
 * makes go into [disposables], which are disposed when the screen's ViewModel is cleared, and its
 * subjects reach the screen only as read-only streams.
 */
abstract class BaseListView : ViewModel(), EventHooks {

    val disposables: DisposableBag2 = DisposableBag()

    /** The subject as a plain stream: screens observe it but cannot emit into it. */
    protected fun <T : Any> asStream(subject: Subject<T>): Observable<T> = subject.hide()

    /** The one-shot signal as a plain Completable. */
    protected fun asSignal(subject: CompletableSubject): Completable = subject.hide()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
