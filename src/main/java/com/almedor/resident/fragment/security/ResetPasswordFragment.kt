/*
 * Shows a one-field reset-password form, prefilled from the "email" argument, and connects it to a
 * Koin-provided view model. Text edits, keyboard actions and submit clicks go to the view model.
 * In onStart the fragment subscribes to the view model's streams, adds the subscriptions to the
 * view store, and uses them to drive loading, form visibility, submit state, the email icon and
 * field errors, and to open the confirmation screen. onCreateView must run before onStart, because
 * every subscriber writes through mBinding.
 */
package com.almedor.resident.fragment.security

import app.util3.UiEventTracker
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.almedor.resident.activity.signIn.InviteEmailSentActivity
import com.almedor.resident.fragment.BaseFragment
import databinding.ResetPasswordBinding
import app.ui.binding.TextFormBinding
import events.ErrorEvent
import app.epoxy.clearErrorOnTextChange
import app.epoxy.showFragmentError as errorDialog
import app.listmodels.ApiError
import app.epoxy.moveCursorToEnd
import app.epoxy.showError
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.resources2.ResourceIds
import app.account.password.SettingsView

class ResetPasswordFragment : BaseFragment() {
    private lateinit var mBinding: ResetPasswordBinding

    private val viewModel: SettingsView.SettingsViewBase by viewModel()

    private fun bindForm(binding: TextFormBinding) {
        with(binding) {
            input.clearErrorOnTextChange(inputLayout)
            UiEventTracker.addTextChangedListenerSafely(input, viewModel.textWatcher)
            input.setOnEditorActionListener(::onEditorAction)
            // The prefill happens after the text watcher is attached above, so the prefilled value
            // is set while the view model's watcher is already listening.
            UiEventTracker.setTextSafely(input, emailFromArguments())
            // Moves the cursor past the prefilled address so that typing appends to it.
            input.moveCursorToEnd()
            submitButton.setOnClickListener(::onSubmitClick)
        }
    }

    private fun onEditorAction(view: TextView, action: Int, event: KeyEvent?): Boolean {
        // The Boolean tells Android whether the editor action was consumed; the view model decides
        // from the action id.
        return viewModel.isFeatureEnabled(action)
    }

    private fun onSubmitClick(view: View) {
        UiEventTracker.trackClick(view)
        viewModel.refresh()
    }

    private fun openInviteEmailSent() {
        context?.let {
            startActivity(
                InviteEmailSentActivity.createIntent(
                    it,
                    ResourceIds.reset_password_instructions,
                    viewModel.screenTitle,
                    "Forgot password - Check email"
                )
            )
        }
    }

    private fun emailFromArguments(): String {
        // With no arguments or no "email" key, the field starts empty.
        return arguments?.getString("email") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment creation, not again each time the view is recreated.
        viewModel.onRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: ResetPasswordBinding = ResetPasswordBinding.inflate(inflater, container, false)
        bindForm(binding.formContainer)
        // Subscriptions made in onStart read this property; if it is read before this assignment,
        // lateinit throws.
        mBinding = binding
        return binding.root
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // Each onStart adds a new set of subscriptions. Router values are cast to Int, so a
        // non-Int value throws ClassCastException.
        getViewStore().add(
            viewModel.settingsSource.subscribe(::updateLoading),
            viewModel.formVisibility.subscribe(::updateFormVisibility),
            viewModel.badgeStream.subscribe(::openInviteEmailSent),
            viewModel.fetch().subscribe(::showErrors),
            viewModel.titleStream.subscribe(::updateSubmitEnabled),
            viewModel.primaryStream.subscribe(::updateEmailIcon),
            viewModel.router.subject.subscribe { showEmailError(it as Int) }
        )
    }

    /**
     * The Int is passed straight to setVisibility, so it must be a View visibility constant.
     */
    private fun updateLoading(isLoading: Int) = mBinding.loadingIndicator.setVisibility(isLoading)

    private fun updateFormVisibility(formVisible: Int) {
        mBinding.formContainer.root.setVisibility(formVisible)
    }

    private fun updateSubmitEnabled(enabled: Boolean) {
        mBinding.formContainer.submitButton.setEnabled(enabled)
    }

    private fun updateEmailIcon(resourceId: Int) {
        val context = context
        // The stream can emit while the fragment is detached, and the drawable cannot be resolved
        // without a context.
        if (context == null) {
            return
        }
        val emailIcon = androidx.core.content.ContextCompat.getDrawable(context, resourceId)
        // Places the icon at the end side of the field and clears the other three compound
        // drawables.
        mBinding.formContainer.input.setCompoundDrawablesWithIntrinsicBounds(null, null, emailIcon, null)
    }

    private fun showEmailError(errorRes: Int) {
        val errorText = getString(errorRes)
        mBinding.formContainer.inputLayout.showError(errorText)
        // Posting delays the scroll until after the next layout pass, so the height it reads
        // includes the newly shown error.
        mBinding.formContainer.scrollView.post { scrollToEmailError() }
    }

    private fun scrollToEmailError() {
        mBinding.formContainer.scrollView.smoothScrollTo(0, mBinding.formContainer.scrollView.height)
    }

    /**
     * The ErrorEvent decides whether to call the showFragmentError helper, which is imported under
     * this alias.
     */
    private fun showErrors(error: ErrorEvent<ApiError>) = error.handle(this::errorDialog)

    companion object {
        // Uses the same "email" key that emailFromArguments reads.
        fun createArguments(email: String) = Bundle().also {
            it.putString("email", email)
        }
    }
}
