/*
 * Lists the individuals covered by a renters insurance policy, one name per text row. The
 * companion builds an Intent that hosts this fragment in FragmentActivity and passes the covered
 * individuals as a string argument. onCreate hands that string to the view model before the base
 * list fragment's own setup, and the adapter binds each row's name.
 */
package com.almedor.resident.fragment.rentersInsurance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.renters.CoveredIndividualsViewModel
import app.resources2.StringIds
import app.ui.BindingViewHolder
import app.ui.FileAdapter
import app.ui.binding.TextBinding
import app.ui.createBindingHolder
import tracking.setTextSafely
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.RentersInsurancePolicyUserDTO
import com.almedor.resident.fragment.BaseListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class CoveredIndividualsListFragment : BaseListFragment<RentersInsurancePolicyUserDTO>() {
    companion object {
        fun createIntent(context: Context, coveredIndividuals: String): Intent  = FragmentActivity.createIntent(
            context,
            CoveredIndividualsListFragment::class.java.name,
            context.getString(com.almedor.resident.R.string.covered_individuals),
            fragmentArgs = Bundle().apply {
                // This key must match the one read in onCreate, or the view model never receives
                // the data.
                putString("coveredIndividuals", coveredIndividuals)
            },
            analyticsScreen = "Covered individuals list"
        )
    }

    override val viewModel: CoveredIndividualsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the arguments or the string are absent, nothing is passed and the view model keeps
        // its initial state.
        arguments?.getString("coveredIndividuals")?.let {
            viewModel.setCoveredIndividuals(it)
        }
        // Called after the argument is applied, so the view model already holds the string when
        // the base setup runs.
        super.onCreate(savedInstanceState)
    }

    override val adapter: FileAdapter<RentersInsurancePolicyUserDTO> = object : FileAdapter<RentersInsurancePolicyUserDTO>(StringIds.emptyMessageId) {
        override fun createViewHolder(view: View): RecyclerView.ViewHolder = TextBinding.bind(view).createBindingHolder()

        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, row: RentersInsurancePolicyUserDTO) {
            ((holder as? BindingViewHolder)?.binding as? TextBinding)?.apply {
                textLabel.setTextSafely(row.name)
            }
        }

        // The row's name is used unchanged as its text.
        override fun describeItem(holder: RecyclerView.ViewHolder, position: Int, row: RentersInsurancePolicyUserDTO): CharSequence = row.name.orEmpty()
    }
}
