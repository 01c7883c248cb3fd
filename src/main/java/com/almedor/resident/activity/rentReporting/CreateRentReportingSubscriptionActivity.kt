/*
 * Runs a two-page wizard on top of WizardActivity, building each page lazily from screenFactories
 * and showing the pages in a ViewPager2 from ViewPagerScreenBinding. The starting
 * RentReportingSubscriptionModel arrives as the "viewModel" intent extra written by createIntent,
 * and an empty model is used when the extra is missing. onCreate must store it before anything
 * reads defaultState. restoreState reads a saved model back from the bundle under the key it is
 * given.
 */
package com.almedor.resident.activity.rentReporting

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.rentreporting.RentReportingSubscriptionModel
import app.resources2.ResourceIds
import app.store.ScreenFactory
import app.store.WizardActivity
import app.ui.binding.ViewPagerScreenBinding
import app.util3.UiEventTracker
import com.almedor.resident.fragment.rentReporting.CreateRentReportingSubscriptionEnterPaymentFragment
import com.almedor.resident.fragment.rentReporting.CreateRentReportingSubscriptionEnterPersonalInfoFragment

class CreateRentReportingSubscriptionActivity : WizardActivity() {

    /**
     * Pages appear in list order, personal info first and then payment, each paired with its title
     * resource.
     */
    override var screenFactories: List<ScreenFactory> = listOf(
        ScreenFactory({ createPersonalInfoFragment() }, ResourceIds.resourceId2132018421),
        ScreenFactory({ createPaymentFragment() }, ResourceIds.resourceId2132018416)
    )

    private lateinit var mDefaultModel: RentReportingSubscriptionModel
    
    private lateinit var mBinding: ViewPagerScreenBinding

    override fun createWizardView(): WizardView {
        // mBinding is set here and later used by setTitleRes, so setTitleRes must not run before
        // this method.
        mBinding = ViewPagerScreenBinding.inflate(layoutInflater)
        
        return object : WizardView {
            override val toolbar: Toolbar = mBinding.toolbar
            override val progressBar: ProgressBar = mBinding.progressIndicator
            override val pager: ViewPager2 = mBinding.viewPager
            override val root: View = mBinding.root
        }
    }

    /**
     * The model is assigned before super.onCreate because defaultState reads the lateinit field,
     * and reading it unassigned throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The typed getParcelableExtra overload exists only from API 33 (TIRAMISU), so older
        // devices use the deprecated untyped call.
        mDefaultModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("viewModel", RentReportingSubscriptionModel::class.java)
                ?: RentReportingSubscriptionModel()
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("viewModel") ?: RentReportingSubscriptionModel()
        }
        super.onCreate(savedInstanceState)
    }

    private fun createPersonalInfoFragment(): Fragment {
        return CreateRentReportingSubscriptionEnterPersonalInfoFragment.newInstance()
    }

    private fun createPaymentFragment(): Fragment {
        return CreateRentReportingSubscriptionEnterPaymentFragment.newInstance()
    }

    override val defaultState: RentReportingSubscriptionModel get() = mDefaultModel

    /**
     * Returns null when there is no saved bundle or nothing is stored under key.
     */
    override fun restoreState(savedInstanceState: Bundle?, key: String): RentReportingSubscriptionModel? {
        return savedInstanceState?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(key, RentReportingSubscriptionModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable(key)
            }
        }
    }

    /**
     * The action bar always gets the same fixed title, and the page-specific resId goes to the
     * status text under it.
     */
    override fun setTitleRes(resId: Int) {
        supportActionBar?.setTitle(ResourceIds.resourceId2132017338)
        UiEventTracker.setTextResourceSafely(mBinding.statusText, resId)
    }

    override fun handleExit() {
        showExitDialog()
    }

    override val exitDialogTitle: String
        get() = getString(ResourceIds.resourceId2132017929)

    companion object {
        // The "viewModel" key must match the one onCreate reads, or the wizard starts from an
        // empty model.
        fun createIntent(context: Context, viewModel: RentReportingSubscriptionModel): Intent {
            val intent = Intent(context, CreateRentReportingSubscriptionActivity::class.java)
            intent.putExtra("viewModel", viewModel)
            return intent
        }
    }
}
