package model

/**
 * The name and masked number of the payment method a payment uses.
 */
interface PaymentMethodDetails {
    val paymentMethodName: String?
    val paymentMethodDisplayNumber: String?
}
