package com.almedor.resident.fragment.payments

import app.epoxy.errorDialog
import com.almedor.resident.fragment.BaseFragment
import com.almedor.shared.logic.viewModel.generic.IErrorViewModel

/**
 * Wraps errorDialog as a Function1, so it can be passed wherever an error callback is expected.
 */
private class ShowFragmentErrorFunction(private val fragment: BaseFragment) : Function1<IErrorViewModel, Unit> {
    override fun invoke(p1: IErrorViewModel) {
        fragment.errorDialog(p1)
    }
}
