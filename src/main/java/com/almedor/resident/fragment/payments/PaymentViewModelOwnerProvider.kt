package com.almedor.resident.fragment.payments

import androidx.fragment.app.Fragment
import sf.a_2

/**
 * The same fragment is used for both arguments of a_2.a.
 */
private class PaymentViewModelOwnerProvider(private val fragment: Fragment) : Function0<a_2> {
    override fun invoke(): a_2 {
        return a_2.a(fragment, fragment)
    }
}
