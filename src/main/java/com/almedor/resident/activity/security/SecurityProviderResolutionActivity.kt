/*
 * Shows the security-provider error handling of ProviderErrorActivity using this app's dialog
 * builder and theme resources.
 */
package com.almedor.resident.activity.security

import android.content.Context
import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import app.ui.helpers.DialogBuilders
import app.epoxy.ThemeResources
import app.security.ui.ProviderErrorActivity

class SecurityProviderResolutionActivity : ProviderErrorActivity() {

    override fun createErrorDialogBuilder(): MaterialDialog.Builder = DialogBuilders.create(ThemeResources(this))

    companion object {

        // Builds an intent for this activity with the error code attached by
        // ProviderErrorActivity.withErrorCode.
        fun createIntent(context: Context, code: Int): Intent =
                ProviderErrorActivity.withErrorCode(Intent(context, SecurityProviderResolutionActivity::class.java), code)

    }
}
