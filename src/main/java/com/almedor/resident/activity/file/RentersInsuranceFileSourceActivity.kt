/*
 * Runs the multi-file source flow for renters insurance with PdfPickerOptions, no toggled views
 * and a default themed dialog.
 */
package com.almedor.resident.activity.file

import android.content.Context
import android.content.Intent
import android.view.View
import app.analytics2.ScanDocumentEvents
import app.core3.PdfPickerOptions
import app.epoxy.ThemeResources
import app.media.FileSourceActivity
import app.ui.helpers.DialogBuilders
import com.afollestad.materialdialogs.MaterialDialog

class RentersInsuranceFileSourceActivity : MultiFileSourceActivity(PdfPickerOptions()) {

    override fun getViewsToToggle(): List<View> {
        // An empty list leaves the base no views to show or hide.
        return emptyList()
    }

    override fun createDialogBuilder(): MaterialDialog.Builder  {
        return DialogBuilders.defaultBuilder(ThemeResources(this))
    }

    companion object IntentFactory {

        /**
         * Builds an intent for this class and tags it with the insurance scan and saved analytics
         * events.
         */
        fun createIntent(context: Context) = MultiFileSourceActivity.createIntent(
            context,
            Intent(context, RentersInsuranceFileSourceActivity::class.java),
            ScanDocumentEvents.INSTANCE.scanInsurance,
            ScanDocumentEvents.INSTANCE.savedInsurance
        )

        fun parseResult(resultCode: Int, data: Intent?) =
            app.media.MultiFileSourceActivity.parseResult(resultCode, data)
    }
}
