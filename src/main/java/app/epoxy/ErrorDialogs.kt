/*
 * Routes errors from activities and fragments to nothing, to the outage screen or to a dialog.
 * Connectivity errors (type 7) are dropped when the connectivity banner flag is on, and API errors
 * of type 9 in domain 1 open OutageActivity. Everything else is resolved into a dialog, shown, and
 * registered with the caller's dialog holder. A LOGOUT dialog gets a cancel-and-positive callback
 * that reports the session end with the expired-modal reason.
 */
package app.epoxy

import app.di3.isFlagEnabled
import app.viewmodel.ErrorViewModel
import app.lease.FeatureFlag
import app.listmodels.ApiError
import app.listmodels.DialogFactory
import app.presenter.base.SessionEndReason
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setCancelAndPositiveCallback
import app.store.BaseActivity
import com.almedor.resident.activity.signIn.OutageActivity
import com.almedor.resident.fragment.BaseFragment

fun BaseActivity.showActivityError(errorViewModel: ApiError) {
    // Connectivity errors are left to the banner when it is enabled
    if (featureFlags.isFlagEnabled(FeatureFlag.NETWORK_CONNECTIVITY_BANNER)
        && errorViewModel.type == 7
    ) {
        return
    }

    // Checked after the banner filter, so a type-9, domain-1 error always opens the outage screen
    // instead of a dialog.
    if (errorViewModel.type == 9
        && errorViewModel.errorDomain == 1
    ) {
        startActivity(OutageActivity.createIntent(this))
        return
    }

    showErrorDialog(
        requirements = createDialogHost(),
        holder = dialogs,
        errorViewModel = errorViewModel,
        onLogoutConfirmed = { logout() },
    )
}

private fun showRequirementDialog(
    requirements: DialogBuilders.Requirements,
    holder: DialogHolder,
    errorType: Int,
    onLogoutConfirmed: () -> Unit,
) {
    val (dialogType, provider) = DialogFactory.resolveRequirementDialog(
        requirements = requirements,
        errorType = errorType,
    )

    // Only LOGOUT dialogs get the confirm callback; other types show the provider's builder as it
    // is.
    val dialog = when (dialogType) {
        DialogType.LOGOUT -> provider.get().setCancelAndPositiveCallback {
            onLogoutConfirmed()
        }

        else -> provider.get()
    }

    holder.addDialogs(dialog.show())
}

private fun showErrorDialog(
    requirements: DialogBuilders.Requirements,
    holder: DialogHolder,
    errorViewModel: ApiError,
    onLogoutConfirmed: () -> Unit,
) {
    val (dialogType, provider) = errorViewModel.resolveErrorDialog(
        requirements = requirements,
    )

    val dialog = when (dialogType) {
        DialogType.LOGOUT -> provider.get().setCancelAndPositiveCallback {
            onLogoutConfirmed()
        }

        else -> provider.get()
    }

    holder.addDialogs(dialog.show())
}

fun BaseFragment.showFragmentRequirementError(
    errorType: Int,
) {
    if (getSessionViewModel().isFlagEnabled(FeatureFlag.NETWORK_CONNECTIVITY_BANNER)
        && errorType == 7
    ) {
        return
    }

    // When createNetworkFactory gives no requirements, nothing is shown.
    val requirements = createNetworkFactory() ?: return
    showRequirementDialog(
        requirements = requirements,
        holder = getRequestCache(),
        errorType = errorType,
    ) { logout() }
}

fun BaseFragment.showFragmentError(
    errorViewModel: ApiError,
) {
    if (getSessionViewModel().isFlagEnabled(FeatureFlag.NETWORK_CONNECTIVITY_BANNER)
        && errorViewModel.type == 7
    ) {
        return
    }

    if (errorViewModel.type == 9
        && errorViewModel.errorDomain == 1
    ) {
        // Without an attached context the outage screen is skipped, and the function still returns
        // without showing a dialog.
        context?.let {
            startActivity(OutageActivity.createIntent(it))
        }
        return
    }

    val requirements = createNetworkFactory() ?: return
    showErrorDialog(
        requirements = requirements,
        holder = getRequestCache(),
        errorViewModel = errorViewModel,
        onLogoutConfirmed = { logout() },
    )
}

fun BaseFragment.showFragmentMessage(
    errorMessage: String,
) {
    val requirements = createNetworkFactory() ?: return
    showErrorDialog(
        requirements = requirements,
        holder = getRequestCache(),
        errorViewModel = ErrorViewModel(
            type = 8,
            message = errorMessage,
        ),
        onLogoutConfirmed = { logout() },
    )
}

private fun BaseActivity.logout() {
    // Only records the session end through Analytics with the expired-modal reason; this is what
    // the LOGOUT confirm callback runs.
    Analytics.trackSessionEnd(this, SessionEndReason.SESSION_EXPIRED_MODAL)
}

private fun BaseFragment.logout() {
    Analytics.trackSessionEndFragment(this, SessionEndReason.SESSION_EXPIRED_MODAL)
}
