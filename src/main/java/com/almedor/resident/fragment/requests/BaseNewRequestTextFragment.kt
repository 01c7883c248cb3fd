/*
 * Provides an abstract wizard page that edits one text description of a ModifyTaskDTO and hands
 * the final text back to the caller as an activity result. A subclass calls bindViews with its
 * EditText and submit button. That call wires the listeners and restores any initial text passed
 * under the "content" argument. onStart then connects the page both ways: typed text goes to the
 * view model's subtitle, and text from host state events is written into the field. It also
 * subscribes the button label, the enabled flag and the finishing text.
 */
package com.almedor.resident.fragment.requests

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.fragment.BaseWizardFragment
import app.ui.helpers.TextWatcherFactory
import app.ui.helpers.showKeyboard
import app.resources2.ResourceIds
import app.util3.UiEventTracker
import app.taskedit.WizardPage
import app.store.BaseListener

abstract class BaseNewRequestTextFragment : BaseWizardFragment<ModifyTaskDTO>() {

    /**
     * One watcher instance is kept so onStart can remove it before adding it again, which keeps a
     * single registration across repeated start cycles.
     */
    private val textWatcher = TextWatcherFactory.create { pushDraftText(it) }

    /**
     * Both fields are lateinit and set only by bindViews, so bindViews must run before onStart;
     * otherwise reading them throws UninitializedPropertyAccessException.
     */
    private lateinit var mSubmit: Button
    private lateinit var mContent: EditText

    abstract val viewModel: WizardPage

    protected abstract fun describeTask(task: ModifyTaskDTO): String

    /**
     * Listeners are attached before restoreContent writes the initial text.
     */
    protected fun bindViews(content: EditText, submit: Button) {
        this.mContent = content
        this.mSubmit = submit
        bindListeners()
        restoreContent()
    }

    private fun bindListeners() {
        mContent.setOnEditorActionListener { _, actionId, _ -> onEditorAction(actionId) }
        mSubmit.setOnClickListener { onSubmitClick(it) }
    }

    private fun onSubmitClick(view: View) {
        UiEventTracker.trackClick(view)
        viewModel.reset()
    }

    /**
     * The result is the view model's answer for this action id, and returning true tells the
     * EditText that the action was consumed.
     */
    private fun onEditorAction(actionId: Int): Boolean {
        return viewModel.isStepEnabled(actionId)
    }

    /**
     * The "content" argument is the one createIntent stores. When it is absent, the field stays
     * untouched and setLoading receives false.
     */
    private fun restoreContent() {
        val value = arguments?.getString("content")
        if (value != null) {
            UiEventTracker.setTextSafely(mContent, value)
            showKeyboard(mContent)
            viewModel.setSubtitle(value)
        }

        viewModel.setLoading(value != null)
    }

    private fun pushDraftText(text: String) {
        viewModel.setSubtitle(text)
    }

    private fun finishWithDescription(text: String) {
        returnResult(text)
    }

    /**
     * If the fragment is detached and activity is null, no result is set and nothing finishes.
     */
    private fun returnResult(text: String) =
        activity?.also {
            it.setResult(Activity.RESULT_OK, Intent().putExtra("content", text))
            it.finish()
        }

    private fun updateSubmitEnabled(enabled: Boolean) {
        mSubmit.isEnabled = enabled
    }

    private fun applySubmitLabel(label: Int) {
        UiEventTracker.setTextResourceSafely(mSubmit, label)
    }

    private fun setContentText(text: String) {
        UiEventTracker.setTextSafely(mContent, text)
    }

    // Blank text always passes; other text only when it differs from the field.
    private fun isTextChanged(text: String): Boolean {
        // Example: if the field holds "leak" and the state gives "leak", the emission is dropped;
        // if the state gives "", it passes.
        if (text.isNotBlank()) {
            if (mContent.text.toString() == text) return false
        }

        return true
    }

    override fun onShown() {
        showKeyboard(mContent)
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        mContent.removeTextChangedListener(textWatcher)
        UiEventTracker.addTextChangedListenerSafely(mContent, textWatcher)

        // When the host is null, state mirroring is skipped and only the view model streams below
        // are subscribed.
        @Suppress("UNCHECKED_CAST") val modelState = viewModel.getWizardHost() as BaseListener<ModifyTaskDTO>?

        modelState?.also {
            // Each state event becomes text through describeTask and is then filtered by
            // isTextChanged before it is written into the field.
            viewStore.add(
                it.stateEvents
                    .map(this::describeTask)
                    .filter(this::isTextChanged)
                    .subscribe(this::setContentText)
            )
        }

        // nextStep emits string resource ids for the button label, previousStep emits the enabled
        // flag, and cancelStep emits the text that ends the screen with RESULT_OK.
        viewStore.add(
            viewModel.nextStep
                .subscribe(this::applySubmitLabel),
            viewModel.previousStep
                .subscribe(this::updateSubmitEnabled),
            viewModel.cancelStep
                .subscribe(this::finishWithDescription)
        )
    }

    companion object {
        fun createIntent(context: Context, fragmentName: String, description: String): Intent {
            return FragmentActivity.createIntent(
                context = context,
                fragmentName = fragmentName,
                fragmentArgs = Bundle().also {
                    it.putString("content", description)
                }
            )
        }

        /**
         * Returns null for any result code other than RESULT_OK, and also when data or its
         * "content" extra is missing.
         */
        fun getDescriptionResult(resultCode: Int, data: Intent?): String? {
            if (resultCode != Activity.RESULT_OK) return null
            return data?.getStringExtra("content")
        }
    }
}
