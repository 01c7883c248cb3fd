package app.viewmodels

import app.api.AccountQuery
import app.api.BillingQuery
import app.api.GroupQuery
import app.api.PairQuery
import app.api.ReportQuery
import app.api.ScheduledTimeSlotApi
import app.api.UnitQuery
import app.emailsettings.EmailPreferencesBase
import app.emailsettings.EmailPreferencesPresenter
import app.renters.PolicyDetailsBase
import app.renters.PolicyDetailsPresenter
import app.renters.PolicyListBase
import app.renters.PolicyListPresenter
import app.result.MaintenanceRequestViewModel.MaintenanceRequestFactory
import app.result.RequestSchedulingViewModel
import app.result.SubcategoryBase
import app.result.SubcategoryViewModel
import app.session2.MaintenanceSettingsStorage
import app.session2.SessionStorage
import app.session2.SiteSettingsStorage
import app.settings.SettingsView.SettingsViewBase
import app.settings.ThemeSettingsPresenter
import app.taskedit.AbstractStringLoader
import app.taskedit.AppointmentWizardPage.BaseAppointmentPage
import app.taskedit.DocumentWizardPage.BaseDocumentPage
import app.taskedit.TaskAttachmentPresenter
import app.taskedit.TaskDetailsPresenter
import app.taskedit.TaskEditPresenter
import app.taskedit.TaskFilesUpdater
import app.taskedit.TaskSchedulingPresenter
import app.taskedit.TaskUpdateView.TaskUpdateViewBase
import app.taskedit.TimeSlotView.TimeSlotViewBase
import app.violation.modify.ModifyViolationContract.ModifyViolationBase
import app.violation.modify.ModifyViolationPresenter
import app.violation.modify.PhotoGalleryContract.PhotoGalleryBase
import app.violation.modify.ViolationDetailBinder
import app.violation.modify.ViolationDetailPresenter
import app.violation.modify.ViolationsListBase
import app.defaults.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import resident.files.FileUploadViewModel
import resident.files.ResidentFileService.BaseFileUploader
import java.text.NumberFormat

/**
 * The suppression covers the whole object, including the lookups keyed only by function types such
 * as (Int) -> String, whose parameter types are erased at runtime.
 */
@Suppress("UNCHECKED_CAST")
object ViewModelFactories {
    /**
     * Each call builds a new presenter and resolves every dependency from the given scope at that
     * moment; the qualifier names must match named definitions in that scope, or resolution fails
     * when the factory runs.
     */
    private fun createRentersInsuranceListViewModel(scope: Scope, p: ParametersHolder): PolicyDetailsBase = PolicyDetailsPresenter(
        unitQuery = scope.get<UnitQuery>(),
        pairQuery = scope.get<PairQuery>(),
        dateFormat = scope.get(named("dateShortMonthDayYear")),
        currencyFormat = scope.get(named("noCentsCurrencyFormatter")),
        currentUserProvider = scope.get(),
        featureFlagManager = scope.get()
    )

    private fun createRentersInsuranceViewModel(scope: Scope, p: ParametersHolder): PolicyListBase = PolicyListPresenter(
        unitQuery = scope.get<UnitQuery>(),
        pairQuery = scope.get<PairQuery>(),
        dateFormat = scope.get(named("dateShortMonthDayYear")),
        currencyFormat = scope.get(named("noCentsCurrencyFormatter")),
        currentUserProvider = scope.get(),
        featureFlagManager = scope.get()
    )

    private fun createTasksViewModel(scope: Scope, p: ParametersHolder): BaseAppointmentPage = TaskEditPresenter(
        billingQuery = scope.get<BillingQuery>(),
        pairQuery = scope.get<PairQuery>(),
        sessionStorage = scope.get<SessionStorage>(),
        featureFlagManager = scope.get()
    )

