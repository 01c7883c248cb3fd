package com.almedor.resident.fragment.payments

import androidx.fragment.app.Fragment
import sf.a_2

internal class ViewModelOwnerProvider(private val fragment: Fragment) : () -> a_2 {
    /**
     * The same fragment is passed as both arguments of a_2.c.a.
     */
    override fun invoke(): a_2 = a_2.c.a(fragment, fragment)
}
