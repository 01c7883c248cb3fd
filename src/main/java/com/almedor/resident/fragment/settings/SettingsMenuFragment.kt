/*
 * Drives the main settings menu. Each tapped row id opens a sub-screen or the sign-out dialog, and
 * createIntent opens this fragment inside FragmentActivity, titled with the settings menu string.
 * The menu view model and an ActionLauncher come from Koin. The launcher is used only for the
 * refund row's event, which fires before navigation.
 */
package com.almedor.resident.fragment.settings

import android.content.Context
import android.content.Intent
import app.analytics2.RefundSettingsEvents
import app.core.ActionLauncher
import app.presenter.base.SessionEndReason
import app.resources2.ResourceIds
import app.settings.ItemIds
import app.ui.helpers.DialogBuilders
import app.epoxy.Analytics
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.moreMenu.AboutFragment
import com.almedor.resident.fragment.notifications.NotificationsFragment
import com.almedor.resident.fragment.refundSettings.RefundSettingsFragment
import com.almedor.resident.fragment.signIn.PickUnitAgreementFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsMenuFragment : BaseSettingsMenuFragment() {
    override val menu: ItemIds.ItemBase by viewModel()
    private val settingsStore: ActionLauncher by inject()

    private fun showSignOutDialog() {
        // The dialog returned by show() is handed to the request cache. createNetworkFactory()!!
        // throws NullPointerException if it returns null. Only the positive button records a
        // session end, with the user-initiated sign-out reason.
        getRequestCache().addDialogs(
            DialogBuilders.create(createNetworkFactory()!!)
                .title(ResourceIds.titleRes)
                .content(ResourceIds.sign_out)
                .negativeText(ResourceIds.notAllowedSignOutDialogMessage)
                .positiveText(ResourceIds.cancel_agreement)
                .onPositive { _, _ -> Analytics.trackSessionEnd(this, SessionEndReason.USER_INITIATED_SIGN_OUT) }
                .show()
        )
    }

    override fun onRowSelected(row: Int) {
        // The first branch whose id equals row wins, so if two ids were equal the later branch
        // would never run. Unmatched rows do nothing.
        when (row) {
            ItemIds.secondRes -> context?.let { startActivity(NotificationsFragment.createIntent(it)) }
            ItemIds.firstRes -> {
                // This runs before the context check, so the event fires even when the fragment is
                // detached and no screen opens.
                settingsStore.launchAction(RefundSettingsEvents.INSTANCE.tappedMenuOption)
                context?.let { startActivity(RefundSettingsFragment.createIntent(it)) }
            }
            ItemIds.thirdRes -> context?.let { startActivity(DayNightThemeFragment.createIntent(it)) }
            ItemIds.fourthRes -> context?.let { startActivity(AboutFragment.createIntent(it)) }
            // The context is only a null guard here, because showSignOutDialog does not use it.
            ItemIds.seventhRes -> context?.let { showSignOutDialog() }
            ItemIds.fifthRes -> context?.let { startActivity(SecuritySettingsFragment.createIntent(it)) }
            ItemIds.sixthRes -> context?.let { startActivity(PickUnitAgreementFragment.newIntent(it, true)) }
        }
    }

    companion object {
        fun createIntent(context: Context): Intent =
            FragmentActivity.createIntent(context, SettingsMenuFragment::class.java.name, context.getString(ResourceIds.menuItem_settings))
    }
}
