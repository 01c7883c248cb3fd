/*
 * Shows a screen with a master push switch, a button that opens the app's system settings, and a
 * list of per-category opt-outs, all driven by a view model. onCreate sets the view model as the
 * list controller's listener, attaches a CameraPermissions built from the hosting activity, and
 * starts loading. onCreateView binds the switch, the button and the list. onStart subscribes each
 * view-model stream to a small view setter, keeps the subscriptions in viewStore, and then calls
 * start(). User input reaches the view model through the switch listener and the controller
 * listener, and emitted state flows back out to the views.
 */
package com.almedor.resident.fragment.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.PushNotificationsBinding
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.view.epoxy.controllers.PushNotificationOptOutsController
import app.emailsettings.PushNotificationsContract
import dialogs.errorDialog
import app.events.ErrorEvent
import app.listmodels.ApiError
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.almedor.resident.R
import app.share.IntentHelper.SettingsIntents
import app.ui.CameraPermissions
import app.util3.UiEventTracker

class PushNotificationsFragment : BaseFragment() {

    companion object {
        /**
         * Builds an Intent that hosts this fragment inside FragmentActivity by class name, titled
         * with the screen's title string.
         */
        fun createIntent(context: Context): Intent = FragmentActivity.createIntent(
                context,
                PushNotificationsFragment::class.java.name,
                context.getString(R.string.PushNotificationActivity_title)
        )
    }

    private lateinit var mBinding: PushNotificationsBinding

    private val optOutsController = PushNotificationOptOutsController()
    private val viewModel: PushNotificationsContract.PushNotificationsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Actions on list rows go straight to the view model.
        optOutsController.listener = viewModel
        viewModel.attachPermissions(CameraPermissions(activity))
        viewModel.load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = PushNotificationsBinding.inflate(inflater, container, false).also { binding ->
            UiEventTracker.setOnCheckedChangeListener(binding.pushSwitch) { button, isChecked ->
                UiEventTracker.onCheckedChanged(button, isChecked)
                // Only forward changes that differ from the view model's current state
                if (viewModel.isPushEnabled() != isChecked) {
                    // When applySwitchState sets the switch from view-model state, the listener
                    // can fire with a value that already matches isPushEnabled(), and the check
                    // keeps that value from being sent back.
                    viewModel.setPushEnabled(isChecked)
                }
            }

            binding.settingsButton.setOnClickListener { view ->
                UiEventTracker.onClick(view)
                // Opens the system settings page for this app, launched through callbackHost.
                SettingsIntents.openAppSettings(context).launch(callbackHost)
            }

            setUpList(binding)

        }

        return mBinding.root
    }

    override fun onStart() {
        UiEventTracker.onStart(this)
        super.onStart()
        // Subscribing before start() lets these observers receive whatever start() emits, and each
        // subscription is held in viewStore.
        viewStore.add(
                viewModel.switchStates().subscribe { applySwitchState(it) },
                viewModel.optOutData().subscribe { optOutsController.setData(it) },
                viewModel.recyclerVisibility().subscribe { applyRecyclerVisibility(it) },
                viewModel.errors().subscribe { showErrors(it) },
                viewModel.contentVisibility().subscribe { applyContentVisibility(it) },
                viewModel.emptyVisibility().subscribe { applyEmptyVisibility(it) }
        )
        viewModel.start()
    }

    private fun applySwitchState(isPushEnabled: Boolean) {
        UiEventTracker.setChecked(mBinding.pushSwitch, isPushEnabled)
    }

    /**
     * Visibility values are Android View visibility constants, applied as-is here and in the two
     * setters below.
     */
    private fun applyRecyclerVisibility(visibility: Int) {
        mBinding.recyclerView.visibility = visibility
    }

    private fun applyEmptyVisibility(visibility: Int) {
        mBinding.emptyView.visibility = visibility
    }

    private fun applyContentVisibility(visibility: Int) {
        mBinding.content.visibility = visibility
    }

    private fun showErrors(errors: ErrorEvent<ApiError>) {
        // Passes the error to errorDialog through the event's handle method.
        errors.handle(this::errorDialog)
    }

    private fun setUpList(binding: PushNotificationsBinding) {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(binding.root.context)
            adapter = optOutsController.adapter
            // Seeds the controller with an empty map, so the list builds with no rows until
            // optOutData emits.
            optOutsController.setData(emptyMap())
        }
    }
}
