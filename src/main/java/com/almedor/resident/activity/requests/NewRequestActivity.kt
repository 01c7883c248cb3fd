/*
 * Runs a request-creation wizard whose page list depends on the request category held in a
 * ModifyTaskDTO state. onCreate picks the screen list from the saved categoryId, and
 * onContentEvent later swaps screens and rewrites that state when the category changes. Completing
 * the wizard launches an action from RequestRepository and refreshes shortcuts before the base
 * class finishes, and every finish() resets navigator first.
 */
package com.almedor.resident.activity.requests

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import app.analytics2.RequestRepository
import app.core.ActionLauncher
import app.core.FileManager
import app.core.ShortcutManagerHelper
import app.di3.ListPair
import app.di3.reset
import app.lease.RequestType
import app.listeners2.ContentListener
import app.resources2.ResourceIds
import app.store.WizardActivity
import app.store.ScreenFactory
import app.ui.helpers.DialogBuilders
import com.almedor.resident.data.ModifyTaskDTO
import org.koin.android.ext.android.inject

class NewRequestActivity : WizardActivity(), ContentListener {

    companion object FACTORY {
        fun createIntent(context: Context) = Intent(context, NewRequestActivity::class.java)
    }

    private val requestViewModel: ActionLauncher by inject()
    private val uploadManager: ShortcutManagerHelper by inject()
    private val categoryProvider: ListPair<List<ScreenFactory>> by inject()
    private val navigator: FileManager by inject()

    /**
     * Starts with the first list; onCreate replaces it only when a saved categoryId matches a
     * known code.
     */
    override var screenFactories = categoryProvider.first

    /**
     * A fresh wizard starts with the general-inquiry category code.
     */
    override val defaultState = ModifyTaskDTO(categoryId = RequestType.GENERAL_INQUIRY.code)

    override val exitDialogTitle: String get() = getString(ResourceIds.header_create_request_cancel_warning)

    override val pageTitle: String get() = "Create request"

    /**
     * Both calls run before super.finishWizard(), so the action is launched and shortcuts updated
     * before the base class completes the wizard.
     */
    override fun finishWizard() {
        requestViewModel.launchAction(RequestRepository.getInstance().createAction())
        uploadManager.updateShortcuts()
        super.finishWizard()
    }

    override fun finish() {
        navigator.reset()
        super.finish()
    }

    /**
     * Confirming the dialog calls finishWizard, which launches the create action. The negative
     * button gets no handler here.
     */
    override fun showExitDialog() {
        dialogs += DialogBuilders.create(createDialogHost())
            .title(ResourceIds.content_create_request_back_warning_top)
            .positiveText(ResourceIds.content_create_request_back_warning)
            .negativeText(ResourceIds.content_create_request_back_warning_button)
            .content(exitDialogTitle)
            .onPositive { _dialog, _action ->
                finishWizard()
            }.show()
    }

    /**
     * On API 33 (TIRAMISU) and up, the typed getParcelable overload is used. Older versions use
     * the untyped one. A null bundle yields null.
     */
    override fun restoreState(savedInstanceState: Bundle?, key: String): ModifyTaskDTO? {
        return if (savedInstanceState != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable(key, ModifyTaskDTO::class.java)
            } else {
                savedInstanceState.getParcelable(key)
            }
        } else {
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setTitle("")
        // If categoryId matches neither code, including when it is null, screenFactories keep
        // their initial list.
        val categoryId = (savedState as ModifyTaskDTO?)?.categoryId
        if (categoryId == RequestType.MAINTENANCE_REQUEST.code) updateScreens(categoryProvider.first)
        else if (categoryId == RequestType.GENERAL_INQUIRY.code) updateScreens(categoryProvider.second)
    }

    override fun onContentEvent(taskCategory: RequestType) {
        // After 500 ms on the main thread, screens and state change, then emitClose runs. Choosing
        // a general inquiry also nulls subCategoryId, hasPermissionToEnter and hasPets and empties
        // entryNotes, so those fields keep no earlier values.
        Handler(mainLooper).postDelayed({
            when (taskCategory) {
                RequestType.MAINTENANCE_REQUEST -> {
                    updateScreens(categoryProvider.first)
                    updateSavedState {
                        (it as ModifyTaskDTO).copy(categoryId = RequestType.MAINTENANCE_REQUEST.code)
                    }
                }
                RequestType.GENERAL_INQUIRY -> {
                    updateScreens(categoryProvider.second)
                    updateSavedState {
                        (it as ModifyTaskDTO).copy(
                            categoryId = RequestType.GENERAL_INQUIRY.code,
                            subCategoryId = null,
                            hasPermissionToEnter = null,
                            hasPets = null,
                            entryNotes = ""
                        )
                    }
                }
            }
            emitClose()
        }, 500)
    }

}
