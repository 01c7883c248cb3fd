/*
 * List screen that lets the user toggle which people are covered by a policy. createIntent hosts
 * it in FragmentActivity with the starting list in the arguments. The view model is seeded from
 * those arguments, or from the saved visible list after recreation. Each row tap toggles one
 * person by position. When the view model's completion stream finishes, the visible list goes back
 * to the caller as a RESULT_OK intent, which parseResult reads back into a list.
 */
package com.almedor.resident.fragment.rentersInsurance

import android.app.Activity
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
import app.epoxy.applyWindowInsets
import app.renters.CoveredIndividualsViewModel
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.ui.BindingViewHolder
import app.ui.binding.ItemImageBinding
import app.ui.binding.RefreshListBinding3
import app.ui.createBindingHolder
import tracking.onViewClick
import tracking.setTextSafely
import tracking.trackFragmentAttached
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.RentersInsurancePolicyUserDTO
import com.almedor.resident.fragment.BaseListFragment
import app.ui.FileAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class ModifyCoveredIndividualsFragment : BaseListFragment<RentersInsurancePolicyUserDTO>() {
    /**
     * Set in setupViewBinding and later read by onViewCreated for the done button.
     */
    private lateinit var mBinding: RefreshListBinding3
    /**
     * Created in onCreate after super.onCreate; the base list fragment reads it through this
     * override.
     */
    override lateinit var adapter: FileAdapter<RentersInsurancePolicyUserDTO>
    override val viewModel: CoveredIndividualsViewModel by viewModel()

    override fun setupViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): IView {
        mBinding = RefreshListBinding3.inflate(inflater, container, false)

        // This screen has no empty state or loading views, so those accessors return null and only
        // the list and swipe refresh layout are supplied.
        return object : IView {
            override val root: View = mBinding.root
            override fun list() = mBinding.recyclerView
            override fun swipeRefresh() = mBinding.swipeRefresh
            override fun emptyImage(): ImageView? = null
            override fun emptyTitle(): TextView? = null
            override fun emptyInstructions(): TextView? = null
            override fun emptyContainer(): View? = null
            override fun loadingFrame(): FrameLayout? = null
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            val state = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableArrayList(ARG_INITIAL_STATE, RentersInsurancePolicyUserDTO::class.java)
            } else {
                it.getParcelableArrayList<RentersInsurancePolicyUserDTO>(ARG_INITIAL_STATE)
            }
            if (state != null) {
                // The full list of people comes from createIntent's arguments on every creation.
                viewModel.setAllUsers(state)
            }
        }
        // A saved selection is applied after the initial one so it wins on recreation.
        savedInstanceState?.let {
            val state = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableArrayList(ARG_STATE, RentersInsurancePolicyUserDTO::class.java)
            } else {
                it.getParcelableArrayList<RentersInsurancePolicyUserDTO>(ARG_STATE)
            }
            if (state != null) {
                // The visible list saved in onSaveInstanceState replaces the displayed entries
                // after recreation.
                viewModel.setVisibleUsers(state)
            }
        }
        // The view model is seeded before the base class's onCreate runs.
        super.onCreate(savedInstanceState)
        adapter = object : FileAdapter<RentersInsurancePolicyUserDTO>(StringIds.itemCoveredIndividual) {
            override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: RentersInsurancePolicyUserDTO) {
                val itemBinding = (holder as? BindingViewHolder)?.binding as? ItemImageBinding
                if (itemBinding != null) {
                    itemBinding.label.setTextSafely(data.name)
                    // The checkbox icon reflects the person's selected flag.
                    itemBinding.icon.setImageResource(if (data.selected)
                        DrawableIds.checkboxChecked
                    else
                        DrawableIds.checkboxUnchecked
                    )
                    val contentViews = listOf(itemBinding.label, itemBinding.icon)
                    // Locked people are drawn at half opacity. The click listener below is
                    // attached to them as well.
                    val alpha: Float = if (data.isLocked) 0.5f else 1f
                    for (view in contentViews) {
                        view.alpha = alpha
                    }
                    var root = itemBinding.root
                    // A click toggles the entry at the position captured when the row was bound.
                    root.setOnClickListener { v -> trackedOnItemClick(position, v) }
                }
            }

            override fun createViewHolder(view: View): RecyclerView.ViewHolder {
                return ItemImageBinding.bind(view).createBindingHolder()
            }

            private fun trackedOnItemClick(i: Int, v: View) {
                v.onViewClick()
                onItemClick(i, v)
            }

            private fun onItemClick(i: Int, v: View) {
                // The fragment's view model is named explicitly because the anonymous adapter is
                // the receiver here.
                val viewModel: CoveredIndividualsViewModel = this@ModifyCoveredIndividualsFragment.viewModel
                viewModel.toggleUserSelection(i)
            }
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same key that onCreate reads back into setVisibleUsers.
        outState.putParcelableArrayList(ARG_STATE, ArrayList(viewModel.getVisibleUsers()))
    }
    override fun onStart() {
        trackFragmentAttached()
        super.onStart()
        // Hands the edited list back to the caller once the view model has saved it.
        val disposable = viewModel.getDisposables().ignoreElements().subscribe {
            finishWithResult()
        }
        // The subscription is collected in viewStore with the fragment's other subscriptions.
        viewStore.add(disposable)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.applyWindowInsets()
        // The retry button serves as the done button on this screen.
        mBinding.retryButton.setOnClickListener { trackedOnDoneClick(it) }
    }
    /**
     * The result carries the visible users under the state key, matching what parseResult reads.
     * Without an activity nothing is set or finished.
     */
    private fun finishWithResult() {
        val a = activity
        if (a != null) {
            val i = Intent()
            i.putExtra(ARG_STATE, ArrayList(viewModel.getVisibleUsers()))
            a.setResult(Activity.RESULT_OK, i)
        }
        activity?.finish()
    }

    private fun trackedOnDoneClick(v: View) {
        v.onViewClick()
        onDoneClick()
    }

    /**
     * Done only calls clearDisposables on the view model; returning the result is left to the
     * completion subscription set up in onStart.
     */
    private fun onDoneClick() {
        viewModel.clearDisposables()
    }

    companion object {
        private const val ARG_STATE = "state"
        private const val ARG_INITIAL_STATE = "initialState"
        /**
         * Returns null for any result other than RESULT_OK, and also when the intent or its extra
         * is missing.
         */
        fun parseResult(resultCode: Int, data: Intent?): List<RentersInsurancePolicyUserDTO>? {
            return if (resultCode == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data?.getParcelableArrayListExtra(ARG_STATE, RentersInsurancePolicyUserDTO::class.java)
                } else {
                    data?.getParcelableArrayListExtra<RentersInsurancePolicyUserDTO>(ARG_STATE)
                }
            } else {
                null
            }
        }

        /**
         * Opens the editor inside FragmentActivity with a title string and the starting people
         * copied into an ArrayList argument.
         */
        fun createIntent(context: Context, people: List<RentersInsurancePolicyUserDTO>): Intent = FragmentActivity.createIntent(
            context,
            ModifyCoveredIndividualsFragment::class.java.name,
            context.getString(ResourceIds.modifyCoveredIndividualsTitle),
            fragmentArgs = Bundle().apply {
                putParcelableArrayList(ARG_INITIAL_STATE, ArrayList(people))
            })
    }
}
