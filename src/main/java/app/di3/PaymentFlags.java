/*
 * Builds, once at class load, a one-element list holding the payments service feature flag key,
 * and getPaymentFlags returns that same list on every call.
 */
package app.di3;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.lease.FeatureFlag;

public abstract class PaymentFlags {

    private static final List paymentFlags=CollectionsKt.listOf(FeatureFlag.PAYMENTS_SERVICE_FLAG.getKey());


    public static final List getPaymentFlags() {
        return paymentFlags;
    }
}
