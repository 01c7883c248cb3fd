// Stand-in for the Stripe Android SDK's com.stripe.android.core.exception.APIConnectionException
// (Stripe is not linked in this build): a failure to reach Stripe.
package com.stripe.android.core.exception

class APIConnectionException(
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)
