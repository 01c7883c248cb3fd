/*
 * Shows a label taken from the fragment arguments and a button that reports a user-initiated
 * session end to analytics.
 */
package com.almedor.resident.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.presenter.base.SessionEndReason
import app.epoxy.Analytics
import app.ui.binding.PlaceholderBinding
import app.util3.UiEventTracker

/**
 * Argument key holding the label text.
 */
private const val TEXT = "text"

class PlaceholderFragment : BaseFragment() {

    companion object {
        private fun onSignOutClicked(self: PlaceholderFragment, view: View) {
            UiEventTracker.onViewClick(view)
            self.requestSignOut()
        }
    }

    private fun requestSignOut() {

        Analytics.trackSessionEnd(this, SessionEndReason.USER_INITIATED_SIGN_OUT)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = PlaceholderBinding.inflate(inflater, container, false)
        // Shows an empty label when the argument is missing.
        UiEventTracker.setTextSafely(binding.label, arguments?.getString(TEXT)  ?: "")
        // Each click is logged by the tracker before the session end is reported.
        binding.actionView.setOnClickListener { v -> onSignOutClicked(this, v) }
        return binding.root
    }
}
