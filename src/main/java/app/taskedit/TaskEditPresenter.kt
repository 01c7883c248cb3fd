/*
 * Drives a task-editing wizard page. Each editable value lives in a backing property whose setter
 * pushes it onto a BehaviorSubject for the view and copies it into the wizard host's saved
 * ModifyTaskDTO. The base page contract reads and writes those values and streams under its own
 * names. onRefresh must run before resetStep so the save and upload models exist and are
 * subscribed. resetStep then saves the stored request directly or uploads its files first, and a
 * finished upload status starts the save, while model status and error emissions drive the
 * loading, error and completion outputs.
 */
package app.taskedit

import android.view.View
import app.api.BillingQuery
import app.api.PairQuery
import app.batchupload.BatchUploadHost
import app.batchupload.UploadProgressSource
import app.branding.OptionalValue
import app.core.FeatureFlagManager2
import app.events.ErrorEvent
import app.listmodels.ListViewModel
import app.presenter.base.RetryPolicy
import app.presenter.base.UpdatableResult
import app.resources2.CaptionResults
import app.session2.SessionStorage
import app.store.BaseListener
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.LocalFileDTO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.CompletableSubject
import com.almedor.resident.data.LookupDTO
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO

class TaskEditPresenter(
    private val mTasksModel: BillingQuery,
    private val mFilesModel: PairQuery,
    private val mSessionStorage: SessionStorage,
    private val mFeatureFlagManager: FeatureFlagManager2
) : AppointmentWizardPage.BaseAppointmentPage() {

    /**
     * There is one subject for each output the view observes. A BehaviorSubject replays its latest
     * value to a new subscriber, so a view that attaches late still gets the current text, list
     * and visibility values.
     */
    private val titleSubject = BehaviorSubject.create<String>()
    private val descriptionSubject = BehaviorSubject.create<String>()
    private val attachmentsSubject = BehaviorSubject.create<ListViewModel>()
    private val lookupSubject = BehaviorSubject.create<LookupDTO>()
    private val reminderSubject = BehaviorSubject.create<Boolean>()
    private val allDaySubject = BehaviorSubject.create<Boolean>()
    private val timeSlotSubject = BehaviorSubject.create<ResidentScheduledTimeSlotDTO>()
    private val ownerSubject = BehaviorSubject.create<OptionalValue<Boolean>>()
    private val notesSubject = BehaviorSubject.create<String>()
    private val loadingSubject = BehaviorSubject.create<Boolean>()
    private val errorIdSubject = BehaviorSubject.create<ErrorEvent<Int>>()
    private val errorSubject = BehaviorSubject.create<ErrorEvent<String>>()
    /**
     * Completes at most once. After the first save status of 1, later onComplete calls have no
     * effect, and any new subscriber is completed immediately.
     */
    private val saveCompleteSubject = CompletableSubject.create()
    private val screenSubject = BehaviorSubject.create<Int>()
    private val pageSubject = BehaviorSubject.create<Int>()
    private val emptyStateSubject = BehaviorSubject.create<Int>()
    private val nonEmptyStateSubject = BehaviorSubject.create<Int>()
    private val saveEnabledSubject = BehaviorSubject.create<Boolean>()

    /**
     * Initial values go straight into the backing field, so the subject push and saved-state copy
     * happen only on later assignments. Before setWizardHost is called, only the subject receives
     * the value.
     */
    private var title: String = ""
        set(value) {
            field = value
            titleSubject.onNext(value)
            wizardHost?.updateSavedState { it.copy(title = field) }
        }

    private var description: String = ""
        set(value) {
            field = value
            descriptionSubject.onNext(value)
            wizardHost?.updateSavedState { it.copy(description = field) }
        }

    /**
     * The getter hands out a fresh copy, so editing the returned list changes neither this field
     * nor the saved filesToUpload, which gets its own copy too.
     */
    private var attachments: List<LocalFileDTO> = ArrayList<LocalFileDTO>()
        get() = field.toMutableList()
        set(value) {
            field = value
            attachmentsSubject.onNext(ListViewModel(value))
            wizardHost?.updateSavedState { it.copy(filesToUpload = field.toMutableList()) }
            // An empty list shows the empty state and hides the list, and any other list does the
            // reverse. The page itself is shown either way.
            if (field.isEmpty()) {
                emptyStateSubject.onNext(View.VISIBLE)
                nonEmptyStateSubject.onNext(View.GONE)
            } else {
                emptyStateSubject.onNext(View.GONE)
                nonEmptyStateSubject.onNext(View.VISIBLE)
            }
            pageSubject.onNext(View.VISIBLE)
        }

    @set:JvmName("updateEntryNotes")
    private var notes: String = ""
        set(value) {
            field = value
            notesSubject.onNext(value)
            wizardHost?.updateSavedState { it.copy(entryNotes = field) }
        }

    private val titleStream: Observable<String> = asStream(titleSubject)
    private val descriptionStream: Observable<String> = asStream(descriptionSubject)
    private val attachmentsStream: Observable<ListViewModel> = asStream(attachmentsSubject)
    private val lookupStream: Observable<LookupDTO> = asStream(lookupSubject)
    private val reminderStream: Observable<Boolean> = asStream(reminderSubject)
    private val allDayStream: Observable<Boolean> = asStream(allDaySubject)
    private val timeSlotStream: Observable<ResidentScheduledTimeSlotDTO> = asStream(timeSlotSubject)
    private val ownerStream: Observable<OptionalValue<Boolean>> = asStream(ownerSubject)
    private val notesStream: Observable<String> = asStream(notesSubject)
    private val loadingStream: Observable<Boolean> = asStream(loadingSubject)
    private val errorIdStream: Observable<ErrorEvent<Int>> = asStream(errorIdSubject)
    private val errorStream: Observable<ErrorEvent<String>> = asStream(errorSubject)
    private val saveCompleteSignal: Completable = asSignal(saveCompleteSubject)
    private val saveEnabledStream: Observable<Boolean> = asStream(saveEnabledSubject)

    /**
     * Starts with id 0, which ensureUploadModel replaces with the id the files model returns.
     * Restoring it through setState before onRefresh makes that id the one used for the next
     * lookup.
     */
    private var state: AppointmentWizardPage.UploadState = AppointmentWizardPage.UploadState(0L)
    private var saveModel: UpdatableResult? = null
    private var uploadModel: BatchUploadHost? = null

    /**
     * A null selection is not pushed, because RxJava subjects reject nulls. The view keeps showing
     * the last category while the saved state clears both id and name.
     */
    private var selectedLookup: LookupDTO? = null
        set(value) {
            field = value
            if (value != null) {
                lookupSubject.onNext(value)
            }
            wizardHost?.updateSavedState { it.copy(subCategoryId = field?.id, subCategoryName = field?.name) }
        }

    private var reminderEnabled: Boolean? = null
        set(value) {
            field = value
            if (value != null) {
                reminderSubject.onNext(value)
            }
            wizardHost?.updateSavedState { it.copy(hasPermissionToEnter = field) }
        }

    /**
     * This flag and the selected time slot together decide whether saving is allowed, so both
     * setters recompute it.
     */
    private var allDayEnabled: Boolean? = null
        set(value) {
            field = value
            if (value != null) {
                allDaySubject.onNext(value)
            }
            wizardHost?.updateSavedState { it.copy(noTimesWork = field) }
            updateSaveEnabled()
        }

    private var selectedTimeSlot: ResidentScheduledTimeSlotDTO? = null
        set(value) {
            field = value
            if (value != null) {
                timeSlotSubject.onNext(value)
            }
            wizardHost?.updateSavedState { it.copy(requestedTime = field) }
            updateSaveEnabled()
        }

    /**
     * The value is wrapped in OptionalValue, so a null choice is still emitted to the view, unlike
     * the nullable fields above.
     */
    private var owner: Boolean? = null
        set(value) {
            field = value
            ownerSubject.onNext(OptionalValue(value))
            wizardHost?.updateSavedState { it.copy(hasPets = field) }
        }

    /**
     * Read once at construction. With no maintenance settings it is false, which makes isValid
     * false and keeps save disabled for the presenter's lifetime.
     */
    private val settingsEnabled = mSessionStorage.getMaintenanceSettings()?.canViewRequestSchedulingSection ?: false
    private val screenStream: Observable<Int> = asStream(screenSubject)
    private val pageStream: Observable<Int> = asStream(pageSubject)
    private val emptyStateStream: Observable<Int> = asStream(emptyStateSubject)
    private val nonEmptyStateStream: Observable<Int> = asStream(nonEmptyStateSubject)
    /**
     * Null until setWizardHost is called. Every setter and resetStep reach it through safe calls,
     * so without a host nothing is stored or submitted.
     */
    private var wizardHost: BaseListener<ModifyTaskDTO>? = null

    /**
     * The cast checks only BaseListener itself, because the type argument is erased. A host
     * holding another state type fails only when its saved state is copied or read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun setWizardHost(wizardHost: BaseListener<*>?) {
        this.wizardHost = wizardHost as BaseListener<ModifyTaskDTO>?
    }

    override fun getWizardHost(): BaseListener<*>? = wizardHost

    override fun isValid(): Boolean = settingsEnabled

    // The page's values under the contract's names.
    override fun getTitle(): String = title
    /**
     * Accessors pair by position, not by meaning: setContactName writes the title, setNotes the
     * description, setTimeSlots the attachments and setContactPhone the notes.
     */
    override fun setContactName(contactName: String) { title = contactName }
    override fun getDescription(): String = description
    override fun setNotes(notes: String) { description = notes }
    override fun getTimeSlots(): List<LocalFileDTO> = attachments
    /**
     * The elements are not checked here, so a list of another type is accepted and fails only when
     * an element is read as a LocalFileDTO.
     */
    @Suppress("UNCHECKED_CAST")
    override fun setTimeSlots(timeSlots: List<*>) { attachments = timeSlots as List<LocalFileDTO> }
    override fun getLabel(): String = notes
    override fun setContactPhone(contactPhone: String) { notes = contactPhone }
    override fun getCategory(): LookupDTO? = selectedLookup
    override fun setCategory(category: LookupDTO?) { selectedLookup = category }
    override fun getRemindFlag(): Boolean? = reminderEnabled
    override fun setRemind(remind: Boolean?) { reminderEnabled = remind }
    override fun isConfirmed(): Boolean? = allDayEnabled
    override fun setConfirmed(confirmed: Boolean?) { allDayEnabled = confirmed }
    override fun getTimeSlot(): ResidentScheduledTimeSlotDTO? = selectedTimeSlot
    override fun setTimeSlot(timeSlot: ResidentScheduledTimeSlotDTO?) { selectedTimeSlot = timeSlot }
    override fun isAllDay(): Boolean? = owner
    override fun setAllDay(allDay: Boolean?) { owner = allDay }
    override fun getState(): AppointmentWizardPage.UploadState = state
    override fun setState(state: AppointmentWizardPage.UploadState) { this.state = state }

    /**
     * Stream getters are paired the same way. For example, getSkipStep yields titles,
     * getNextStepPage the loading flag, getPageModel the save-complete signal and getBackStep the
     * save-enabled flag.
     */
    override fun getSkipStep() = titleStream
    override fun getReviewStep() = descriptionStream
    override fun getLoadStep() = attachmentsStream
    override fun getNextStepPage() = loadingStream
    override fun getPageModel() = saveCompleteSignal
    override fun getConfirmStep() = errorStream
    override fun getNotesStep() = errorIdStream
    override fun getDateStep() = emptyStateStream
    override fun getSaveStep() = nonEmptyStateStream
    override fun getDoneStep() = screenStream
    override fun getStartStep() = pageStream
    override fun getCategoryStep() = lookupStream
    override fun getCancelAllStep() = reminderStream
    override fun getRetryStep() = allDayStream
    override fun getSubmitStep() = timeSlotStream
    override fun getContactStep() = ownerStream
    override fun getTimeSlotStep() = notesStream
    override fun getBackStep() = saveEnabledStream

    /**
     * Creates and subscribes the save and upload models once. It then shows the task-edit caption
     * and the page and publishes the first save-enabled value.
     */
    override fun onRefresh() {
        ensureSaveModel()
        ensureUploadModel()
        screenSubject.onNext(CaptionResults.taskEditCaption)
        pageSubject.onNext(View.VISIBLE)
        updateSaveEnabled()
    }

    /**
     * With files still to upload, saving waits until the upload status reaches 1. With an empty
     * filesToUpload the request is saved at once. With no host or no saved state nothing happens.
     */
    override fun resetStep() {
        val request = wizardHost?.savedState
        if (request != null) {
            if (request.filesToUpload.isEmpty()) {
                submitTask(request)
                return
            }
            uploadAttachments(request)
        }
    }

    private fun updateSaveEnabled() {
        // && binds tighter than ||, so saving is enabled only when isValid holds and either
        // all-day is true or a slot is chosen. Example: settings allowed, allDayEnabled null and
        // slot null give false || (true && true) = true, so save stays disabled until a slot is
        // picked.
        val incomplete = !isValid || allDayEnabled != true && selectedTimeSlot == null
        saveEnabledSubject.onNext(!incomplete)
    }

    /**
     * The guard ensures the task model is fetched and subscribed only once per presenter.
     */
    private fun ensureSaveModel() {
        if (saveModel != null) {
            return
        }
        val model = mTasksModel.getBillSummary()
        disposables.add(
            subscribeToSaveStatus(model.load(false) as Observable<Int>),
            subscribeToSaveErrors(mTasksModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
        )
        saveModel = model
    }

    private fun ensureUploadModel() {
        if (uploadModel == null) {
            // Looks up the model by the stored id and writes back the id the files model returns.
            // A null model leaves uploadModel null, so a later call repeats the lookup.
            val pair = mFilesModel.getPairById(state.uploadId)
            state.uploadId = (pair.first as Number).toLong()
            val model = pair.second as BatchUploadHost?
            uploadModel = model
            if (model != null) {
                disposables.add(
                    subscribeToUploadStatus(model.load(false) as Observable<Int>),
                    subscribeToUploadedFiles(model.result() as Observable<List<FileDTO>>),
                    subscribeToUploadErrors(mFilesModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
                )
            }
        }
    }

    /**
     * Does nothing until ensureSaveModel has run. Each call hands the request to the model and
     * adds a new pair of status and error subscriptions.
     */
    private fun submitTask(request: ModifyTaskDTO) {
        val model = saveModel
        if (model != null) {
            model.update(request)
            disposables.add(
                subscribeToSaveStatus(model.load(false) as Observable<Int>),
                subscribeToSaveErrors(mTasksModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            )
        }
    }

    /**
     * Only the pending files are handed over here. The task itself is saved later by the upload
     * status handler.
     */
    private fun uploadAttachments(request: ModifyTaskDTO) {
        val model = uploadModel
        if (model != null) {
            model.update(request.filesToUpload)
            disposables.add(
                subscribeToUploadStatus(model.load(false) as Observable<Int>),
                subscribeToUploadedFiles(model.result() as Observable<List<FileDTO>>),
                subscribeToUploadErrors(mFilesModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            )
        }
    }

    private fun subscribeToSaveErrors(errors: Observable<UploadProgressSource.UploadHandle>): Disposable {
        return errors.subscribe { entry ->
            val error = entry.request
            // Errors with a message go out as text on errorSubject. All others go out as their
            // type on errorIdSubject.
            if (error.hasMessage) {
                ErrorEvent(error.message!!, errorSubject).send()
            } else {
                ErrorEvent(error.type, errorIdSubject).send()
            }
        }
    }

    private fun subscribeToSaveStatus(statuses: Observable<Int>): Disposable {
        // Loading is shown while RetryPolicy reports the status as unfinished, and the model is
        // told whether it finished. A status of exactly 1 completes the save signal.
        return statuses.subscribe { status ->
            loadingSubject.onNext(!RetryPolicy.isFinished(status))
            saveModel?.load(RetryPolicy.isFinished(status))
            if (status == 1) {
                saveCompleteSubject.onComplete()
            }
        }
    }

    /**
     * Routes errors the same way as the save errors, but takes them from the files model's
     * progress.
     */
    private fun subscribeToUploadErrors(errors: Observable<UploadProgressSource.UploadHandle>): Disposable {
        return errors.subscribe { entry ->
            val error = entry.request
            if (error.hasMessage) {
                ErrorEvent(error.message!!, errorSubject).send()
            } else {
                ErrorEvent(error.type, errorIdSubject).send()
            }
        }
    }

    /**
     * Works like the save status handler, except that status 1 submits the host's current saved
     * state. That state includes filesUploaded only if the uploaded-files emission arrived first.
     */
    private fun subscribeToUploadStatus(statuses: Observable<Int>): Disposable {
        return statuses.subscribe { status ->
            loadingSubject.onNext(!RetryPolicy.isFinished(status))
            uploadModel?.load(RetryPolicy.isFinished(status))
            if (status == 1) {
                // the uploads are done, so the task itself is saved next
                wizardHost?.savedState?.let { submitTask(it) }
            }
        }
    }

    /**
     * Records the uploaded files in the saved state, so the request that submitTask later reads
     * from the host carries them.
     */
    private fun subscribeToUploadedFiles(uploads: Observable<List<FileDTO>>): Disposable {
        return uploads.subscribe { fileIds ->
            wizardHost?.updateSavedState { it.copy(filesUploaded = fileIds.toMutableList()) }
        }
    }
}
