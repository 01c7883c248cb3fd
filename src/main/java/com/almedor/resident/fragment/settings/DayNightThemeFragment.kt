/*
 * Shows two dark-mode toggles and keeps them in step with the settings view model while the
 * fragment is started. onStart subscribes to three state streams, collects the subscriptions in
 * viewStore, calls viewModel.start(), and only then attaches the toggles' check listeners so taps
 * go back to the view model. onStop detaches those listeners again. Each toggle state change both
 * sets a toggle and fires a DarkModeEvents action through the injected launcher, while the
 * notifications stream sets the visibility of the second row and the toolbar.
 */
package com.almedor.resident.fragment.settings

import app.analytics2.DarkModeEvents
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import app.core.ActionLauncher
import app.ui.binding.ContainerBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.almedor.resident.R
import app.settings.SettingsView

class DayNightThemeFragment() : BaseFragment() {

    /**
     * Assigned in onCreateView, so onStart and onStop rely on the view having been created first;
     * reading it earlier throws.
     */
    private lateinit var mBinding: ContainerBinding

    private val themeSettings: ActionLauncher by inject()

    private val viewModel: SettingsView.SettingsViewBase by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = ContainerBinding.inflate(inflater, container, false).let {
            mBinding = it
            it.root
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        // The subscriptions are registered before viewModel.start() is called, so any state that
        // start() emits finds these observers already in place.
        viewStore.add(
            viewModel.privacyState.subscribe { isEnabled ->
                mBinding.firstItem.toggle.isChecked = isEnabled
                // Each emission fires exactly one event: true sends the enabled event, false the
                // disabled one.
                themeSettings.launchAction(
                    when (isEnabled) {
                        true -> DarkModeEvents.INSTANCE.enabled
                        else -> DarkModeEvents.INSTANCE.disabled
                    }
                )
            },
            viewModel.notificationsState.subscribe { visibility ->
                listOf(
                    mBinding.secondItem,
                    mBinding.includedToolbar,
                ).forEach { it.root.visibility = visibility }
            },
            viewModel.autoRefreshState.subscribe { isEnabled ->
                mBinding.secondItem.toggle.isChecked = isEnabled
                // This stream drives the second row's toggle, and true maps to the system-setting
                // event, false to the app-setting event.
                themeSettings.launchAction(
                    when (isEnabled) {
                        true -> DarkModeEvents.INSTANCE.useSystemSetting
                        else -> DarkModeEvents.INSTANCE.useAppSetting
                    }
                )
            },
        )
        viewModel.start()

        // Listeners are attached only after the streams and start() have run, so any state applied
        // synchronously during start() sets the toggles without calling back into the view model.
        mBinding.firstItem.toggle.apply {
            text = getString(R.string.dark_mode)
            setOnCheckedChangeListener { _, isChecked ->
                viewModel.setAutoRefresh(isChecked)
            }
        }

        mBinding.secondItem.toggle.apply {
            text = getString(R.string.auto_dark_mode)
            setOnCheckedChangeListener { _, isChecked ->
                viewModel.setNotificationsEnabled(isChecked)
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Cleared here and reattached in the next onStart, so no toggle change reaches the view
        // model while the fragment is stopped.
        mBinding.firstItem.toggle.setOnCheckedChangeListener(null)
        mBinding.secondItem.toggle.setOnCheckedChangeListener(null)
    }

    companion object {
        /**
         * Opens this fragment inside FragmentActivity, titled with the dark_mode string and tagged
         * with a fixed analytics screen name.
         */
        fun createIntent(
            context: Context,
        ): Intent = FragmentActivity.createIntent(
            context = context,
            fragmentName = DayNightThemeFragment::class.java.name,
            title = context.getString(R.string.dark_mode),
            analyticsScreen = "Dark mode - Settings",
        )
    }
}
