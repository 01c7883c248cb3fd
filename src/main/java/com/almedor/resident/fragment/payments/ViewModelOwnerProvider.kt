package com.almedor.resident.fragment.payments

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

internal class ViewModelOwnerProvider(private val fragment: Fragment) : () -> ViewModelOwner {
    /**
     * The same fragment is passed as both arguments of ViewModelOwner.from.
     */
    override fun invoke(): ViewModelOwner = ViewModelOwner.from(fragment, fragment)
}
