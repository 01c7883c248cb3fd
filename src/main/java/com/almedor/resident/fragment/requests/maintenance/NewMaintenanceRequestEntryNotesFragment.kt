/*
 * Runs the entry-notes step of a new maintenance request on top of the shared text-entry base
 * fragment. The view inflates an input form with a disclaimer title and an empty hint, then hands
 * the edit text and action button to the base through bindViews. The companion delegates to the
 * base both to build the launch intent with a starting description and to read the description
 * that comes back. A screen event is logged on every resume.
 */
package com.almedor.resident.fragment.requests.maintenance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.ActionLauncher
import app.result.EntryNotesViewModel
import app.resources2.ResourceIds
import app.taskedit.WizardPage
import app.ui.binding.InputFormBinding
import app.util3.UiEventTracker
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.fragment.requests.BaseNewRequestTextFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class NewMaintenanceRequestEntryNotesFragment : BaseNewRequestTextFragment() {

    companion object {
        fun createIntent(context: Context, description: String): Intent {
            return BaseNewRequestTextFragment.createIntent(context, NewMaintenanceRequestEntryNotesFragment::class.java.name, description)
        }

        fun parseResult(resultCode: Int, data: Intent?): String? {
            return BaseNewRequestTextFragment.getDescriptionResult(resultCode, data)
        }
    }

    private val analytics: ActionLauncher by inject()

    override val wizardChild: EntryNotesViewModel by viewModel()

    /**
     * Returns the same instance as wizardChild, so the base class and this subclass drive one view
     * model.
     */
    override val viewModel: WizardPage get() {
        return wizardChild
    }

    /**
     * The text this step edits is taken from the task's description field.
     */
    override fun describeTask(task: ModifyTaskDTO): String {
        return task.description
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return InputFormBinding.inflate(inflater, container, false).apply {
            UiEventTracker.setTextSafely(titleText, getString(ResourceIds.add_entry_disclaimer))
            inputEditText.hint = ""
            bindViews(inputEditText, actionButton)
        }.root
    }

    override fun onResume() {
        super.onResume()
        analytics.launchFragment(this, "Create request - Entry notes")
    }
}
