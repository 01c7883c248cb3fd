/*
 * Turns the base password form into a change-password screen by supplying a Koin-provided
 * ChangePasswordBaseView as its presenter. It adds a watcher for the second input and tints the
 * submit button. On success it shows a message and finishes the host activity, while errors are
 * shown through showFragmentError. createIntent builds the launch intent.
 */
package com.almedor.resident.fragment.security

import app.util3.UiEventTracker
import app.account.password.ChangePasswordView
import app.branding.BrandingTheme
import app.epoxy.showFragmentError
import app.epoxy.showMessage
import app.listmodels.ApiError
import app.resources2.StringIds
import app.ui.binding.FormBinding2

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View

import androidx.core.view.ViewCompat

import com.almedor.resident.activity.FragmentActivity

import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChangePasswordFragment : BaseModifyPasswordFragment() {
    /**
     * Created on first access, without synchronization. That first access is made from
     * onCreateView through viewContract.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<ChangePasswordView.ChangePasswordBaseView>()
    }

    override val viewContract: ChangePasswordView.ChangePasswordBaseView get() = viewModel

    override fun onSuccess() {
        showMessage(getString(StringIds.changePasswordSuccess))
        activity?.finish()
    }

    override fun onError(error: ApiError) {
        showFragmentError(error)
    }

    override fun FormBinding2.bindInputs() {
        bindBaseInputs(this)
        // secondInput is the field whose visibility the base class ties to the footer stream. Its
        // watcher is added after the base watchers.
        UiEventTracker.addTextChangedListenerSafely(secondInput, viewContract.getTextWatcher())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.submitButton.run {
            ViewCompat.setBackgroundTintList(this, BrandingTheme().enabledTint)
            // The branding tint is blended over the button background with SCREEN mode.
            ViewCompat.setBackgroundTintMode(this, PorterDuff.Mode.SCREEN)
        }
    }

    companion object {

        /**
         * Passes this fragment's class name and the title, resolved from the given context, to
         * FragmentActivity.createIntent.
         */
        fun createIntent(context: Context): Intent =
            FragmentActivity.createIntent(
                context,
                ChangePasswordFragment::class.java.name,
                context.getString(StringIds.changePasswordTitle)
            )
    }
}
