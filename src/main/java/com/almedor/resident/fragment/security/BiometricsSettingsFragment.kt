/*
 * Drives a lock-interval settings screen that has a switch, a title and a list of interval
 * options, all fed from view-model streams. Subscriptions made in onStart push visibility, switch
 * state, list items and dialogs into the bound views. Two of the streams start a biometric prompt,
 * one with the enroll callback and one with the un-enroll callback. Prompt results are posted to
 * the main looper and handled only while biometricHelper is non-null; on success the handlers log
 * an analytics action through the ActionLauncher and then advance the view model. mBinding must be
 * inflated in onCreateView before onViewCreated and onStart use it.
 */
package com.almedor.resident.fragment.security

import app.analytics2.BiometricsAnalytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.epoxy.BiometricPromptHelper
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import app.core.ActionLauncher
import app.ui.binding.ItemImageBinding
import app.ui.binding.SettingsListBinding
import com.afollestad.materialdialogs.MaterialDialog
import app.ui.helpers.setPositiveCallbackWithDialog
import analytics.AnalyticsEvent2
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.account.password.LockSettingsView
import app.ui.BindingViewHolder
import app.ui.createBindingHolder

class BiometricsSettingsFragment : BaseFragment() {
    /**
     * Holds the running prompt; null means none, and the result handlers below drop callbacks
     * while it is null.
     */
    private var biometricHelper: BiometricPromptHelper? = null
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: SettingsListBinding

    private val repository: ActionLauncher by inject()

    /**
     * Used for prompts started by the lock-interval stream; both results are reposted to the main
     * looper so the handlers run on the UI thread whatever thread the helper calls from.
     */
    private val mBiometricsEnrollCallback = object : BiometricsCallback {
        override fun onError(errorCode: Int, errString: CharSequence) {
            Handler(Looper.getMainLooper())
                .post { onEnrollError(errorCode) }
        }

        override fun onSuccess(result: BiometricPrompt.AuthenticationResult) {
            Handler(Looper.getMainLooper()).post { onEnrollSuccess() }
        }
    }

    /**
     * Same pattern for prompts started by the error stream, routed to the un-enroll handlers.
     */
    private val mBiometricsUnEnrollCallback = object : BiometricsCallback {
        override fun onError(errorCode: Int, errString: CharSequence) {
            Handler(Looper.getMainLooper())
                .post { onUnEnrollError(errorCode) }
        }

        override fun onSuccess(result: BiometricPrompt.AuthenticationResult) {
            Handler(Looper.getMainLooper()).post { onUnEnrollSuccess() }
        }
    }

    private val viewModel by viewModel<LockSettingsView.LockSettingsBaseView>()

    /**
     * The option list is replaced wholesale by submitItems, with no diffing.
     */
    private val mAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items = listOf<LockSettingsView.ToggleState>()

