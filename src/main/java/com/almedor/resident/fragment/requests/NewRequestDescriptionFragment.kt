/*
 * Wizard step where a request's description is typed as free text. It inflates a form with one
 * text field and an action button and hands both to the base text fragment through bindViews. It
 * answers describeTask with the task's description. The wizard page view model comes from Koin,
 * scoped to this fragment, and is exposed as both wizardChild and viewModel. Each time the step is
 * shown, it reports a screen event through the injected ActionLauncher.
 */
package com.almedor.resident.fragment.requests

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.core.ActionLauncher
import app.taskedit.WizardPage
import app.taskedit.SimpleWizardPage
import app.ui.binding.InputFormBinding
import com.almedor.resident.data.ModifyTaskDTO
import com.google.android.material.textfield.TextInputEditText
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

public class NewRequestDescriptionFragment : BaseNewRequestTextFragment() {
	/**
	 * Injected lazily, so it is first resolved in onShown.
	 */
	private val tracker: ActionLauncher by inject()

	override val wizardChild: SimpleWizardPage by viewModel()

	override val viewModel: WizardPage
		get() {
			// Returns the same instance as wizardChild, so both properties refer to one view
			// model.
			return this.wizardChild
		}

	override fun onShown() {
		// The base behaviour runs before the screen is reported.
		super.onShown()
		this.tracker.launchFragment(this, "Create request - Description")
	}

	public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val binding: InputFormBinding = InputFormBinding.inflate(inflater, container, false)
		val editText: TextInputEditText = binding.inputEditText
		val submit: Button = binding.actionButton
		// The views are bound before the root is returned, so they are wired as soon as the
		// fragment's view exists.
		this.bindViews(editText, submit)
		return binding.root
	}

	override fun describeTask(task: ModifyTaskDTO): String {
		return task.description
	}

	public companion object {
		public fun createIntent(context: Context, description: String): Intent {
			val name: String = NewRequestDescriptionFragment::class.java.getName()
			return BaseNewRequestTextFragment.Companion.createIntent(context, name, description)
		}

		public fun getResultDescription(resultCode: Int, intent: Intent?): String? {
			// The result may be null, so callers must handle a missing description.
			return BaseNewRequestTextFragment.Companion.getDescriptionResult(resultCode, intent)
		}
	}
}
