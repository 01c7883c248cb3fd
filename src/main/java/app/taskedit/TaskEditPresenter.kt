package app.taskedit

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
import com.almedor.resident.data.LookupDTO
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import java.io.File

/**
 * Page presenter for editing a task. Each setter pushes its value to a stream and mirrors it into
 * the wizard host's ModifyTaskDTO, which save() later reads back as the request.
 */
class TaskEditPresenter(
    private val mTasksModel: BillingQuery,
    private val mFilesModel: PairQuery,
    private val mSessionStorage: SessionStorage,
    private val mFeatureFlagManager: FeatureFlagManager2
) : AppointmentWizardPage.BaseAppointmentPage() {

    private val titleSubject = xd.a_2.c0<String>()
    private val descriptionSubject = xd.a_2.c0<String>()
    private val attachmentsSubject = xd.a_2.c0<ListViewModel<File>>()
    private val lookupSubject = xd.a_2.c0<LookupDTO>()
    private val reminderSubject = xd.a_2.c0<Boolean>()
    private val allDaySubject = xd.a_2.c0<Boolean>()
    private val timeSlotSubject = xd.a_2.c0<ResidentScheduledTimeSlotDTO>()
    private val ownerSubject = xd.a_2.c0<OptionalValue<Boolean>>()
    private val notesSubject = xd.a_2.c0<String>()
    private val loadingSubject = xd.a_2.c0<Boolean>()
    private val errorIdSubject = xd.a_2.c0<Int>()
    private val errorSubject = xd.a_2.c0<String>()
    private val saveCompleteSubject = xd.b_2.n()
    private val screenSubject = xd.a_2.c0<Int>()
    private val pageSubject = xd.a_2.c0<Int>()
    private val emptyStateSubject = xd.a_2.c0<Int>()
    private val nonEmptyStateSubject = xd.a_2.c0<Int>()
    private val saveEnabledSubject = xd.a_2.c0<Boolean>()

    override var title: String = ""
        set(value) {
            field = value
            titleSubject.d(value)
            wizardHost?.update { it.copy(title = field) }
        }

    override var description: String = ""
        set(value) {
            field = value
            descriptionSubject.d(value)
            wizardHost?.update { it.copy(description = field) }
        }

    /**
     * The getter returns a copy, so mutating the returned list leaves the field unchanged. Assign
     * a new list so the setter updates the streams and the host.
     */
    override var attachments: List<File> = ArrayList<File>()
        get() = field.toMutableList()
        set(value) {
            field = value
            attachmentsSubject.d(ListViewModel(value))
            wizardHost?.update { it.copy(attachments = field) }
            // The empty and non-empty state streams always get opposite values, swapped whenever
            // the list's emptiness changes.
            if (field.isEmpty()) {
                emptyStateSubject.d(0)
                nonEmptyStateSubject.d(8)
            } else {
                emptyStateSubject.d(8)
                nonEmptyStateSubject.d(0)
            }
            // Any attachment change resets the page stream to 0.
            pageSubject.d(0)
        }

    override var notes: String = ""
        set(value) {
            field = value
            notesSubject.d(value)
            wizardHost?.update { it.copy(notes = field) }
        }

    override val titleStream: dd.h_2<String> = stream(titleSubject)
    override val descriptionStream: dd.h_2<String> = stream(descriptionSubject)
    override val attachmentsStream: dd.h_2<ListViewModel<File>> = stream(attachmentsSubject)
    override val lookupStream: dd.h_2<LookupDTO> = stream(lookupSubject)
    override val reminderStream: dd.h_2<Boolean> = stream(reminderSubject)
    override val allDayStream: dd.h_2<Boolean> = stream(allDaySubject)
    override val timeSlotStream: dd.h_2<ResidentScheduledTimeSlotDTO> = stream(timeSlotSubject)
    override val ownerStream: dd.h_2<OptionalValue<Boolean>> = stream(ownerSubject)
    override val notesStream: dd.h_2<String> = stream(notesSubject)
    override val loadingStream: dd.h_2<Boolean> = stream(loadingSubject)
    override val errorIdStream: dd.h_2<Int> = stream(errorIdSubject)
    override val errorStream: dd.h_2<String> = stream(errorSubject)
    override val saveCompleteSignal: dd.b_2 = signal(saveCompleteSubject)
    override val saveEnabledStream: dd.h_2<Boolean> = stream(saveEnabledSubject)

    override var state: AppointmentWizardPage.UploadState = AppointmentWizardPage.UploadState(0L)
    private var saveModel: UpdatableResult? = null
    private var uploadModel: BatchUploadHost? = null

    /**
     * A null value is not pushed to the stream, so observers keep the last lookup, while the
     * host's categoryId and categoryName are cleared to null.
     */
    override var selectedLookup: LookupDTO? = null
        set(value) {
            field = value
            if (value != null) {
                lookupSubject.d(value)
            }
            wizardHost?.update { it.copy(categoryId = field?.id, categoryName = field?.name) }
        }

    override var reminderEnabled: Boolean? = null
        set(value) {
            field = value
            if (value != null) {
                reminderSubject.d(value)
            }
            wizardHost?.update { it.copy(reminderEnabled = field) }
        }

    override var allDayEnabled: Boolean? = null
        set(value) {
            field = value
            if (value != null) {
                allDaySubject.d(value)
            }
            wizardHost?.update { it.copy(allDayEnabled = field) }
            // Both all-day and the time slot feed updateSaveEnabled, so it is rerun after either
            // changes.
            updateSaveEnabled()
        }

    override var selectedTimeSlot: ResidentScheduledTimeSlotDTO? = null
        set(value) {
            field = value
            if (value != null) {
                timeSlotSubject.d(value)
            }
            wizardHost?.update { it.copy(timeSlot = field) }
            updateSaveEnabled()
        }

    override var owner: Boolean? = null
        set(value) {
            field = value
            ownerSubject.d(OptionalValue(value))
            wizardHost?.update { it.copy(owner = field) }
        }

    /**
     * Read once at construction and false when the session has no maintenance settings, so isValid
     * cannot change for this presenter's lifetime.
     */
    private val settingsEnabled = mSessionStorage.maintenanceSettings()?.canViewRequestSchedulingSection ?: false
    override val screenStream: dd.h_2<Int> = stream(screenSubject)
    override val pageStream: dd.h_2<Int> = stream(pageSubject)
    override val emptyStateStream: dd.h_2<Int> = stream(emptyStateSubject)
    override val nonEmptyStateStream: dd.h_2<Int> = stream(nonEmptyStateSubject)
    override var wizardHost: BaseListener<ModifyTaskDTO>? = null

    override val isValid: Boolean
        get() = settingsEnabled

    /**
     * The models and their status and error subscriptions are set up before the first screen, page
     * and save-enabled values are emitted. Both ensure calls do nothing on repeat.
     */
    override fun start() {
        ensureSaveModel()
        ensureUploadModel()
        screenSubject.d(CaptionResults.taskEditCaption)
        pageSubject.d(0)
        updateSaveEnabled()
    }

    /**
     * Does nothing without a wizard host. With no attachments the task is submitted at once.
     * Otherwise the files are uploaded first, and the task is submitted when the upload status
     * reaches 1.
     */
    override fun save() {
        val request = wizardHost?.current()
        if (request != null) {
            if (request.attachments.isEmpty()) {
                submitTask(request)
                return
            }
            uploadAttachments(request)
        }
    }

    private fun updateSaveEnabled() {
        // && binds tighter than ||, so this is true when the page is not valid, or when all-day is
        // not true and no time slot is chosen. For example, isValid true, allDayEnabled null and
        // no slot gives true.
        val incomplete = !isValid || allDayEnabled != true && selectedTimeSlot == null
        saveEnabledSubject.d(incomplete)
    }

    private fun ensureSaveModel() {
        if (saveModel != null) {
            return
        }
        val model = mTasksModel.createTaskUpdate()
        disposables().addAll(
            subscribeToSaveStatus(model.getStatusStream(false)),
            subscribeToSaveErrors(mTasksModel.getErrorStream(false))
        )
        saveModel = model
    }

    /**
     * The batch id in state is passed in and replaced by the one returned. When the returned model
     * is null, nothing is subscribed and uploadAttachments does nothing.
     */
    private fun ensureUploadModel() {
        if (uploadModel == null) {
            val pair = mFilesModel.createBatchUpload(state.batchId)
            state.batchId = pair.first
            val model = pair.second
            uploadModel = model
            if (model != null) {
                disposables().addAll(
                    subscribeToUploadStatus(model.getStatusStream(false)),
                    subscribeToUploadedFiles(model.getObjectStream()),
                    subscribeToUploadErrors(mFilesModel.getErrorStream(false))
                )
            }
        }
    }

    private fun submitTask(request: ModifyTaskDTO) {
        val model = saveModel
        if (model != null) {
            model.execute(request)
            disposables().addAll(
                subscribeToSaveStatus(model.getStatusStream(false)),
                subscribeToSaveErrors(mTasksModel.getErrorStream(false))
            )
        }
    }

    private fun uploadAttachments(request: ModifyTaskDTO) {
        val model = uploadModel
        if (model != null) {
            model.upload(request.attachments)
            disposables().addAll(
                subscribeToUploadStatus(model.getStatusStream(false)),
                subscribeToUploadedFiles(model.getObjectStream()),
                subscribeToUploadErrors(mFilesModel.getErrorStream(false))
            )
        }
    }

    private fun subscribeToSaveErrors(errors: dd.h_2<UploadProgressSource.ErrorEntry>): gd.b_2 {
        return errors.Q { entry ->
            val (_, error) = entry
            // message!! relies on hasMessage meaning message is non-null. Otherwise the resource
            // id goes to the id stream.
            if (error.hasMessage) {
                ErrorEvent(error.message!!, errorSubject).emit()
            } else {
                ErrorEvent(error.messageRes, errorIdSubject).emit()
            }
        }
    }

    private fun subscribeToSaveStatus(statuses: dd.h_2<Int>): gd.b_2 {
        return statuses.Q { status ->
            loadingSubject.d(!RetryPolicy.isFinished(status))
            saveModel?.setFinished(RetryPolicy.isFinished(status))
            // Each status of 1 fires the save-complete signal.
            if (status == 1) {
                saveCompleteSubject.c()
            }
        }
    }

    private fun subscribeToUploadErrors(errors: dd.h_2<UploadProgressSource.ErrorEntry>): gd.b_2 {
        return errors.Q { entry ->
            val (_, error) = entry
            if (error.hasMessage) {
                ErrorEvent(error.message!!, errorSubject).emit()
            } else {
                ErrorEvent(error.messageRes, errorIdSubject).emit()
            }
        }
    }

    private fun subscribeToUploadStatus(statuses: dd.h_2<Int>): gd.b_2 {
        return statuses.Q { status ->
            loadingSubject.d(!RetryPolicy.isFinished(status))
            uploadModel?.setFinished(RetryPolicy.isFinished(status))
            if (status == 1) {
                // the uploads are done, so the task itself is saved next
                wizardHost?.current()?.let { submitTask(it) }
            }
        }
    }

    private fun subscribeToUploadedFiles(uploads: dd.h_2<List<Long>>): gd.b_2 {
        // submitTask reads current() after the upload status reaches 1, so the request it sends
        // carries the fileIds last written here.
        return uploads.Q { fileIds ->
            wizardHost?.update { it.copy(fileIds = fileIds) }
        }
    }
}
