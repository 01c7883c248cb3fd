/*
 * Collects the title of a new request on a text-entry page backed by a ConfirmWizardPage view
 * model. BaseNewRequestTextFragment provides the shared behaviour. This class passes the layout's
 * content and submit views to bindViews, reads a task's title through describeTask, and exposes
 * wizardChild as its viewModel. The companion wraps the base helpers so callers can build the
 * launch Intent with this class's name and read the entered title back.
 */
package com.almedor.resident.fragment.requests

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.almedor.resident.data.ModifyTaskDTO
import app.core.ActionLauncher
import databinding.NewRequestTextBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.taskedit.ConfirmWizardPage
import app.taskedit.WizardPage

class NewRequestTitleFragment : BaseNewRequestTextFragment() {
    private val tracker: ActionLauncher by inject()

    protected override fun describeTask(task: ModifyTaskDTO): String = task.title

    /**
     * Both properties resolve to the same ConfirmWizardPage instance.
     */
    override val viewModel: WizardPage get() = wizardChild

    override val wizardChild: ConfirmWizardPage by viewModel()

    override fun onShown() {
        super.onShown()
        tracker.launchFragment(this, "Create request - Title")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = NewRequestTextBinding.inflate(inflater, container, false)
        bindViews(binding.content, binding.submit)
        return binding.root
    }

    companion object {
        fun createIntent(
            context: Context,
            title: String,
        ): Intent = BaseNewRequestTextFragment.createIntent(context, NewRequestTitleFragment::class.java.name, title)

        fun getResultTitle(
            resultCode: Int,
            data: Intent?,
        ): String? = BaseNewRequestTextFragment.getDescriptionResult(resultCode, data)
    }
}
