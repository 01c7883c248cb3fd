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
import app.viewmodels.BaseView

class SavePhoneNumberFragment : BaseFragment(), BaseView {

    /**
     * Resolved through Koin's viewModel delegate, so it outlives view recreation and is created on
     * first access.
     */
    private val viewModel: PhoneNumberContract.PhoneNumberViewBase by viewModel()
    /**
     * Set in onCreateView; any read before that throws.
     */
    private lateinit var mBinding: FormBinding

    override val loadingView: View
        get() = mBinding.loading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, so it runs once per fragment instance and not again when only the
        // view is rebuilt.
        viewModel.onRefresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mBinding = FormBinding.inflate(inflater, container, false)
        actionBarCompat?.A(ResourceIds.savePhoneNumberTitle)
        bindViews(mBinding)
        return mBinding.root
    }

    private fun bindViews(binding: FormBinding) {
        // Registered before the view-model watcher, so it is called first on each edit.
        UiEventTracker.addTextChangedListenerSafely(binding.phoneNumberMobile, PhoneNumberFormatter())
        UiEventTracker.addTextChangedListenerSafely(binding.phoneNumberMobile, viewModel.textWatcher)
        binding.phoneNumberMobile.clearErrorOnTextChange(binding.phoneNumberTextLayout)
        binding.save.setOnClickListener { onSaveClick(it) }
    }

    private fun onSaveClick(v: View) {
        UiEventTracker.onViewClick(v)
        viewModel.submit()
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // Subscribed after super.onStart(); every handler touches mBinding, which onCreateView has
        // set by then.
        viewStore.addAll(
            viewModel.loadingVisibility().Q(::updateLoadingIndicatorVisibility),
            viewModel.formVisibility().Q(::updateFormVisibility),
            viewModel.saveEnabled().Q(::updateSaveEnabled),
            viewModel.phoneNumberError().observe().Q(::updateErrorMessage),
            viewModel.saved().i { openTextMessage() },
            viewModel.errors().Q(::observeErrors)
        )
    }

    private fun updateFormVisibility(visibility: Int) {
        // The save button is hidden and shown together with the form.
        listOf(mBinding.save, mBinding.form).onEach { it.visibility = visibility }
    }

    private fun updateSaveEnabled(isEnabled: Boolean) {
        mBinding.save.isEnabled = isEnabled
    }

    private fun updateErrorMessage(@StringRes resource: Int) {
        mBinding.phoneNumberTextLayout.showError(getString(resource))
    }

    private fun observeErrors(errorEvent: ErrorEvent) {
        errorEvent.handle(::showError)
    }

    private fun showError(error: ApiError) {
        showFragmentError(this, error)
    }

    private fun openTextMessage() {
        val successMessage = getString(ResourceIds.phoneNumberSaved)
        showMessage(this, successMessage)
        // If the fragment is detached when the save completes, the message still shows but no
        // navigation happens.
        context?.let {
            val intent = TextMessageFragment.createIntent(it)
            // Clears any activities stacked above an existing text-message screen, this one
            // included.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return FragmentActivity.intentBuilder.createIntent(
                context,
                SavePhoneNumberFragment::class.java.name
            )
        }
    }
}