    /**
     * The two transforms are told apart only by arity, one taking an Int and the other an Int plus
     * a String array.
     */
    private fun createFormatterViewModel(scope: Scope, p: ParametersHolder): AbstractStringLoader = TaskFilesUpdater(
        stringTransform = scope.get<(Int) -> String>(),
        pluralTransform = scope.get<(Int, Array<String>) -> String>()
    )

    // Currency formatter in the session's locale, without fraction digits.
    private fun createCurrencyFormat(scope: Scope, p: ParametersHolder): NumberFormat = NumberFormat.getCurrencyInstance(scope.get<SessionStorage>().locale).apply {
        // Amounts are rounded rather than cut off, using NumberFormat's default HALF_EVEN mode; in
        // a US locale 12.50 prints as "$12" and 13.50 as "$14".
        this.maximumFractionDigits = 0
    }

    private fun createMaintenanceRequestViewModel(scope: Scope, p: ParametersHolder): MaintenanceRequestFactory = RequestSchedulingViewModel(
        scheduledTimeSlotApi = scope.get<ScheduledTimeSlotApi>(),
        maintenanceSettingsStorage = scope.get<MaintenanceSettingsStorage>(),
        featureFlagManager = scope.get()
    )

    private fun createTasksFlagViewModel(scope: Scope, p: ParametersHolder): TaskUpdateViewBase = TaskDetailsPresenter(
        billingQuery = scope.get<BillingQuery>(),
        pairQuery = scope.get<PairQuery>()
    )

    private fun createTasksFilesViewModel(scope: Scope, p: ParametersHolder): TimeSlotViewBase = TaskSchedulingPresenter(
        billingQuery = scope.get<BillingQuery>(),
        scheduledTimeSlotView = scope.get<ScheduledTimeSlotApi>(),
        sessionStorage = scope.get(),
        actionLauncher = scope.get()
    )

    private fun createViolationSettingsViewModel(scope: Scope, p: ParametersHolder): PhotoGalleryBase = ViolationDetailPresenter(
        groupQuery = scope.get<GroupQuery>(),
        accountQuery = scope.get<AccountQuery>(),
        siteSettingsStorage = scope.get<SiteSettingsStorage>()
    )

    private fun createModifyViolationViewModel(scope: Scope, p: ParametersHolder): ModifyViolationBase = ModifyViolationPresenter(
        groupQuery = scope.get<GroupQuery>(),
        pairQuery = scope.get<PairQuery>(),
        featureFlagManager = scope.get()
    )

    private fun createTasksTypeViewModel(scope: Scope, p: ParametersHolder): BaseDocumentPage = TaskAttachmentPresenter(
        billingQuery = scope.get<BillingQuery>(),
        featureFlagManager = scope.get()
    )

    private fun createTasksListViewModel(scope: Scope, p: ParametersHolder): SubcategoryBase = SubcategoryViewModel(
        billingQuery = scope.get<BillingQuery>()
    )

    /**
     * This uses the "dateMonthDayYear" format, not the "dateShortMonthDayYear" one used by the
     * policy presenters.
     */
    private fun createViolationsViewModel(scope: Scope, p: ParametersHolder): ViolationsListBase = ViolationDetailBinder(
        groupQuery = scope.get<GroupQuery>(),
        dateFormat = scope.get(named("dateMonthDayYear")),
        stringTransform = scope.get<(Int) -> String>()
    )

    /**
     * The handler is passed as a function reference, not a built value, so nothing is created
     * until the presenter calls it.
     */
    private fun createDeferredViewModel(scope: Scope, p: ParametersHolder): SettingsViewBase = ThemeSettingsPresenter(
        metricsModule = this::createDefaultHandler
    )

    private fun createEmailPreferencesViewModel(scope: Scope, p: ParametersHolder): EmailPreferencesBase = EmailPreferencesPresenter(
        reportQuery = scope.get<ReportQuery>()
    )

    /**
     * Nothing is resolved from the scope here, so each call returns an independent uploader with
     * no shared dependencies.
     */
    private fun createDefaultViewModel2(scope: Scope, p: ParametersHolder): BaseFileUploader = FileUploadViewModel()
}
