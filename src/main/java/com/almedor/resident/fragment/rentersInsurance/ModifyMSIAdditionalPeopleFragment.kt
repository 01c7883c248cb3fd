/*
 * List screen for editing the additional people on an MSI renters insurance policy. createIntent
 * passes the policy id and people; the view model gets both before super.onCreate, and a saved
 * visible list replaces the displayed entries after recreation. Row taps toggle selection and the
 * action button calls saveUsers. After that the save status shows a toast, save errors open an
 * error dialog, and completion of the view model's stream finishes the activity. Unlike the
 * covered individuals editor, it sets no activity result for the caller.
 */
package com.almedor.resident.fragment.rentersInsurance

import app.ui.FileAdapter
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.ItemImageBinding
import app.ui.binding.ListScreenBinding3
import app.dialogs.DialogOwner as DialogHost
import dialogs.showToast
import events.ErrorEvent
import app.epoxy.applyWindowInsets
import dialogs.errorDialog
import app.listmodels.ApiError
import app.ui.BindingViewHolder
import app.ui.createBindingHolder
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.RentersInsurancePolicyUserDTO
import com.almedor.resident.fragment.BaseListFragment
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.renters.PolicyFormPresenterBase
import app.resources2.DrawableIds
import resources.LayoutIds
import app.resources2.StringIds
import app.util3.UiEventTracker

/**
 * Lets the user pick the additional people on an MSI renters insurance policy.
 */
class ModifyMSIAdditionalPeopleFragment : BaseListFragment<RentersInsurancePolicyUserDTO>(),
    DialogHost {
    override val viewModel: PolicyFormPresenterBase by viewModel()
    override lateinit var adapter: FileAdapter<RentersInsurancePolicyUserDTO>
    /**
     * Required by DialogHost as the place where the currently shown dialog is held.
     */
    override var dialog: MaterialDialog? = null
    private lateinit var mBinding: ListScreenBinding3

    override fun onCreate(savedInstanceState: Bundle?) {
        // The policy id is handed to the view model before anything else, when it is present in
        // the arguments.
        arguments?.getString(PARAM_POLICY_ID)?.let { viewModel.setPolicyGuid(it) }
        arguments?.let { args ->
            val initialState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelableArrayList(PARAM_INITIAL_STATE, RentersInsurancePolicyUserDTO::class.java)
            } else {
                // The untyped overload is deprecated from API 33 but is the only one on older
                // releases.
                @Suppress("DEPRECATION")
                args.getParcelableArrayList<RentersInsurancePolicyUserDTO>(PARAM_INITIAL_STATE)
            }
            initialState?.let {
                viewModel.setAllUsers(
                    it
                )
            }
        }
        // A saved visible list from onSaveInstanceState replaces the initial one after recreation.
        savedInstanceState?.let { state ->
            val savedState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                state.getParcelableArrayList(STATE_VIEW_MODEL, RentersInsurancePolicyUserDTO::class.java)
            } else {
                @Suppress("DEPRECATION")
                state.getParcelableArrayList<RentersInsurancePolicyUserDTO>(STATE_VIEW_MODEL)
            }
            savedState?.let { viewModel.setVisibleUsers(it) }
        }
        super.onCreate(savedInstanceState)
        // Row binding is delegated to the fragment's own bindItem so it can reach the view model.
        adapter = object : FileAdapter<RentersInsurancePolicyUserDTO>(StringIds.itemImageLayout) {
            override fun createViewHolder(view: View): RecyclerView.ViewHolder =
                ItemImageBinding.bind(view).createBindingHolder()

            override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: RentersInsurancePolicyUserDTO) {
                this@ModifyMSIAdditionalPeopleFragment.bindItem(holder, position, data)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the key that onCreate reads back into setVisibleUsers.
        outState.putParcelableArrayList(STATE_VIEW_MODEL, ArrayList(viewModel.getVisibleUsers()))
    }

    private fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: RentersInsurancePolicyUserDTO) {
        // Holders that are not ItemImageBinding holders are left untouched.
        val binding = (holder as? BindingViewHolder)?.binding as? ItemImageBinding ?: return
        UiEventTracker.setTextSafely(binding.label, item.name)
        binding.icon.setImageResource(if (item.selected) DrawableIds.ic_checked else DrawableIds.ic_unchecked)
        // Locked people are drawn at half opacity, with label and icon dimmed together.
        val alpha = if (item.isLocked) 0.5f else 1f
        listOf(binding.label, binding.icon).forEach { it.alpha = alpha }
        binding.root.setOnClickListener { v ->
            onItemClicked(
                position,
                v
            )
        }
    }

    private fun onItemClicked(position: Int, view: View) {
        UiEventTracker.onViewClick(view)
        // Toggles the person at the row position given when the row was bound.
        viewModel.toggleUserSelection(position)
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // Subscriptions are made after super.onStart and collected in viewStore.
        viewStore.add(
            viewModel.getSaveStatusStream().subscribe(::showStatusToast),
            viewModel.getSaveErrorStream().subscribe { handleDialogEvent(it as ErrorEvent<ApiError>) },
            viewModel.getDisposables().ignoreElements().subscribe(::finishActivity)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.applyWindowInsets()
        // The action button submits the current selection through saveUsers.
        mBinding.action.setOnClickListener(::onSubmitClicked)
    }

    override fun setupViewBinding(inflater: LayoutInflater, container: ViewGroup?): BaseListFragment.IView {
        mBinding = ListScreenBinding3.inflate(inflater, container, false)
        // Only the list, refresh layout and root are provided; the empty state and loading
        // accessors return null.
        return object : BaseListFragment.IView {
            override fun loadingFrame(): FrameLayout? = null
            override fun emptyTitle(): TextView? = null
            override fun emptyInstructions(): TextView? = null
            override fun emptyContainer(): View? = null
            override fun emptyImage(): ImageView? = null
            override fun list(): RecyclerView = mBinding.list
            override fun swipeRefresh(): SwipyRefreshLayout = mBinding.refresh
            override val root: View = mBinding.root
        }
    }

    private fun showStatusToast(success: Boolean) {
        // The same label is used for success and failure; showToast receives the flag to tell them
        // apart.
        val label = getString(StringIds.modify_renters_insurance_policy_done)
        showToast(success, label)
    }

    private fun handleDialogEvent(event: ErrorEvent<ApiError>) {
        // The event passes itself to errorDialog through handle.
        event.handle(this::errorDialog)
    }

    private fun finishActivity() {
        activity?.finish()
    }

    private fun onSubmitClicked(view: View) {
        UiEventTracker.onViewClick(view)
        viewModel.saveUsers()
    }

    companion object {
        private const val PARAM_POLICY_ID = "policyId"
        private const val PARAM_INITIAL_STATE = "initialState"
        private const val STATE_VIEW_MODEL = "state"

        /**
         * Hosts the screen in FragmentActivity with the policy id and a copy of the people list as
         * arguments.
         */
        fun createIntent(
            context: Context,
            policyId: String,
            people: List<RentersInsurancePolicyUserDTO>
        ): Intent =
            FragmentActivity.createIntent(
                context, ModifyMSIAdditionalPeopleFragment::class.java.name,
                context.getString(StringIds.modify_renters_insurance_policy_title),
                fragmentArgs = Bundle().apply {
                    putString(PARAM_POLICY_ID, policyId)
                    putParcelableArrayList(PARAM_INITIAL_STATE, ArrayList(people))
                }
            )
    }
}
