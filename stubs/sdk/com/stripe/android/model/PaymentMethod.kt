// Stand-in for the Stripe Android SDK's com.stripe.android.model.PaymentMethod (Stripe is not
// linked in this build): only the members the app reads, the method's type and its US bank account.
package com.stripe.android.model

data class PaymentMethod(
    val type: Type? = null,
    val usBankAccount: USBankAccount? = null
) {
    enum class Type(val code: String) {
        Card("card"),
        USBankAccount("us_bank_account")
    }

    data class USBankAccount(
        val bankName: String? = null,
        val last4: String? = null
    )
}
