package app.payment3

import io.reactivex.rxjava3.core.Observable

/**
 * A form that tells whether the card holder's own details (name, date of birth, address) are
 * asked for: PaymentFormView takes its cardholderFlow from here.
 */
interface CardholderFlowSource {
    val cardholderFlow: Observable<*>
}
