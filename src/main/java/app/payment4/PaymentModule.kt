/*
 * Plain provider functions: a lazy account-name supplier from CollectBankAccountContract args, a
 * switch that always returns false, the application as Context, and an empty set.
 */
package app.payment4

import android.app.Application
import android.content.Context
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountContract

object PaymentModule {
    /**
     * The returned lambda calls args.g() each time it is invoked, not once here.
     */
    fun accountNameProvider(args: CollectBankAccountContract.Args): () -> String {
        return { args.g() }
    }

    fun isCollectBankAccountEnabled(): Boolean {
        return false
    }

    fun provideContext(application: Application): Context {
        return application
    }

    fun provideEmptySet(): Set<Any> {
        return emptySet()
    }
}
