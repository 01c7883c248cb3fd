/*
 * Decides by mode subtype whether request reuse is allowed: one subtype always allows it, and the
 * others depend on k() or a nested non-null value.
 */
package app.utils

import com.stripe.android.paymentsheet.v_2
import eb.i_2

fun i_2.e_2.isRequestReuseAllowed(initializationMode: v_2): Boolean {
    val isRequestReuseFlowEnabled = k() == i_2.a_2.RequestReuse
    return when (initializationMode) {
        is v_2.b_2 -> isRequestReuseFlowEnabled

        is v_2.c_2 -> true

        is v_2.a_2 -> {
            initializationMode.d().c().c() != null || isRequestReuseFlowEnabled
        }
    }
}
