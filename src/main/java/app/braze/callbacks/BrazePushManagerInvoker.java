/*
 * Kotlin Function0 callback whose invoke returns the result of e_2.b called with a null argument.
 */
package app.braze.callbacks;

import com.braze.managers.c_2;
import com.braze.managers.e_2;

import kotlin.jvm.functions.Function0;

public final class BrazePushManagerInvoker implements Function0 {
    public BrazePushManagerInvoker(c_2 manager) {
    }

    @Override
    public final Object invoke() {
        return e_2.b(null);
    }
}
