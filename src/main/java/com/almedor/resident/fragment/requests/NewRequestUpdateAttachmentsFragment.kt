/*
 * Provides the attachments wizard page for a request update, built on NewEntityAttachmentsFragment
 * with 10L and a tracking label. The one Koin view model serves as both presenter and wizard
 * child. The page reads its files from ModifyTaskUpdateDTO.filesToUpload. Each added file
 * dispatches an upload action chosen by its extension. The companion wraps the base intent and
 * result helpers so that callers exchange LocalFileDTO lists.
 */
package com.almedor.resident.fragment.requests

import app.events.RequestActionFactory as Analytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.lease.AttachmentType
import com.almedor.resident.activity.file.RequestFileSourceActivity
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.ModifyTaskUpdateDTO
import com.almedor.resident.fragment.IWizardChild
import com.almedor.resident.fragment.generic.NewEntityAttachmentsFragment
import java.io.File
import app.core.ActionLauncher
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.resources2.DrawableIds
import app.util3.UiEventTracker
import app.taskedit.AbstractStringLoader

class NewRequestUpdateAttachmentsFragment :
    NewEntityAttachmentsFragment<ModifyTaskUpdateDTO>(10L, "Create request update - Files") {

    /**
     * This is resolved lazily through Koin, and presenter and wizardChild both return this same
     * instance.
     */
    private val viewModel: AbstractStringLoader by viewModel()

    override val presenter: AbstractStringLoader
        get() = viewModel

    override val wizardChild: IWizardChild<*>
        get() = presenter

    override fun ActionLauncher.addFileToModel(file: File) {
        // IMAGE and VIDEO get their own upload actions, and every other type from fromExtension
        // falls through to the generic file upload.
        when (AttachmentType.fromExtension(file.extension)) {
            AttachmentType.IMAGE ->
                launchAction(
                    Analytics.image()
                        .upload()
                )
            AttachmentType.VIDEO ->
                launchAction(
                    Analytics.video()
                        .upload()
                )
            else ->
                launchAction(
                    Analytics.file()
                        .upload()
                )
        }
    }

    override fun createUploadIntent(context: Context): Intent {
        return RequestFileSourceActivity.createIntent(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super.onViewCreated, so the header label is set and shown only after the
        // base setup has run.
        UiEventTracker.setTextSafely(binding.headerText,
            getString(DrawableIds.requestUpdateFilesLabel))
        binding.headerText.visibility = View.VISIBLE
    }

    override fun ModifyTaskUpdateDTO.filesFromModel(): List<LocalFileDTO> {
        return filesToUpload
    }

    companion object {
        /**
         * The class name is passed so the base hosts this fragment. hasEdits defaults to false
         * when the caller has not changed the list.
         */
        fun createIntent(context: Context, filesToUpload: List<LocalFileDTO>, hasEdits: Boolean = false): Intent {
            return NewEntityAttachmentsFragment.createIntent(
                context,
                NewRequestUpdateAttachmentsFragment::class.java.name,
                filesToUpload,
                hasEdits
            )
        }

        fun getFilesResult(resultCode: Int, data: Intent?): List<LocalFileDTO>? {
            // A null return means no file list came back, and callers treat that as no change.
            return NewEntityAttachmentsFragment.parseResult(resultCode, data)
        }
    }
}
