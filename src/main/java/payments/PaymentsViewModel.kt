package payments

import app.api.PaymentMethodApi
import app.api.WorkOrderQuery
import app.presenter.base.Stoppable

/**
 * What a payment-method change makes stale: the resident's payment methods and the rent-reporting
 * subscription (its card); each refreshes on the next load.
 */
class PaymentsViewModel(
    private val paymentMethodApi: PaymentMethodApi,
    private val rentReporting: WorkOrderQuery,
) {
    fun paymentMethods(): Stoppable = paymentMethodApi.paymentMethods

    fun subscriptions(): Stoppable = rentReporting.workOrderTotals
}
