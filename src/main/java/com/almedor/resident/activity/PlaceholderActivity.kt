/*
 * Shows a toolbar screen with a floating button that signs the user out. A click is first recorded
 * with UiEventTracker, and then the activity's session is ended with the user-initiated sign-out
 * reason.
 */
package com.almedor.resident.activity

import app.util3.UiEventTracker
import android.os.Bundle
import android.view.View
import app.presenter.base.SessionEndReason
import app.ui.binding.ToolbarFabBinding
import app.epoxy.sessionEnded
import app.store.BaseActivity

class PlaceholderActivity : BaseActivity() {
    companion object {
        private fun onSignOutClicked(activity: PlaceholderActivity, view: View) {
            UiEventTracker.onViewClick(view)
            activity.sessionEnded(SessionEndReason.USER_INITIATED_SIGN_OUT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ToolbarFabBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        setSupportActionBar(binding.toolbar)
        binding.fab.setOnClickListener { onSignOutClicked(this, it) }
    }
}
