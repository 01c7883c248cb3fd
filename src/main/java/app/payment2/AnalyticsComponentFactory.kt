/*
 * Builds a PaymentAnalytics reporter from a context. It reads a publishable key from the object
 * made by ImageLoader.Companion.create and hands it to Stripe's PaymentAnalyticsRequestFactory.
 * The shared UptimeTracker instance, a SubscriptionBag and a work context are passed in beside it.
 */
package app.payment2

import Ld.b0_2
import Q9.d_2
import android.content.Context
import app.analytics.SubscriptionBag
import app.payment.ImageLoader
import app.platform.UptimeTracker
import com.stripe.android.networking.PaymentAnalyticsRequestFactory

internal object AnalyticsComponentFactory {
    fun createAnalytics(context: Context): AnalyticsReporter {
        // b0_2.b() is called again for workContext, so the bag and the work context each take the
        // result of a separate call.
        val dispatcher = b0_2.b()
        val paymentRemoteConfig = ImageLoader.Companion.create(context)

        return PaymentAnalytics(
            compositeDisposable = SubscriptionBag(
                d_2.a.a(false),
                dispatcher
            ),
            requestFactory = PaymentAnalyticsRequestFactory(
                context,
                paymentRemoteConfig.getPublishableKey()
            ),

            uptimeTracker = UptimeTracker.Companion.getInstance(),
            workContext = b0_2.b()
        )
    }
}