        // Logs the change with the chosen interval before asking the view model to store it; the
        // clicked view is not used.
        private fun onItemClicked(item: LockSettingsView.ToggleState, view: View) {
            repository.launchAction(BiometricsAnalytics.LOCK_INTERVAL_CHANGE_MAP(item.lockInterval))
            viewModel.setLockInterval(item.lockInterval)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun submitItems(items: List<LockSettingsView.ToggleState>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder as? BindingViewHolder)?.let {
                val binding: ItemImageBinding? = it.binding as? ItemImageBinding
                binding?.also {
                    it.label.setText(item.title)
                    // The icon marks the selection: it is shown only where isSelected is true and
                    // hidden otherwise.
                    it.icon.visibility = if (item.isSelected) View.VISIBLE else View.GONE
                    // Rebinding replaces the listener, so a click always refers to the item
                    // currently at this position.
                    it.root.setOnClickListener { view -> onItemClicked(item, view) }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = ItemImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The image is set once per holder; binding only toggles its visibility.
            binding.icon.setImageResource(DrawableIds.detail_ic_chevron_small_rightb)
            return binding.createBindingHolder()
        }
    }

    companion object {
        /**
         * Hosts this fragment in FragmentActivity by class name, with the lock-interval string as
         * the screen title.
         */
        fun createIntent(context: Context): Intent {
            return FragmentActivity.createIntent(context,
                BiometricsSettingsFragment::class.java.name,
                context.getString(ResourceIds.security_title_lock_interval))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = SettingsListBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onStart() {
        super.onStart()

        // The casts in map throw ClassCastException if a stream emits another type; the title
        // stream's value goes straight into View.visibility, so it must be VISIBLE, INVISIBLE or
        // GONE.
        getViewStore().add(
            viewModel.getTitleStream().map { it as Int }.subscribe { mBinding.recyclerView.visibility = it },
            viewModel.getSaveStream().map { it as Boolean }.subscribe { mBinding.toggleSwitch.isChecked = it },
            viewModel.getLockIntervalStream().map { it as Pair<String, String> }.subscribe { startBiometricPrompt(it.first, it.second, mBiometricsEnrollCallback) },
            viewModel.getErrorStream().map { it as Pair<String, String> }.subscribe { startBiometricPrompt(it.first, it.second, mBiometricsUnEnrollCallback) },
            viewModel.getSelectedStream().map { it as List<LockSettingsView.ToggleState> }.subscribe { mAdapter.submitItems(it) },
            viewModel.getDismissStream().map { it as Triple<String, String, String> }.subscribe {
                showAcknowledgeDialog(it.first, it.second, it.third)
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mBinding.titleText.setText(viewModel.getSummary())
        mBinding.toggleSwitch.setText(viewModel.getLockIntervalLabel())
        // Fires on every check change, including the ones made when the save stream sets
        // isChecked.
        mBinding.toggleSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setSelected(isChecked)
        }
        mBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // Runs before onStart subscribes, so anything emitted now reaches the views only if the
        // streams replay it.
        viewModel.onRefresh()
    }

    private fun showAcknowledgeDialog(title: String, body: String, button: String) {
        val dialog = MaterialDialog.Builder(requireContext())
            .iconRes(DrawableIds.alert_ic_information_round_filled)
            .title(title)
            .content(body)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .positiveText(button)
            .setPositiveCallbackWithDialog { onDialogAcknowledged() }
            .show()
        // The dialog cannot be cancelled or dismissed by touching outside it, so only the positive
        // button closes it.
        getRequestCache().addDialogs(dialog)
    }

    private fun onDialogAcknowledged() {
        viewModel.refresh()
    }

    private fun onEnrollError(errorCode: Int) {
        // Drops results that arrive while no prompt is held.
        if (biometricHelper != null) {
            viewModel.setToggleTitle(errorCode)
        }
    }

    private fun onUnEnrollError(errorCode: Int) {
        if (biometricHelper != null) {
            viewModel.setToggleSummary(errorCode)
        }
    }

    private fun onEnrollSuccess() {
        if (biometricHelper != null) {
            // Logs the enabled event before the view model shows the picker.
            repository.launchAction(resolveBiometricsState(true))
            viewModel.showPicker()
        }
    }

    private fun onUnEnrollSuccess() {
        if (biometricHelper != null) {
            // Logs the disabled event before the view model toggles the lock.
            repository.launchAction(resolveBiometricsState(false))
            viewModel.toggleLock()
        }
    }

    /**
     * For example, true gives BIOMETRICS_ENABLED and false gives BIOMETRICS_DISABLED.
     */
    private fun resolveBiometricsState(state: Boolean): AnalyticsEvent2 {
        return if (state)
            BiometricsAnalytics.BIOMETRICS_ENABLED
        else
            BiometricsAnalytics.BIOMETRICS_DISABLED
    }

    private fun startBiometricPrompt(
        title: String,
        button: String,
        callback: BiometricsCallback
    ) {
        // Cancel any prompt that is still running before starting a new one
        biometricHelper?.also {
            // Cleared before cancelling, so the field never points at a cancelled helper.
            biometricHelper = null
            it.cancelAuthentication()
        }
        // With no attached activity no helper is created, and the apply block below is skipped.
        activity?.let {
            // Callbacks run on the main thread's executor, which holds no thread of its own.
            biometricHelper = BiometricPromptHelper(it, ContextCompat.getMainExecutor(it), callback)
        }
        // PromptInfo.Builder.build throws unless negative button text is set, as it is here.
        biometricHelper?.apply {
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle(title)
                    .setNegativeButtonText(button)
                    .build()
            authenticate(promptInfo)
        }
    }
}
