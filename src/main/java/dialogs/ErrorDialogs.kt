package dialogs

import androidx.annotation.StringRes
import app.epoxy.showFragmentError
import app.epoxy.showFragmentMessage
import app.listmodels.ApiError
import com.almedor.resident.fragment.BaseFragment

/**
 * A screen's error dialog (app.epoxy.ErrorDialogs): an API error gets the dialog its type calls
 * for; a plain message is shown as a validation error.
 */
fun BaseFragment.errorDialog(error: ApiError) = showFragmentError(error)

fun BaseFragment.errorDialog(message: String) = showFragmentMessage(message)

fun BaseFragment.errorDialog(@StringRes message: Int) = showFragmentMessage(getString(message))
