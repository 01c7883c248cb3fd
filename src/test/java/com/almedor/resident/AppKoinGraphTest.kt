/*
 * Checks that every type listed here can be resolved from the Koin container App starts under
 * Robolectric. The lists are grouped by where the types are needed: App's own start-up,
 * dependencies shared by screens, screen presenters and view models, and types fetched under a
 * named qualifier. The test tries each entry in turn and records a line for each failure with the
 * type, its qualifier and the exception message. It then compares those lines with an empty list,
 * so a single run reports every missing binding instead of stopping at the first.
 */
package com.almedor.resident

import android.app.Application
import android.content.Context
import app.account.password.ChangePasswordView
import app.account.password.LockSettingsView
import app.account.password.LoginView
import app.account.password.PlayerController
import app.account.password.SetPasswordView
import app.api.PairQuery
import app.api.ProfileQuery
import app.api.ResidentMarker
import app.api.UnitQuery
import app.auth.AddressWizardView
import app.auth.AgreementSearchView
import app.auth.AuthContract
import app.auth.ExtendedWizardView
import app.auth.PaymentWizardView
import app.auth.ProgressWizardView
import app.auth.RegistrationStepView
import app.auth.WizardStateView
import app.auth.WizardView
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.core.ActionLauncher
import app.core.ActivityChecker
import app.core.DeviceTokenRegistry
import app.core.FeatureFlagManager
import app.core.FeatureFlagManager2
import app.core.FileDataSource
import app.core.FileManager
import app.core.ObservableProvider
import app.core.ProgressController
import app.core.SessionState
import app.core.ShortcutManagerHelper
import app.core.SurveyAnalyticsReporter
import app.di3.Controller
import app.di3.HubSource
import app.di3.ListPair
import app.di3.ReportingService
import app.di3.UserPropertiesTracker
import app.emailsettings.CommunicationSettingsContract
import app.renters.CoveredIndividualsViewModel
import app.result.EntryNotesViewModel
import app.result.SubcategoryContract
import app.session2.InstallStorage
import app.session2.SessionStorage
import app.settings.ItemIds
import app.settings.MenuIds
import app.settings.MoreMenuPresenter
import app.taskedit.ConfirmWizardPage
import app.taskedit.ContactWizardPage
import app.taskedit.SimpleWizardPage
import app.ui.contracts.ListView2
import app.ui.contracts.SessionView
import app.refundsettings.IRefundSettingsViewModel
import app.refundsettings.Startable
import io.reactivex.rxjava3.core.Scheduler
import java.text.DateFormat
import java.text.NumberFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import publishers.ResidentServicesTopics
import publishers.ResidentTopicsPublisher
import viewmodel.UserSubscriberListViewModel
import kotlin.reflect.KClass

/**
 * Koin rule: every type that App.kt or an in-build screen injects (by inject/get/viewModel, with
 * the qualifier it names) resolves from the modules App starts. Left out while their classes are
 * out of the build: EntryStore (NotificationRouter).
 */
@RunWith(RobolectricTestRunner::class)
class AppKoinGraphTest {
    /**
     * Robolectric creates a new App for each test, and App starts Koin again; stopping the global
     * context here keeps that second start from failing while the first one is still running.
     */
    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Types App itself fetches while it starts.
     */
    private val appStart: List<KClass<*>> = listOf(
        FileManager::class, InstallStorage::class, DeviceTokenRegistry::class, UserPropertiesTracker::class,
        ShortcutManagerHelper::class, ProfileQuery::class, ActivityChecker::class, Application::class
    )

    /**
     * Dependencies shared across screens; publishers.Scheduler and app.core.ImageProcessor2 are
     * written with their packages, apart from the imports.
     */
    private val shared: List<KClass<*>> = listOf(
        Context::class, ActionLauncher::class, ScrubbingLogger::class, SessionStorage::class,
        FeatureFlagManager::class, FeatureFlagManager2::class, FileDataSource::class, PairQuery::class,
        UnitQuery::class, ResidentMarker::class, ResponseParser::class, SessionState::class,
        HubSource::class, SurveyAnalyticsReporter.AnalyticsProvider::class, ObservableProvider::class,
        publishers.Scheduler::class, ProgressController::class, ListPair::class,
        Controller.StartedController::class, ResidentTopicsPublisher::class, ResidentServicesTopics::class,
        app.core.ImageProcessor2::class
    )

