/*
 * Holds a payment card's details and turns them into the form fields posted for a card submission.
 * Each field is keyed by an ecom_payment_card_* name.
 */
package payment.forte

data class ForteCard(val paymentCardType: String, val paymentCardHolderName: String,
    val paymentCardNumber: String, val paymentCardVerificationCode: String,
    val paymentCardExpirationMonth: String, val paymentCardExpirationYear: String) {
    companion object {}

    fun toParameterMap(): Map<String, String> {
        // Values are passed as given. submit copies this map and adds the transaction type and
        // merchant id to it.
        return mapOf("ecom_payment_card_type" to paymentCardType,
                "ecom_payment_card_name" to paymentCardHolderName,
                "ecom_payment_card_number" to paymentCardNumber,
                "ecom_payment_card_verification" to paymentCardVerificationCode,
                "ecom_payment_card_expdate_month" to paymentCardExpirationMonth,
                "ecom_payment_card_expdate_year" to paymentCardExpirationYear)
    }
}
