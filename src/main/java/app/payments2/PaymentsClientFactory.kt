/*
 * Builds a payments client bound to the stored context. The environment's value is applied to it
 * through wallet options.
 */
package app.payments2

import android.content.Context
import z7.PaymentsClient
import z7.Wallet

internal class PaymentsClientFactory(
    private val context: Context,
) : PaymentsClientProvider {
    override fun create(environment: PaymentsEnvironment): PaymentsClient {
        return Wallet.getPaymentsClient(
            context,
            Wallet.WalletOptions.Builder().setEnvironment(environment.value()).build(),
        )
    }
}
