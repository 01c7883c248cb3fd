/*
 * Loads a scheduled payment by id and type, then opens the edit screen for it. Launch extras are
 * read through getters on each access. onCreate passes the type and id to the view model and asks
 * it to refresh. onStart subscribes to fetched results and close requests before calling start.
 * Each result opens EditScheduledPaymentActivity with the site settings and the original failure
 * reason, and this activity does not finish itself when it does so.
 */
package com.almedor.resident.activity.payments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.store.BaseActivity
import com.almedor.resident.data.ScheduledPaymentDTO
import app.ui.binding.AnimatedToolbarBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.session2.SiteSettingsStorage
import viewmodels.FetchScheduledPaymentContract

class FetchAndEditScheduledPaymentActivity : BaseActivity() {

    companion object Launcher {
        fun createIntent(
            context: Context, scheduledPaymentType: Int, scheduledPaymentId: Long,
            failureReason: String?,
        ): Intent {
            return Intent(context, FetchAndEditScheduledPaymentActivity::class.java)
                .putExtra("scheduledPaymentType", scheduledPaymentType)
                .putExtra("scheduledPaymentId", scheduledPaymentId)
                .putExtra("failureReason", failureReason)
        }
    }

    /**
     * The binding is assigned in onCreate before setContentView, so it must not be read earlier.
     */
    private lateinit var mBinding: AnimatedToolbarBinding
    private val viewModel: FetchScheduledPaymentContract.ViewModel by viewModel()
    private val siteSettingsViewModel: SiteSettingsStorage by inject()

    private val failureReason: String? get() = intent.getStringExtra("failureReason")
    /**
     * A missing id extra yields 0, and a missing type extra does the same.
     */
    private val scheduledPaymentId: Long
        get() = intent.getLongExtra("scheduledPaymentId", 0)
    private val scheduledPaymentType: Int
        get() = intent.getIntExtra("scheduledPaymentType", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = AnimatedToolbarBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setupToolbar(mBinding.toolbar)

        // The type from the intent is what setProgress receives.
        viewModel.setProgress(scheduledPaymentType)
        viewModel.setScheduledPaymentId(scheduledPaymentId)
        viewModel.onRefresh()
    }

    override fun onStart() {
        super.onStart()
        disposables.add(
            viewModel.scheduledPaymentResults().subscribe(::openEditScreen),
            viewModel.onCloseRequested().subscribe { closeScreen() },
        )
        // start is called only after both subscriptions are added to disposables.
        viewModel.start()
    }

    private fun openEditScreen(dto: ScheduledPaymentDTO) {
        // If getSiteSettings returns null, no edit screen is launched and this screen stays open.
        siteSettingsViewModel.getSiteSettings()?.let { settings ->
            EditScheduledPaymentActivity.Launcher.createIntent(
                this,
                settings,
                dto,
                failureReason
            ).let(::startActivity)
        }
    }

    /**
     * This runs when the view model emits on onCloseRequested.
     */
    private fun closeScreen() {
        finish()
    }
}
