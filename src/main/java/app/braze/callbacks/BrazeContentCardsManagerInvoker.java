/*
 * Kotlin Function0 callback whose invoke returns the result of f_2.c called with a null argument.
 */
package app.braze.callbacks;

import com.braze.managers.c_2;
import com.braze.managers.f_2;

import kotlin.jvm.functions.Function0;

public final class BrazeContentCardsManagerInvoker implements Function0 {
    public BrazeContentCardsManagerInvoker(c_2 manager) {
    }

    @Override
    public final Object invoke() {
        return f_2.c(null);
    }
}
