package com.almedor.resident.fragment.payments.bankAccount

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Uses the fragment as both the store owner and the state registry owner of the view model.
 */
class OwnerProvider(private val fragment: Fragment) : () -> ViewModelOwner {
    /**
     * Runs on each call, so the fragment is read only when an owner is requested.
     */
    override fun invoke() = ViewModelOwner.from(fragment, fragment)
}
