package app.taskedit

import app.api.StatementQuery
import app.batchupload.UploadProgressSource.UploadHandle
import app.display.getDescription
import app.display.getLimitValue
import app.lease.RequestType
import app.listeners2.IRequestWizardParent
import app.session2.SessionStorage
import app.store.BaseListener
import com.almedor.resident.data.MaintenanceSettingsDTO

/**
 * Presenter for the maintenance request step. Phone and address are read again from the session's
 * maintenance settings each time they are needed; they are not cached here.
 */
class MaintenanceRequestPresenter(
    private val mSessionStorage: SessionStorage,
    private val mMaintenanceSettingsModel: StatementQuery
) : MaintenanceRequestContract.BasePresenter() {
    private val addressSubject = xd.a_2.c0<String>()
    private val phoneSubject = xd.a_2.c0<Int>()
    private val emailSubject = xd.a_2.c0<String>()
    private val addressObservable = asObservable(addressSubject)
    private val phoneObservable = asObservable(phoneSubject)
    private val emailObservable = asObservable(emailSubject)
    override var wizardHost: BaseListener? = null

    /**
     * Null until maintenance settings are in the session, so callers skip sending a phone value
     * instead of sending null.
     */
    private val phoneNumber: Int?
        get() {
            val sessionDTO = this.mSessionStorage.maintenanceSettings
            return sessionDTO?.getLimitValue()
        }

    private val address: String?
        get() {
            val sessionDTO = this.mSessionStorage.maintenanceSettings
            return sessionDTO?.getDescription()
        }

    /**
     * The dto argument is not read. Values are taken from the session, so this relies on the
     * settings already being stored there.
     */
    private fun onSettingsLoaded(presenter: MaintenanceRequestPresenter, dto: MaintenanceSettingsDTO) {
        presenter.showLoading(false)
        val phone = presenter.phoneNumber
        if (phone != null) {
            presenter.phoneSubject.d(phone.toInt())
        }
        val address = presenter.address
        if (address != null) {
            presenter.addressSubject.d(address)
        }
    }

    private fun onCategoryLoaded(presenter: MaintenanceRequestPresenter, handle: UploadHandle) {
        presenter.handleError(handle)
    }

    override fun getPhoneStep() = phoneObservable

    override fun onRefresh() {
        // Loading shows only when nothing is cached. Cached values are sent at once, so the view
        // is filled before the reload ends.
        showLoading(this.mSessionStorage.maintenanceSettings == null)
        val phone = phoneNumber
        if (phone != null) {
            this.phoneSubject.d(phone.toInt())
        }
        val address = address
        if (address != null) {
            this.addressSubject.d(address)
        }
        val statement = this.mMaintenanceSettingsModel.statement
        // The statement is stopped before this refresh adds its own subscriptions to the
        // disposables.
        statement.stop()
        val disposables = disposables()
        val settingsStream = statement.result
        val presenter = this
        val settingsDisposable = settingsStream.Q { dto -> onSettingsLoaded(presenter, dto) }
        val errorEvents = this.mMaintenanceSettingsModel.getErrorStream(false)
        val errorDisposable = errorEvents.Q { handle -> onCategoryLoaded(presenter, handle) }
        disposables.addAll(settingsDisposable, errorDisposable)
    }

    override fun setContactMethod(taskCategory: RequestType) {
        var address: String? = null
        val settings = this.mSessionStorage.maintenanceSettings
        if (settings != null) {
            address = settings.maintenanceOverrideUrl
        }
        // Any category other than a maintenance request, or a missing or blank override URL, goes
        // to the normal wizard flow. Only a maintenance request with a non-blank override URL
        // takes the override path.
        if (taskCategory !== RequestType.MAINTENANCE_REQUEST || address == null || address.isBlank()) {
            if (this.wizardHost is IRequestWizardParent) {
                val host = this.wizardHost
                if (host !== null) {
                    (host as IRequestWizardParent).onContentEvent(taskCategory)
                }
            }
            return
        }
        // The override URL is sent on the email stream before the host is told about the override.
        this.emailSubject.d(address)
        val host = this.wizardHost
        if (host !== null) {
            host.onMaintenanceOverride()
        }
    }

    override val emailStep get() = this.emailObservable

    override val addressStep get() = this.addressObservable
}
