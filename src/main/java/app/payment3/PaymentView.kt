/*
 * Declares the payment screen view: Observable streams of resource ids, strings and lists for each
 * part of the screen, progress hooks, and a base class joining BaseListView with the contract.
 */
package app.payment3

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.Subject

import app.viewmodels.BaseListView
import app.viewmodels.EventHooks

interface PaymentView: EventHooks, PaymentActionsPresenter {

    fun observeNavigation(): Observable<Int>
    fun observeDialog(): Observable<Int>
    fun observeTitle(): Observable<Int>
    fun observeBalance(): Observable<String>
    fun observeError(): Observable<Int>
    fun observeSuccess(): Observable<Int>
    fun observeSubtitle(): Observable<List<Any>>
    fun observeDueDate(): Observable<Int>
    fun observeAutoPay(): Observable<Int>
    fun observeLoading(): Observable<Int>
    fun observeMethods(): Observable<List<Any>>


    fun showProgress()
    /** Nothing to hide where the loading shows through the streams above. */
    fun hideProgress() {}
    /**
     * Holds whether additional info is expanded; it starts collapsed.
     */
    data class State(val additionalInfoExpanded: Boolean = false)

    abstract class PaymentViewBase(): BaseListView(), PaymentView {
        override fun onRefresh() {
            // The qualified super runs the onRefresh inherited through PaymentView rather than
            // BaseListView's.
            super<PaymentView>.onRefresh()
        }

        /** [asStream] under the name PaymentActionsViewModel calls it by. */
        protected fun <T : Any> asObservable(subject: Subject<T>): Observable<T> = asStream(subject)
    }
}
