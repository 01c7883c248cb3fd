/*
 * Passes each ApiError it is invoked with to errorDialog on the held fragment, serving as an
 * (ApiError) -> Unit callback.
 */
package com.almedor.resident.fragment.payments

import dialogs.errorDialog
import app.listmodels.ApiError as IErrorViewModel
import com.almedor.resident.fragment.BaseFragment

internal class ErrorDialogHandler(private val receiver: BaseFragment) : (IErrorViewModel) -> Unit {
    override fun invoke(errorViewModel: IErrorViewModel) {
        receiver.errorDialog(errorViewModel)
    }
}
