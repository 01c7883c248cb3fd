/*
 * Shows a file view model through MediaActivityBase, and in createIntent decides whether a file
 * opens here or in the PDF preview. The intent carries one extra of its own, whether the view
 * option appears in the dialog, which hasSecondaryOption reads back.
 */
package com.almedor.resident.activity.file

import android.content.Context
import android.content.Intent
import app.branding.ThemeBase
import app.display.isPdf
import app.epoxy.ThemeResources
import app.upload.FileModel
import app.media.MediaActivityBase
import com.afollestad.materialdialogs.Theme as DialogTheme
import app.ui.helpers.DialogBuilders
import com.afollestad.materialdialogs.MaterialDialog

class FileActivity : MediaActivityBase(FileActivityConfig()) {

    private fun createDialogContext() = ThemeResources(this)

    override fun hasSecondaryOption(): Boolean {
            // Defaults to true, so an intent built without createIntent still shows the view
            // option.
            return intent.getBooleanExtra(SHOULD_DISPLAY_VIEW_OPTION_IN_DIALOG_KEY, true)
        }

    override fun showFileDetails(file: FileModel) {
        // Sends the file to the PDF preview without checking its type here.
        startActivity(PreviewPDFActivity.IntentFactory.createIntent(this, file))
    }

    override fun createMessageDialog(): MaterialDialog.Builder {
        return DialogBuilders.defaultBuilder(createDialogContext())
    }

    override fun createChoiceDialog(): MaterialDialog.Builder {
        return DialogBuilders.listBuilder(createDialogContext())
    }

    override fun createInfoDialog(message: String): MaterialDialog.Builder {
        // The dialog theme follows the dark mode setting at the moment the builder is made.
        val theme = if(ThemeBase().isDarkMode) DialogTheme.DARK else DialogTheme.LIGHT

        // The progress indicator is indeterminate, and tapping outside does not dismiss the
        // dialog.
        return MaterialDialog.Builder(this)
            .theme(theme)
            .progress(true, 0)
            .canceledOnTouchOutside(false)
            .content(message)
    }

    companion object IntentFactory {

        private const val SHOULD_DISPLAY_VIEW_OPTION_IN_DIALOG_KEY = "shouldDisplayViewOptionInDialog"

        fun createIntent(context: Context, viewModel: FileModel, shouldDisplayViewOption: Boolean, willDownload: Boolean): Intent {
            // With the flag set, PDF files go straight to the preview screen
            viewModel.file?.also { file ->
                if (file.isPdf && willDownload) {
                    // Taken only for a non-null PDF file with willDownload true. A PDF with
                    // willDownload false falls through to a FileActivity intent, which is how
                    // PreviewPDFActivity.launchLegacyFlow avoids routing back to the preview.
                    return PreviewPDFActivity.IntentFactory.createIntent(context, viewModel)
                }
            }

            return MediaActivityBase.putViewModel(Intent(context, FileActivity::class.java), viewModel)
                    .putExtra(SHOULD_DISPLAY_VIEW_OPTION_IN_DIALOG_KEY, shouldDisplayViewOption)
        }
    }
}
