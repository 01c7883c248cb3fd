/*
 * Hosts a phone-number entry form whose state lives in a view model. onCreate asks the model to
 * refresh, onCreateView wires the input's text watchers and the submit button, and onStart
 * subscribes the view to the model's streams. Submitting only calls the view model. The results
 * come back as stream emissions that toggle the loading indicator, form visibility, the submit
 * button and input or API errors, or that trigger navigation once the number is saved.
 */
package com.almedor.resident.fragment.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import app.ui.binding.FormBinding
import app.listmodels.ApiError
import events.ErrorEvent
import app.epoxy.clearErrorOnTextChange
import app.epoxy.showError
import app.epoxy.showFragmentError
import app.epoxy.showMessage
import app.ui.helpers.PhoneNumberFormatter
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.emailsettings.PhoneNumberContract
import app.resources2.ResourceIds
import app.util3.UiEventTracker
import delegates.FragmentLifecycleDelegate

class SavePhoneNumberFragment : BaseFragment(), FragmentLifecycleDelegate {

    private val viewModel: PhoneNumberContract.PhoneNumberViewBase by viewModel()
    private lateinit var mBinding: FormBinding

    /**
     * This reads the lateinit binding, so it may only be used after onCreateView has inflated it;
     * earlier access throws.
     */
    override val loadingView: View
        get() = mBinding.frame

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Refresh is requested before any view exists, so its results reach the UI only through
        // the subscriptions made later in onStart.
        viewModel.onRefresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mBinding = FormBinding.inflate(inflater, container, false)
        getActionBarCompat()?.setTitle(ResourceIds.savePhoneNumberTitle)
        bindViews(mBinding)
        return mBinding.root
    }

    private fun bindViews(binding: FormBinding) {
        // The formatter is registered before the view model's watcher, so on each edit the
        // formatter is notified first.
        UiEventTracker.addTextChangedListenerSafely(binding.input, PhoneNumberFormatter())
        UiEventTracker.addTextChangedListenerSafely(binding.input, viewModel.textWatcher)
        binding.input.clearErrorOnTextChange(binding.inputLayout)
        binding.submit.setOnClickListener { onSaveClick(it) }
    }

    private fun onSaveClick(v: View) {
        UiEventTracker.onViewClick(v)
        viewModel.submit()
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        viewStore.addAll(
            viewModel.getSettingsSource().subscribe(::updateLoadingIndicatorVisibility),
            viewModel.formVisibility.subscribe(::updateFormVisibility),
            viewModel.statusStream.subscribe { updateSaveEnabled(it as Boolean) },
            viewModel.navigator.subject.subscribe { updateErrorMessage(it as Int) },
            viewModel.phoneNumberInput.subscribe { openTextMessage() },
            viewModel.fetch().subscribe(::observeErrors)
        )
    }

    private fun updateFormVisibility(visibility: Int) {
        // The same value, such as View.GONE, goes to both the submit button and the form
        // container, so they appear and disappear together.
        listOf(mBinding.submit, mBinding.constraint).onEach { it.visibility = visibility }
    }

    private fun updateSaveEnabled(isEnabled: Boolean) {
        mBinding.submit.isEnabled = isEnabled
    }

    private fun updateErrorMessage(@StringRes resource: Int) {
        // The emitted value is a string resource id, which is resolved here and shown as the error
        // on the input's layout.
        mBinding.inputLayout.showError(getString(resource))
    }

    private fun observeErrors(errorEvent: ErrorEvent<ApiError>) {
        errorEvent.handle(::showError)
    }

    private fun showError(error: ApiError) {
        showFragmentError(error)
    }

    private fun openTextMessage() {
        // The success message is shown even when context is null; in that case only the navigation
        // below is skipped.
        val successMessage = getString(ResourceIds.phoneNumberSaved)
        showMessage(successMessage)
        context?.let {
            val intent = TextMessageFragment.createIntent(it)
            // With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task, the
            // activities above it are closed instead of a new instance being stacked.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return FragmentActivity.createIntent(
                context,
                SavePhoneNumberFragment::class.java.name
            )
        }
    }
}
