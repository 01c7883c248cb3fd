package app.payment3

import io.reactivex.rxjava3.core.Observable

import app.viewmodels.BaseListView
import app.viewmodels.EventHooks

interface PaymentView: EventHooks, PaymentActionsPresenter {

    fun observeNavigation(): Observable<Any>
    fun observeDialog(): Observable<Any>
    fun observeTitle(): Observable<Any>
    fun observeBalance(): Observable<Any>
    fun observeError(): Observable<Any>
    fun observeSuccess(): Observable<Any>
    fun observeSubtitle(): Observable<Any>
    fun observeDueDate(): Observable<Any>
    fun observeAutoPay(): Observable<Any>
    fun observeLoading(): Observable<Any>
    fun observeMethods(): Observable<Any>


    fun showProgress()
    fun hideProgress()
    /**
     * Holds view state and starts with the additional info section collapsed.
     */
    data class State(val additionalInfoExpanded: Boolean = false)

    abstract class PaymentViewBase(): BaseListView(), PaymentView {
        override fun onRefresh() {
            // Runs only the EventHooks release; the qualifier picks which inherited release to
            // call, and the BaseListView one is not invoked here.
            super<PaymentView>.onRefresh()
        }
    }
}
