/*
 * Launches the screen behind an app shortcut whose id arrives in the "id" extra. onCreate stores
 * that id, and every onStart either hands the original intent to the biometrics check and
 * finishes, or waits for login settings, payment settings and feature flags. Once all three have
 * loaded, launchShortcut looks up the shortcut's Requirements, sends analytics events and starts
 * the resolved intents. It shows an error dialog instead when the lookup fails or the requirement
 * does not match. Every error dialog finishes the activity, and subscriptions go into the
 * inherited disposables.
 */
package com.almedor.resident.activity.appShortcuts

import app.analytics2.AppShortcutEvents.INSTANCE as AppShortcutEvents
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.store.BaseActivity
import com.almedor.resident.activity.security.BiometricsCheckActivity
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.PaymentSettingsDTO
import app.core.ActionLauncher
import app.core.FeatureFlagManager as FeatureFlagSnapshot
import app.core.SessionState
import app.core.ShortcutManagerHelper
import app.epoxy.resolveErrorDialog
import app.ui.helpers.setCancelAndPositiveCallback
import app.viewmodel.ErrorViewModel
import app.auth.support.ErrorParser
import analytics.AnalyticsEvent
import app.lease.FeatureFlag
import org.koin.android.ext.android.getKoin
import app.resources2.ResourceIds
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import states.SettingsReady
import app.batchupload.UploadProgressSource
import app.di3.IntentResolver
import app.di3.NoOpHub.INSTANCE as NoOpHub
import app.di3.NoOpScope.INSTANCE as NoOpScope
import app.di3.Requirements
import app.di3.isFlagEnabled
import app.listmodels.ApiError

class AppShortcutActivity : BaseActivity() {

    /**
     * Each dependency is resolved from Koin on first access through the getters below, and the
     * synchronized lazy makes sure it is resolved only once.
     */
    private val requirementLazy: Lazy<Requirements.Checker> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<Requirements.Checker>()
    }
    private val paymentsLazy: Lazy<ShortcutManagerHelper> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ShortcutManagerHelper>()
    }
    private val balanceLazy: Lazy<SessionState> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<SessionState>()
    }
    private val eventBusLazy: Lazy<ActionLauncher> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ActionLauncher>()
    }
    private val errorHandlerLazy: Lazy<ErrorParser> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ErrorParser>()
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

    /**
     * This stays null when the launching intent has no "id" extra, and launchShortcut then reaches
     * the error branch unless the lookup matches a null key.
     */
    private var shortcutId: String? = null

    companion object IntentFactory {
        /**
         * The extra key "id" must match the key that onCreate reads.
         */
        fun createIntent(context: Context, id: String): Intent {
            return Intent(context, AppShortcutActivity::class.java)
                .putExtra("id", id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shortcutId = intent.getStringExtra("id")
    }

    override fun onStart() {
        super.onStart()
        // The return skips all subscriptions, so nothing loads here when biometrics are enabled.
        // BiometricsCheckActivity receives this activity's intent, including its shortcut id, as
        // the destination.
        if (biometricsStore.isEnabled()) {
            startActivity(BiometricsCheckActivity.createIntentWithDest(this, intent))
            finish()
            return
        }
        val announcementStoppable = requirement.announcementState
            .getInvoice()
            .also { it.stop() }
        val ownerStoppable = requirement.ownerState
            .getHistory()
            .also { it.stop() }
        // The sync runs on the io scheduler, and results are delivered on the main thread, where
        // the dialogs and startActivity calls happen.
        val featureFlags = requirement.featureFlagState.createSyncObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Launches the shortcut once login settings, payment settings and feature flags are all loaded
        val settings = Observable.combineLatest(
            announcementStoppable.result() as Observable<LoginSettingsDTO>,
            ownerStoppable.result() as Observable<PaymentSettingsDTO>,
            featureFlags
        ) { _: LoginSettingsDTO, _: PaymentSettingsDTO, _: FeatureFlagSnapshot ->
            SettingsReady
        }.subscribe(
            { launchShortcut() },
            { throwable ->
                val exception = errorProcessor.fromException("AppShortcutsCheck", throwable)
                // The throwable is wrapped by errorProcessor under the tag "AppShortcutsCheck"
                // before it is shown.
                showErrorDialog(exception)
            }
        )

        // Both subscriptions are tied to the inherited disposables. The merged progress streams of
        // the two states route each emission to handleError.
        disposables.add(
            settings,
            Observable.merge(
                requirement.announcementState.getProgressFor(false),
                requirement.ownerState.getProgressFor(false)
            ).subscribe { error ->
                handleError(error as UploadProgressSource.UploadHandle)
            }
        )
    }

    private fun handleError(error: UploadProgressSource.UploadHandle) {
        // The handle is cancelled before its request is shown as an error dialog.
        error.cancel()
        showErrorDialog(error.request)
    }

    private fun showErrorDialog(viewModel: ApiError) {
        // An errorDomain of 3 selects the payment title. launchShortcut passes 3 only for the two
        // payment shortcut ids, so for example an unmatched "hoaMakePayment" gets the payment
        // title.
        dialogs.addDialogs(
            viewModel.resolveErrorDialog(createDialogHost()).second
                .get()
                .title(
                    if (viewModel.errorDomain == 3)
                        ResourceIds.paymentShortcutErrorTitle
                    else
                        ResourceIds.shortcutErrorTitle
                )
                .setCancelAndPositiveCallback {
                    // Both cancel and the positive button close the activity, so no error leaves
                    // it open without a target screen.
                    finish()
                }
                .show()
        )
    }

    private fun launchShortcut() {
        val instance = Requirements.requirements[shortcutId]
        // A null instance covers both a missing id and an id without an entry; an entry whose
        // requirement does not match takes the same branch.
        if (instance == null || !instance.matches(requirement)) {
            showErrorDialog(
                ErrorViewModel(
                    8,
                    if (shortcutId == "rentalMakePayment" || shortcutId == "hoaMakePayment") {
                        // For "rentalMakePayment" or "hoaMakePayment", the message depends on the
                        // payments flag; any other id gets the generic message and a null domain.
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

        // The intents are resolved before any events are sent or the shortcut is removed.
        // startActivities or startActivity follows, and then finish.
        val intents = IntentResolver.resolveIntents(this, shortcutId, requirement)
        dispatchEvent(AppShortcutEvents.tappedShortcut.toAnalyticsEvent())
        showRequirementEvent(instance)
        dispatchEvent(instance.analyticsEvent.toAnalyticsEvent())
        paymentsStore.removeShortcut(shortcutId)
        // When this activity is the task root, startActivities rebuilds the whole back stack from
        // the resolved intents; otherwise only the last intent, the shortcut's own screen, is
        // started on top of the existing task. last() throws if the list is empty.
        if (isTaskRoot) {
            startActivities(intents)
        } else {
            startActivity(intents.last())
        }
        finish()
    }

    private fun dispatchEvent(event: AnalyticsEvent) {
        navigator.launchAction(event)
    }

    private fun showRequirementEvent(requirement: Requirements) {
        // Only the two known groups produce an extra audience event; any other group sends nothing
        // here.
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
        get() = if (!requirement.featureFlagState.isFlagEnabled(FeatureFlag.PAYMENTS_SERVICE_FLAG)) {
            getString(ResourceIds.paymentsDisabledMessage)
        } else {
            defaultErrorMessage
        }
}
