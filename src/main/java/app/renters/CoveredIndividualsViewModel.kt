package app.renters

import app.viewmodels.BaseListView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.Subject

/**
 * A presenter whose stream ends when its owner clears it: [getDisposables] completes after
 * [clearDisposables].
 */
abstract class CoveredIndividualsViewModel : BaseListView() {
    abstract fun clearDisposables()
    abstract fun getDisposables(): Observable<Any>

    protected fun <T : Any> asFlowable(subject: Subject<T>): Observable<T> = asStream(subject)
}
