/*
 * Routes taps on the security settings menu to other screens and builds the intent that opens this
 * fragment. The menu view model comes from Koin. onRowSelected compares the tapped row id against
 * MenuIds constants and starts the matching activity. createIntent hosts this fragment by class
 * name inside FragmentActivity, with the settings string as its title.
 */
package com.almedor.resident.fragment.settings

import android.content.Context
import android.content.Intent
import app.resources2.ResourceIds
import app.settings.MenuIds
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.compliance.EditDataConsentActivity
import com.almedor.resident.fragment.security.BiometricsSettingsFragment
import com.almedor.resident.fragment.security.ChangePasswordFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class SecuritySettingsFragment : BaseSettingsMenuFragment() {
    override val menu: MenuIds.MenuBase by viewModel()

    override fun onRowSelected(row: Int) {
        // Rows that match no branch are ignored. Nothing starts while the fragment has no context.
        when (row) {
            MenuIds.constants.dividerRes -> context?.let {
                startActivity(ChangePasswordFragment.createIntent(it))
            }
            MenuIds.constants.headerRes -> context?.let {
                startActivity(BiometricsSettingsFragment.createIntent(it))
            }
            MenuIds.constants.footerRes -> context?.let {
                startActivity(EditDataConsentActivity.createIntent(it))
            }
        }
    }

    companion object {
        fun createIntent(context: Context): Intent =
            FragmentActivity.createIntent(context, SecuritySettingsFragment::class.java.name, context.getString(ResourceIds.settings))
    }
}
