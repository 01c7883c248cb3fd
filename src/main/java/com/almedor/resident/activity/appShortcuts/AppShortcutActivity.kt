package com.almedor.resident.activity.appShortcuts

import app.analytics2.AppShortcutEvents
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.store.BaseActivity
import com.almedor.resident.activity.security.BiometricsCheckActivity
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.PaymentSettingsDTO
import app.core.ActionLauncher
import core.FeatureFlagSnapshot
import app.core.SessionState
import app.core.ShortcutManagerHelper
import app.epoxy.DialogRequirements
import app.ui.helpers.setCancelAndPositiveCallback
import app.viewmodel.ErrorViewModel
import app.auth.support.ErrorParser
import analytics.AnalyticsEvent
import app.lease.FeatureFlag
import koin.KoinProvider
import app.resources2.ResourceIds
import rx.Observable
import rxandroid.MainScheduler
import rxschedulers.IoScheduler
import states.SettingsReady
import app.batchupload.UploadProgressSource
import app.di3.IntentResolver
import app.di3.NoOpHub
import app.di3.NoOpScope
import app.di3.Requirements
import app.di3.isFlagEnabled
import app.listmodels.ApiError

class AppShortcutActivity : BaseActivity() {

    /**
     * Each dependency is resolved from the Koin root scope on first access, once per activity.
     */
    private val requirementLazy: Lazy<Requirements.Checker> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        KoinProvider.getKoin(this).koinContext().rootScope().get<Requirements.Checker>(Requirements.Checker::class, null, null)
    }
    private val paymentsLazy: Lazy<ShortcutManagerHelper> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        KoinProvider.getKoin(this).koinContext().rootScope().get<ShortcutManagerHelper>(ShortcutManagerHelper::class, null, null)
    }
    private val balanceLazy: Lazy<SessionState> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        KoinProvider.getKoin(this).koinContext().rootScope().get<SessionState>(SessionState::class, null, null)
    }
    private val eventBusLazy: Lazy<ActionLauncher> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        KoinProvider.getKoin(this).koinContext().rootScope().get<ActionLauncher>(ActionLauncher::class, null, null)
    }
    private val errorHandlerLazy: Lazy<ErrorParser> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        KoinProvider.getKoin(this).koinContext().rootScope().get<ErrorParser>(ErrorParser::class, null, null)
    }

    private val requirement: Requirements.Checker
        get() = requirementLazy.value
    private val paymentsStore: ShortcutManagerHelper
        get() = paymentsLazy.value
    private val biometricsStore: SessionState
        get() = balanceLazy.value
    private val errorProcessor: ErrorParser
        get() = errorHandlerLazy.value
    private val navigator: ActionLauncher
        get() = eventBusLazy.value

    private var shortcutId: String? = null

    companion object IntentFactory {
        fun createIntent(context: Context, id: String): Intent {
            return Intent(context, AppShortcutActivity::class.java)
                .putExtra("id", id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "id" key must match the one written by createIntent.
        shortcutId = intent.getStringExtra("id")
    }

    override fun onStart() {
        super.onStart()
        // With biometrics enabled, the original intent is handed to BiometricsCheckActivity and
        // this instance finishes before any settings are loaded or subscribed to.
        if (biometricsStore.isEnabled()) {
            startActivity(BiometricsCheckActivity.createIntentWithDest(this, intent))
            finish()
            return
        }
        val announcementStoppable = requirement.getAnnouncementState()
            .toStoppableResult()
            .also { it.stop() }
        val ownerStoppable = requirement.getOwnerState()
            .stoppableResult()
            .also { it.stop() }
        val featureFlags = requirement.getFeatureFlagState().observe()
            .subscribeOn(IoScheduler.io())
            .observeOn(MainScheduler.main())

        // Launches the shortcut once login settings, payment settings and feature flags are all loaded
        val settings = Observable.combineLatest(
            announcementStoppable.result(),
            ownerStoppable.result(),
            featureFlags
        ) { _: LoginSettingsDTO, _: PaymentSettingsDTO, _: FeatureFlagSnapshot ->
            SettingsReady
        }.subscribe(
            { launchShortcut() },
            { throwable ->
                val exception = errorProcessor.fromException("AppShortcutsCheck", throwable)
                showErrorDialog(exception)
            }
        )

        // Both subscriptions go into disposables. Errors emitted by the announcement and owner
        // states are routed to handleError separately from the combined stream's own error path.
        disposables.add(
            settings,
            Observable.merge(
                requirement.getAnnouncementState().observe(false),
                requirement.getOwnerState().observe(false)
            ).subscribe { error ->
                handleError(error)
            }
        )
    }

    private fun handleError(error: UploadProgressSource.UploadHandle) {
        // The failing request is cancelled before its error is shown.
        error.cancel()
        showErrorDialog(error.request)
    }

    private fun showErrorDialog(viewModel: ApiError) {
        dialogs.track(
            DialogRequirements.resolveErrorDialog(viewModel, createDialogHost()).build()
                .get()
                .title(
                    if (viewModel.errorDomain == 3)
                        ResourceIds.paymentShortcutErrorTitle
                    else
                        ResourceIds.shortcutErrorTitle
                )
                .setCancelAndPositiveCallback {
                    // Cancel and confirm both close the activity, so an error never leaves this
                    // screen open.
                    finish()
                }
                .show()
        )
    }

    private fun launchShortcut() {
        val instance = Requirements.all()[shortcutId]
        if (instance == null || !instance.matches(requirement)) {
            // An unknown id, or a shortcut whose requirements don't match, ends in an error dialog
            // instead of a launch. Both payment ids pass 3, the value showErrorDialog compares
            // errorDomain against to pick the payment title.
            showErrorDialog(
                ErrorViewModel(
                    8,
                    if (shortcutId == "rentalMakePayment" || shortcutId == "hoaMakePayment") {
                        paymentErrorMessage
                    } else {
                        defaultErrorMessage
                    },
                    if (shortcutId == "rentalMakePayment" || shortcutId == "hoaMakePayment") {
                        3
                    } else {
                        null
                    }
                )
            )
            return
        }

        // Intents are resolved before the analytics events are sent and the shortcut is removed.
        val intents = IntentResolver.resolveIntents(this, shortcutId, requirement)
        dispatchEvent(AppShortcutEvents.tappedShortcut.toAnalyticsEvent())
        showRequirementEvent(instance)
        dispatchEvent(instance.usageEvent().toAnalyticsEvent())
        paymentsStore.removeShortcut(shortcutId)
        // When this activity is the task root, startActivities rebuilds the whole back stack from
        // the resolved intents; otherwise only the first intent is started on top of the existing
        // task. first() throws if the list is empty.
        if (isTaskRoot) {
            startActivities(intents)
        } else {
            startActivity(intents.first())
        }
        // Finishing removes this screen so Back never returns to it.
        finish()
    }

    private fun dispatchEvent(event: AnalyticsEvent) {
        navigator.launchAction(event)
    }

    private fun showRequirementEvent(requirement: Requirements) {
        // Only the NoOpScope and NoOpHub groups send an extra audience event; any other group
        // sends none.
        val event = when (requirement.group) {
            NoOpScope -> AppShortcutEvents.tenant
            NoOpHub -> AppShortcutEvents.associationOwner
            else -> null
        }
        event?.let { dispatchEvent(it.toAnalyticsEvent()) }
    }

    private val defaultErrorMessage: String
        get() = getString(ResourceIds.shortcutUnavailableMessage)

    private val paymentErrorMessage: String
        get() = if (!requirement.getFeatureFlagState().isFlagEnabled(FeatureFlag.PAYMENTS_SERVICE_FLAG)) {
            getString(ResourceIds.paymentsDisabledMessage)
        } else {
            defaultErrorMessage
        }
}
