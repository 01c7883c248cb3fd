package app.payment3

import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import dd.h_2

interface PaymentView: EventHooks, PaymentActionsPresenter {

    fun observeNavigation(): h_2<Any>
    fun observeDialog(): h_2<Any>
    fun observeTitle(): h_2<Any>
    fun observeBalance(): h_2<Any>
    fun observeError(): h_2<Any>
    fun observeSuccess(): h_2<Any>
    fun observeSubtitle(): h_2<Any>
    fun observeDueDate(): h_2<Any>
    fun observeAutoPay(): h_2<Any>
    fun observeLoading(): h_2<Any>
    fun observeMethods(): h_2<Any>


    fun showProgress()
    fun hideProgress()
    /**
     * Holds view state and starts with the additional info section collapsed.
     */
    data class State(val additionalInfoExpanded: Boolean = false)

    abstract class PaymentViewBase(): BaseListView(), PaymentView {
        override fun release() {
            // Runs only the EventHooks release; the qualifier picks which inherited release to
            // call, and the BaseListView one is not invoked here.
            super<EventHooks>.release()
        }
    }
}
