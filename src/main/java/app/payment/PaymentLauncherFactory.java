/*
 * Builds PaymentLauncher instances from three a_2 providers. Each get call reads every provider
 * again, casts the first two values to Function0 and the third to the googlepaylauncher config
 * type, and passes them in that order to a new PaymentLauncher. create and newInstance are static
 * shortcuts for those two steps.
 */
package app.payment;

import Gd.a_2;

import kotlin.jvm.functions.Function0;

public final class PaymentLauncherFactory implements ic.e_2 {

    private final a_2 first;
    private final a_2 second;
    private final a_2 third;

    public PaymentLauncherFactory(a_2 first, a_2 second, a_2 third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static PaymentLauncherFactory create(a_2 first, a_2 second, a_2 third) {
        return new PaymentLauncherFactory(first, second, third);
    }

    public static PaymentLauncher newInstance(Function0 firstFunction, Function0 secondFunction, com.stripe.android.googlepaylauncher.j_2.d_2 config) {
        return new PaymentLauncher(firstFunction, secondFunction, config);
    }

    @Override
    public PaymentLauncher get() {
        return newInstance((Function0) this.first.get(), (Function0) this.second.get(), (com.stripe.android.googlepaylauncher.j_2.d_2) this.third.get());
    }
}
