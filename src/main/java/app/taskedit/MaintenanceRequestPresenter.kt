/*
 * Shows a maintenance contact form's phone, address and email from the maintenance settings kept
 * in session storage. It also chooses where the wizard goes once a request category is picked.
 * onRefresh pushes any cached settings into the phone and address subjects at once, then
 * subscribes to the settings query so they are pushed again after each load. The view reads the
 * values through the step streams. setContactMethod either sends an override URL to the email
 * stream and exits the host, or passes the category on to a host that is a ContentListener.
 */
package app.taskedit

import app.api.StatementQuery
import app.batchupload.UploadProgressSource.UploadHandle
import app.display.description
import app.display.limitValue
import app.lease.RequestType
import app.listeners2.ContentListener
import app.session2.SessionStorage
import app.store.BaseListener
import com.almedor.resident.data.MaintenanceSettingsDTO

class MaintenanceRequestPresenter(
    private val mSessionStorage: SessionStorage,
    private val mMaintenanceSettingsModel: StatementQuery
) : ContactWizardPage.BaseContactPage() {
    /**
     * These are behavior subjects, so they replay their latest value. A view that subscribes after
     * onRefresh still gets the cached phone, address or email.
     */
    private val addressSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<String>()
    private val phoneSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Int>()
    private val emailSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<String>()
    private val addressObservable = asStream(addressSubject)
    private val phoneObservable = asStream(phoneSubject)
    private val emailObservable = asStream(emailSubject)
    private var wizardHost: BaseListener<*>? = null

    override fun setWizardHost(wizardHost: BaseListener<*>?) {
        this.wizardHost = wizardHost
    }

    override fun getWizardHost(): BaseListener<*>? = wizardHost

    /**
     * Read fresh from session storage on every access. It is null when no maintenance settings are
     * stored yet.
     */
    private val phoneNumber: Int?
        get() {
            val sessionDTO = this.mSessionStorage.getMaintenanceSettings()
            return sessionDTO?.limitValue
        }

    private val address: String?
        get() {
            val sessionDTO = this.mSessionStorage.getMaintenanceSettings()
            return sessionDTO?.description
        }

    /**
     * Hides progress, then takes phone and address from session storage rather than from the
     * emitted dto. Null values are skipped, so the subjects keep their last value.
     */
    private fun onSettingsLoaded(presenter: MaintenanceRequestPresenter, dto: MaintenanceSettingsDTO) {
        presenter.showProgress(false)
        val phone = presenter.phoneNumber
        if (phone != null) {
            presenter.phoneSubject.onNext(phone.toInt())
        }
        val address = presenter.address
        if (address != null) {
            presenter.addressSubject.onNext(address)
        }
    }

    private fun onCategoryLoaded(presenter: MaintenanceRequestPresenter, handle: UploadHandle) {
        presenter.dispatchError(handle)
    }

    override fun getPhoneStep() = phoneObservable

    override fun onRefresh() {
        // Progress shows only while nothing is cached. With stored settings, the cached values are
        // pushed below without a spinner.
        showProgress(this.mSessionStorage.getMaintenanceSettings() == null)
        val phone = phoneNumber
        if (phone != null) {
            this.phoneSubject.onNext(phone.toInt())
        }
        val address = address
        if (address != null) {
            this.addressSubject.onNext(address)
        }
        // The statement is stopped, and then new subscriptions go into a fresh bag from createBag.
        val statement = this.mMaintenanceSettingsModel.statement
        statement.stop()
        val disposables = createBag()
        val settingsStream = statement.result() as io.reactivex.rxjava3.core.Observable<MaintenanceSettingsDTO>
        val presenter = this
        val settingsDisposable = settingsStream.subscribe { dto -> onSettingsLoaded(presenter, dto) }
        // Each error handle from this query is passed to dispatchError.
        val errorEvents = this.mMaintenanceSettingsModel.getProgressFor(false) as io.reactivex.rxjava3.core.Observable<UploadHandle>
        val errorDisposable = errorEvents.subscribe { handle -> onCategoryLoaded(presenter, handle) }
        disposables.add(settingsDisposable, errorDisposable)
    }

    /**
     * The override URL is used only for MAINTENANCE_REQUEST with a non-blank URL. For example,
     * MAINTENANCE_REQUEST with a URL of only spaces, or any other category, goes to the
     * ContentListener branch instead.
     */
    override fun setContactMethod(taskCategory: RequestType) {
        var address: String? = null
        val settings = this.mSessionStorage.getMaintenanceSettings()
        if (settings != null) {
            address = settings.maintenanceOverrideUrl
        }
        if (taskCategory !== RequestType.MAINTENANCE_REQUEST || address == null || address.isBlank()) {
            // A host that is not a ContentListener gets nothing, and the method still returns
            // here.
            if (this.wizardHost is ContentListener) {
                val host = this.wizardHost
                if (host !== null) {
                    (host as ContentListener).onContentEvent(taskCategory)
                }
            }
            return
        }
        // The URL goes out on the email stream before the host is told to exit.
        this.emailSubject.onNext(address)
        val host = this.wizardHost
        if (host !== null) {
            host.handleExit()
        }
    }

    override fun getEmailStep() = this.emailObservable

    override fun getAddressStep() = this.addressObservable
}
