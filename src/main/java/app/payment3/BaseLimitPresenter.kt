/*
 * Warns when a payment is smaller than the balance, but only while the session's payment settings
 * have blockPartialPayments set. The warning text goes out through messageStream.
 */
package app.payment3

import io.reactivex.rxjava3.subjects.BehaviorSubject

import app.resources2.ResourceIds
import app.session2.SessionStorage
import java.text.NumberFormat

abstract class BaseLimitPresenter<in View>(
    private val mCurrencyFormat: NumberFormat,
    private val mSessionStorage: SessionStorage,
    private val mLoadString: (Int) -> String,
) : BasePresenter<View>() {
    private val messageSubject = BehaviorSubject.create<String>()
    val messageStream = toStream(messageSubject)

    private fun isPaymentEnabled() = mSessionStorage.getPaymentSettings()?.blockPartialPayments == true

    /**
     * With the flag set and amount 50 against balance 80, this emits the message with the
     * formatted 80 and returns true. If the amount is not lower, or the settings are missing, it
     * returns false and emits nothing.
     */
    protected fun applyLimit(state: PaymentScheduleContract.PaymentState): Boolean {
        if (isPaymentEnabled() && state.amount < state.balance) {
            val message = String.format(
                mLoadString(ResourceIds.payment_balance_override),
                mCurrencyFormat.format(state.balance)
            )
            messageSubject.onNext(message)
            return true
        }
        return false
    }
}
