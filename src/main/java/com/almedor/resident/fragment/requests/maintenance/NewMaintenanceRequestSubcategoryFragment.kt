/*
 * Lets the user pick a maintenance subcategory from a grid of cards and returns the chosen
 * LookupDTO to the calling activity. A caller builds the intent with createIntent, which can carry
 * a preselected subcategory, and reads the result with getSelectedSubcategory. onCreate starts
 * loading, and onCreateView applies any preselection. onStart then subscribes to the view model:
 * list emissions rebuild the grid, a subcategory emission finishes with RESULT_OK, and errors open
 * a dialog. The cards list mirrors the grid, so onShown can reset every card's highlight.
 */
package com.almedor.resident.fragment.requests.maintenance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import app.core.ActionLauncher
import dialogs.errorDialog
import app.lease.MaintenanceCategory
import app.resources2.DrawableIds
import app.result.SubcategoryContract as SubcategoryViewModel
import app.ui.binding.GridPanelBinding
import app.ui.binding.SubcategoryCardBinding
import app.ui.helpers.hideKeyboard
import app.util3.UiEventTracker
import viewmodels.toObservable
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.LookupDTO
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.fragment.BaseWizardFragment
import com.almedor.resident.view.custom.updateStrokeColor
import com.almedor.shared.logic.viewModel.generic.IListViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * One key serves as both the fragment argument for the preselection and the result extra, so input
 * and output are read the same way.
 */
private const val SUBCATEGORY = "subcategory"

class NewMaintenanceRequestSubcategoryFragment : BaseWizardFragment<ModifyTaskDTO>()  {

    companion object {
        fun createIntent(context: Context, subcategory: LookupDTO?): Intent {
            return FragmentActivity.createIntent(
                context, NewMaintenanceRequestSubcategoryFragment::class.java.name, navigationIcon = DrawableIds.baseline_arrow_back_24,
                fragmentArgs = Bundle().apply {
                    putParcelable(SUBCATEGORY, subcategory)
                }
            )
        }

        /**
         * Returns null for any result code other than RESULT_OK and for a null intent. On API 33
         * and later it uses the class-typed getParcelableExtra overload.
         */
        fun getSelectedSubcategory(resultCode: Int, data: Intent?): LookupDTO? {
            if (resultCode != Activity.RESULT_OK) return null
            return data?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelableExtra(SUBCATEGORY, LookupDTO::class.java)
                } else {
                    it.getParcelableExtra<LookupDTO>(SUBCATEGORY)
                }
            }
        }
    }

    private lateinit var mBinding: GridPanelBinding

    private val analytics: ActionLauncher by inject()

    /**
     * Holds the binding of each card currently in the grid. It is rebuilt together with the grid
     * on every list update.
     */
    private val cards = ArrayList<SubcategoryCardBinding>()

    override val wizardChild: SubcategoryViewModel.SubcategoryBase by viewModel()

    /**
     * Clears the stroke highlight on every card, so a card tapped earlier no longer looks selected
     * when this page is shown again.
     */
    override fun onShown() {
        hideKeyboard()
        for (card in cards) {
            card.taskSubcategoryCard.updateStrokeColor(false)
        }
        analytics.launchFragment(this, "Create request - Category")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wizardChild.load()
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = GridPanelBinding.inflate(inflater, parent, false)
        val arguments = arguments
        arguments?.let {
            val dto = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(SUBCATEGORY, LookupDTO::class.java)
            } else {
                it.getParcelable<LookupDTO>(SUBCATEGORY)
            }
            // A preselected subcategory is pushed into the view model, and the loading flag is
            // set, before any subscription exists.
            if (dto != null) {
                wizardChild.setSubcategory(dto)
                wizardChild.setLoading(true)
            }
        }
        return mBinding.root
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()

        // Subscriptions go into viewStore. Empty lists are filtered out, so an empty emission
        // leaves the current grid in place.
        viewStore.add(
            wizardChild.toObservable().subscribe { mBinding.frameContainer.visibility = it },
            wizardChild.getSubcategories().filter { !it.isEmpty }.subscribe(this::updateViewWithTaskSubcategories),
            wizardChild.getSubcategoryObservable().subscribe { finishWithSubcategory(it) },
            wizardChild.errors.subscribe { it.handle(this::errorDialog) }
        )
        // start is called only after all observers above are registered.
        wizardChild.start()
    }

    private fun updateViewWithTaskSubcategories(taskSubcategories: IListViewModel<LookupDTO>) {
        with (mBinding) {
            // Views and bindings are cleared together, so cards keeps the same order and size as
            // the grid. For example, three subcategories leave three cards.
            gridLayout.removeAllViews()
            cards.clear()
            for (i in 0 until taskSubcategories.count) {
                val cardBinding = SubcategoryCardBinding.inflate(layoutInflater)
                cards.add(cardBinding)
                val subcategory = taskSubcategories[i]
                // The icon comes from the MaintenanceCategory looked up by subcategory id. A null
                // name shows as an empty label.
                val maintenanceCategory = MaintenanceCategory.fromCode(subcategory.id)
                val label = subcategory.name?:""
                UiEventTracker.setTextSafely(cardBinding.title, label)
                cardBinding.icon.setImageResource(maintenanceCategory.labelRes)
                // A tap highlights the card, records the subcategory, then calls onDelayedSelect.
                // Finishing happens through the getSubcategoryObservable subscription, not here.
                cardBinding.root.setOnClickListener { view ->
                    UiEventTracker.onViewClick(view)
                    cardBinding.taskSubcategoryCard.updateStrokeColor(true)
                    wizardChild.setSubcategory(subcategory)
                    wizardChild.onDelayedSelect()
                }
                // Zero width with column weight 1f splits the row width equally among the columns.
                val params = GridLayout.LayoutParams().apply {
                    width = 0
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                }
                gridLayout.addView(cardBinding.root, params)
            }
        }
    }

    /**
     * Does nothing and returns null when no activity is attached. Otherwise it sets RESULT_OK with
     * the subcategory under SUBCATEGORY, which getSelectedSubcategory reads, and finishes.
     */
    private fun finishWithSubcategory(subcategory: LookupDTO): androidx.fragment.app.FragmentActivity? {
        return activity?.also {
            it.setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(SUBCATEGORY, subcategory)
            })
            it.finish()
        }
    }
}
