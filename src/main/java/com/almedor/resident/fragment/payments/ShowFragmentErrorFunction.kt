/*
 * Adapts a BaseFragment into a one-argument function that shows each received ApiError in that
 * fragment's error dialog.
 */
package com.almedor.resident.fragment.payments

import dialogs.errorDialog
import com.almedor.resident.fragment.BaseFragment
import app.listmodels.ApiError as IErrorViewModel

private class ShowFragmentErrorFunction(private val fragment: BaseFragment) : Function1<IErrorViewModel, Unit> {
    override fun invoke(p1: IErrorViewModel) {
        fragment.errorDialog(p1)
    }
}