    /**
     * Screen-level presenters and view models; names that occur in more than one package, such as
     * SettingsView, are written with their full package.
     */
    private val screenViewModels: List<KClass<*>> = listOf(
        ChangePasswordView.ChangePasswordBaseView::class, LockSettingsView.LockSettingsBaseView::class,
        LoginView.LoginViewBase::class, PlayerController.PlayerControllerBase::class,
        SetPasswordView.SetPasswordBaseView::class, app.account.password.SettingsView.SettingsViewBase::class,
        AddressWizardView.AddressWizardViewBase::class, AgreementSearchView.AgreementSearchViewBase::class,
        AuthContract.AuthPresenterBase::class, ExtendedWizardView.ExtendedWizardViewBase::class,
        PaymentWizardView.PaymentWizardViewBase::class, ProgressWizardView.ProgressWizardViewBase::class,
        RegistrationStepView.RegistrationStepBase::class, WizardStateView.WizardStateViewBase::class,
        WizardView.WizardViewBase::class, CommunicationSettingsContract.BaseCommunicationPresenter::class,
        CoveredIndividualsViewModel::class, EntryNotesViewModel::class, SubcategoryContract.SubcategoryBase::class,
        ItemIds.ItemBase::class, MenuIds.MenuBase::class, app.settings.SettingsView.SettingsViewBase::class,
        ConfirmWizardPage::class, ContactWizardPage.BaseContactPage::class, SimpleWizardPage::class,
        ListView2.ListViewBase::class, SessionView.SessionViewBase::class,
        IRefundSettingsViewModel.BasePresenter::class, Startable.BaseStartable::class, MoreMenuPresenter::class,
        UserSubscriberListViewModel.PickUserSubscriberViewModel::class,
        app.viewmodels.PushNotificationHost.DefaultsBase::class,
        app.renters.FeatureFlagAware.BasePresenter::class, app.renters.AgreementMapper.DetailsPresenterBase::class,
        app.renters.PolicyFormPresenterBase::class, app.payment3.PaymentView.PaymentViewBase::class,
        app.renters.BaseAgreementPresenter::class, app.renters.PolicyListPresenter::class
    )

    /**
     * Each entry pairs a type with the name passed to named(): two Scheduler names, eight
     * DateFormat names, then one NumberFormat and one ReportingService, eleven lookups in all.
     */
    private val qualified: List<Pair<KClass<*>, String>> =
        listOf("ioScheduler", "uiScheduler").map { Scheduler::class to it } +
            listOf(
                "dateDay", "dateMonthDay", "dateMonthDayYear", "dateShortMonth", "dateShortMonthDay",
                "dateShortMonthDayYear", "dateWeekdayMonthDay", "time"
            ).map { DateFormat::class to it } +
            listOf(NumberFormat::class to "withCentsCurrencyFormatter", ReportingService::class to "brazeAnalytics")

    @Test
    fun everyInjectedTypeResolvesFromTheAppModules() {
        // GlobalContext.get() throws when no Koin is running, so this line also relies on App
        // having started it.
        val koin = GlobalContext.get()
        // Unqualified types are paired with null, so both kinds go through one loop.
        val wanted = (appStart + shared + screenViewModels).map { it to null } + qualified
        val missing = wanted.mapNotNull { (type, name) ->
            val found = runCatching { koin.get<Any>(type, name?.let { named(it) }, null) }
            // For example, a missing DateFormat named "time" would be reported as
            // "java.text.DateFormat (time): " and then the exception message; unqualified types
            // get no bracketed part.
            found.exceptionOrNull()?.let { "${type.qualifiedName}${name?.let { " ($it)" } ?: ""}: ${it.message}" }
        }
        // Comparing against an empty list puts every missing line into the failure message at
        // once.
        assertEquals(emptyList<String>(), missing)
    }
}
