/*
 * Kotlin Function0 callback whose invoke returns the result of g_2.b called with a null argument
 * typed as c_2.
 */
package app.braze.callbacks;

import com.braze.managers.c_2;
import com.braze.managers.g_2;

import kotlin.jvm.functions.Function0;

public final class BrazeSessionManagerInvoker implements Function0 {
    public BrazeSessionManagerInvoker(c_2 manager) {
    }

    @Override
    public final Object invoke() {
        return g_2.b((c_2) null);
    }
}
