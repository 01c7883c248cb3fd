package com.almedor.resident.activity.file

import android.content.Context
import android.content.Intent
import android.util.Pair
import android.view.View
import app.analytics2.ScanDocumentEvents
import app.core3.DocumentPickerOptions
import app.epoxy.ThemeResources
import app.ui.helpers.DialogBuilders
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Opens the multi-file picker for violation documents with the default document picker options, no
 * views to toggle and the default themed dialog builder. The companion builds its launch intent
 * with the violation analytics events and decodes the picker's result.
 */
class ViolationsFileSourceActivity : MultiFileSourceActivity(DocumentPickerOptions()) {
  override fun getViewsToToggle(): List<View> {
    return emptyList()
  }

  override fun createDialogBuilder(): MaterialDialog.Builder {
    val context = ThemeResources(this)
    return DialogBuilders.defaultBuilder(context)
  }

  companion object {
    fun createIntent(context: Context): Intent {
      val intent = Intent(context, ViolationsFileSourceActivity::class.java)
      return MultiFileSourceActivity.createIntent(
        context,
        intent,
        ScanDocumentEvents.INSTANCE.scanViolation.toAnalyticsEvent(),
        ScanDocumentEvents.INSTANCE.savedViolation.toAnalyticsEvent()
      )
    }

    /**
     * Delegates to the base parser, and either list in the returned pair may be null.
     */
    fun parseResult(resultCode: Int, intent: Intent?): Pair<ArrayList<java.io.File>?, ArrayList<String>?> {
      return app.media.MultiFileSourceActivity.parseResult(
        resultCode,
        intent
      )
    }
  }
}
