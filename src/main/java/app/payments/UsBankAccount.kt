package app.payments

import com.stripe.android.model.PaymentMethod

// US bank account payment method whose bank account data has no `f` value
val PaymentMethod.isMissingUsBankDetails: Boolean
    get() = (type == PaymentMethod.Type.USBankAccount) && (usBankAccount?.last4 == null)
