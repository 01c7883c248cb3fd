/*
 * Wizard step for attaching photos, videos and other files to a request, built on the generic
 * attachments screen typed to ModifyTaskDTO. It supplies a Koin-provided presenter, which also
 * serves as the wizard child, and the files to upload that the model holds. It also supplies the
 * activity that chooses a file source and the tracking action launched for each added file. The
 * companion builds the intent that opens this screen with a starting file list and reads the
 * resulting list back.
 */
package com.almedor.resident.fragment.requests

import android.content.Context
import android.content.Intent
import app.core.ActionLauncher
import app.events.RequestActionFactory
import app.lease.AttachmentType
import app.taskedit.AbstractTaskPresenter
import com.almedor.resident.activity.file.RequestFileSourceActivity
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.fragment.IWizardChild
import com.almedor.resident.fragment.generic.NewEntityAttachmentsFragment
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel

public class NewRequestAttachmentsFragment : NewEntityAttachmentsFragment<ModifyTaskDTO>(10L,
		"Create request - Photos") {
	/**
	 * Created lazily on first access and scoped to this fragment by the viewModel delegate.
	 */
	override val presenter: AbstractTaskPresenter by viewModel()

	override val wizardChild: IWizardChild<*>
		get() {
			// The same presenter instance drives the wizard, so no separate child object exists.
			return this.presenter
		}

	/**
	 * Runs with an ActionLauncher receiver and, as written, only launches an upload action chosen
	 * from the file's extension.
	 */
	override fun ActionLauncher.addFileToModel(file: File) {
		// Images and videos get their own action, every other file type shares one
		when (AttachmentType.fromExtension(file.extension)) {
			AttachmentType.IMAGE -> {
				launchAction(RequestActionFactory.image().upload())
			}
			AttachmentType.VIDEO -> {
				launchAction(RequestActionFactory.video().upload())
			}
			else -> {
				launchAction(RequestActionFactory.file().upload())
			}
		}
	}

	override fun ModifyTaskDTO.filesFromModel(): List<LocalFileDTO> {
		return filesToUpload
	}

	override fun createUploadIntent(context: Context): Intent {
		return RequestFileSourceActivity.createIntent(context)
	}

	public companion object {
		public fun createIntent(context: Context, filesToUpload: List<LocalFileDTO>): Intent {
			// Passes this class's fully qualified name together with the starting files to the
			// generic intent builder.
			val name: String = NewRequestAttachmentsFragment::class.java.getName()
			return NewEntityAttachmentsFragment.Companion.createIntent(context, name, filesToUpload)
		}

		/**
		 * The result is nullable, so callers must handle a null list.
		 */
		public fun getResultFiles(resultCode: Int, data: Intent?): List<LocalFileDTO>? {
			return NewEntityAttachmentsFragment.Companion.parseResult(resultCode, data)
		}
	}
}
