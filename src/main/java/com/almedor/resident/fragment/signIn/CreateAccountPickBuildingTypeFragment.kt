/*
 * Shows the account-creation wizard's building-type choices as a list of cards and, on a tap,
 * launches the chosen type's action. The wizard view model, scoped to this fragment, also serves
 * as the list's viewModel. It picks each card's stroke colour by position and is told which
 * position was tapped. ActionLauncher gets the screen name in onShown and each chosen item's
 * details. The wizard host is attached in onAttach and cleared in onDetach, and visibility is
 * reported on resume and pause.
 */
package com.almedor.resident.fragment.signIn

import app.util3.UiEventTracker
import app.lease.AccountType
import app.ui.FileAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.StatCardBinding
import com.almedor.resident.fragment.BaseListFragment
import com.almedor.resident.fragment.IWizardChild
import app.core.ActionLauncher
import resources.DrawableResources
import app.viewmodels.StartableFetcher
import app.ui.helpers.dpToPxFromView
import app.ui.helpers.hideKeyboard as hideKeyboardFromFragment
import app.ui.BindingViewHolder
import app.ui.createBindingHolder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import app.signup.CreateAccountState
import app.resources2.StringIds
import theme.resolveAttributeIdFromTheme
import app.auth.ProgressWizardView

class CreateAccountPickBuildingTypeFragment : BaseListFragment<AccountType>(), IWizardChild.Fragment<CreateAccountState> {
    private val presenter: ActionLauncher by inject()

    /**
     * Koin keys this view model to this fragment as owner, so it lives only as long as this
     * fragment.
     */
    override val wizardChild: ProgressWizardView.ProgressWizardViewBase by viewModel(owner = { ViewModelOwner.from(this) })

    override val adapter: FileAdapter<AccountType> = object : FileAdapter<AccountType>(StringIds.building_type_item) {

        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: AccountType) {
            // Holders that don't carry a StatCardBinding are left unbound; createViewHolder below
            // always makes one that does.
            val binding = (holder as? BindingViewHolder)?.binding as? StatCardBinding
            if (binding != null) {
                // The wizard maps the position to a theme attribute, resolved to an id through the
                // card's own context, and that id gives the stroke colour.
                binding.card.strokeColor = DrawableResources.getThemeColor(
                    binding.root.context,
                    wizardChild.mapItems(position, binding.root.context::resolveAttributeIdFromTheme)
                )
                UiEventTracker.setTextSafely(binding.labelText, getString(data.subtitleRes))
                UiEventTracker.setTextSafely(binding.valueText, getString(data.titleRes))
                binding.root.setOnClickListener { view ->
                    UiEventTracker.trackViewClick(view)
                    // The wizard is told the picked position before the item's details are
                    // launched.
                    wizardChild.showProgress(position)
                    presenter.launchAction(data.details)
                }
            }
        }

        override fun describeItem(holder: RecyclerView.ViewHolder, position: Int, data: AccountType): CharSequence {
            // Returns an empty description without a binding; otherwise it joins subtitle and
            // title with a space, so "For renters" and "Apartment" give "For renters Apartment".
            val binding = (holder as? BindingViewHolder)?.binding as? StatCardBinding ?: return ""
            return "${binding.labelText.text} ${binding.valueText.text}"
        }

        override fun createViewHolder(view: View): RecyclerView.ViewHolder = StatCardBinding.bind(view).createBindingHolder()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachWizardHost(context)
    }

    override fun onDetach() {
        super.onDetach()
        clearWizardHost()
    }

    override val viewModel: StartableFetcher
        get() = wizardChild

    override fun onShown() {
        hideKeyboardFromFragment()
        presenter.launchFragment(this, "Create account - Select user type")
    }

    override fun onPause() {
        super.onPause()
        onVisibilityChanged(false, activity)
    }

    override fun onResume() {
        super.onResume()
        onVisibilityChanged(true, activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Adds 24 dp, converted to pixels, as top padding on the current binding's root, not on
        // the returned view.
        currentView().root.setPadding(0, view.dpToPxFromView(24), 0, 0)
        return view
    }
}
