package app.taskedit

import app.api.BillingQuery
import app.api.PairQuery
import app.batchupload.BatchUploadHost
import app.batchupload.UploadProgressSource.UploadHandle
import app.display.TaskStateHelper
import app.events.ErrorEvent
import app.events.Event
import app.lease.WorkOrderStatus
import app.listmodels.ListViewModel
import app.presenter.base.RetryPolicy
import app.presenter.base.UpdatableResult
import com.almedor.resident.data.ModifyTaskUpdateDTO
import com.almedor.resident.data.TaskDTO

/**
 * Task details screen. It loads the task and collects a description and up to five attachments.
 * When files are attached they are uploaded first, and the save follows the upload.
 */
class TaskDetailsPresenter(
    private val mTasksModel: BillingQuery,
    private val mFilesModel: PairQuery
) : TaskDetailsContract.TaskDetailsBase() {
    private var saver: UpdatableResult? = null
    private var fileUploader: BatchUploadHost? = null
    private val attachmentsSubject = xd.a_2.c0<ListViewModel>()
    private val emptyViewVisible = xd.a_2.c0<Int>()
    private val editVisibilitySubject = xd.a_2.c0<Int>()
    private val statusVisibilitySubject = xd.a_2.c0<Int>()
    private val typeNameSubject = xd.a_2.c0<Int>()
    private val limitExceededSubject = xd.a_2.c0<Boolean>()
    private val saveEnabledSubject = xd.a_2.c0<Boolean>()
    private val errorSubject = xd.a_2.c0<Boolean>()
    private val saveToastSubject = xd.a_2.c0<String>()
    private val successSubject = xd.a_2.c0<Any>()
    private val errorResIdSubject = xd.a_2.c0<Int>()
    private val errorTextSubject = xd.a_2.c0<String>()
    /**
     * Attachment cap. setAttachments keeps the first five items, and the limit flag turns false at
     * five.
     */
    private val maxAttachments = 5
    private val attachmentsStream = asObservable(this.attachmentsSubject)
    private val emptyViewStream = asObservable(this.emptyViewVisible)
    private val uploadingStream = asObservable(this.editVisibilitySubject)
    private val typeVisibilityStream = asObservable(this.statusVisibilitySubject)
    private val typeNameStream = asObservable(this.typeNameSubject)
    private val taskStream = asObservable(this.limitExceededSubject)
    private val saveEnabledStream = asObservable(this.saveEnabledSubject)
    private val errorStream = asObservable(this.errorSubject)
    private val saveToastStream = asObservable(this.saveToastSubject)
    private val successStream = asObservable(this.successSubject)
    private val savedStream = asObservable(this.errorResIdSubject)
    private val limitStream = asObservable(this.errorTextSubject)
    /**
     * Replacing the whole state sends the derived values again so they match the new update.
     */
    override var state = TaskDetailsContract.TaskDetailsState()
        set(value) {
            field = value
            publishSaveEnabled()
            publishAttachments()
            publishSaveEnabled()
            publishEmptyState()
        }

    private fun applyTask(presenter: TaskDetailsPresenter, taskDTO: TaskDTO) {
        presenter.setTaskState(WorkOrderStatus.fromValue(taskDTO.taskStatus))
    }

    private fun showUploadError(presenter: TaskDetailsPresenter, handle: UploadHandle) {
        // The handle is cancelled before its request is read. A text message takes precedence over
        // the resource id.
        handle.cancel()
        val request = handle.getRequest()
        if (request.hasMessage) {
            ErrorEvent(request.message!!, presenter.errorTextSubject).send()
            return
        }
        ErrorEvent(request.messageRes, presenter.errorResIdSubject).send()
    }

    private fun applyUploadStatus(presenter: TaskDetailsPresenter, i: Int) {
        // The error flag is the inverse of whether a retry is allowed. The uploader gets the
        // non-inverted value.
        presenter.errorSubject.d(!RetryPolicy.shouldRetry(i))
        val uploader = presenter.fileUploader
        uploader?.load(RetryPolicy.shouldRetry(i))
        // Status 1 from the uploader starts the save with the current update. Files go out before
        // the save, not alongside it.
        if (i == 1) {
            presenter.saveTask(presenter.state.newUpdate)
        }
    }

    private fun applyUploadedFiles(presenter: TaskDetailsPresenter, list: List<Any>) {
        val modifyTaskUpdateDTO = presenter.state.newUpdate
        // Uploaded files are written into the current update in place, so a later save includes
        // them.
        modifyTaskUpdateDTO.files = list
    }

    private fun uploadFiles(dto: ModifyTaskUpdateDTO) {
        // Does nothing when startUpload obtained no uploader.
        val uploader = this.fileUploader
        if (uploader !== null) {
            uploader.setFiles(dto.attachments)
            val disposables = disposables()
            val statusStream = uploader.getStatusStream(false)
            val statusDisposable = subscribeToUploadStatus(statusStream)
            val filesStream = uploader.objectStream
            val filesDisposable = subscribeToUploadedFiles(filesStream)
            val errorEvents = this.mFilesModel.getErrorStream(false)
            val errorDisposable = subscribeToUploadErrors(errorEvents)
            disposables.addAll(statusDisposable, filesDisposable, errorDisposable)
        }
    }

    private fun saveTask(dto: ModifyTaskUpdateDTO) {
        // Does nothing until startSave has set the saver.
        val updatableResult = this.saver
        if (updatableResult !== null) {
            updatableResult.update(dto)
            val disposables = disposables()
            val statusStream = updatableResult.getStatusStream(false)
            val statusDisposable = subscribeToSaveStatus(statusStream)
            val errorEvents = this.mTasksModel.getErrorStream(false)
            val errorDisposable = subscribeToSaveErrors(errorEvents)
            disposables.addAll(statusDisposable, errorDisposable)
        }
    }

    private fun applySaveStatus(presenter: TaskDetailsPresenter, i: Int) {
        presenter.errorSubject.d(!RetryPolicy.shouldRetry(i))
        val updatableResult = presenter.saver
        updatableResult?.load(RetryPolicy.shouldRetry(i))
        // After status 1, the state is replaced by a fresh update for the same task id. This
        // clears the description and attachments. An empty toast text and a success event are then
        // sent.
        if (i == 1) {
            presenter.state = TaskDetailsContract.TaskDetailsState(
                newUpdate = ModifyTaskUpdateDTO(taskId = presenter.getTaskId())
            )
            ErrorEvent("", presenter.saveToastSubject).send()
            ErrorEvent(Event, presenter.successSubject).send()
        }
    }

    private fun showSaveError(presenter: TaskDetailsPresenter, handle: UploadHandle) {
        handle.cancel()
        val request = handle.getRequest()
        if (request.hasMessage) {
            ErrorEvent(request.message!!, presenter.errorTextSubject).send()
            return
        }
        ErrorEvent(request.messageRes, presenter.errorResIdSubject).send()
    }

    private fun subscribeToUploadedFiles(observable: dd.h_2<List<Any>>): gd.b_2 {
        val presenter = this
        return observable.Q { list -> applyUploadedFiles(presenter, list) }
    }

    private fun subscribeToTask(observable: dd.h_2<TaskDTO>): gd.b_2 {
        val presenter = this
        return observable.Q { taskDTO -> applyTask(presenter, taskDTO) }
    }

    private fun subscribeToUploadErrors(observable: dd.h_2<UploadHandle>): gd.b_2 {
        val presenter = this
        return observable.Q { handle -> showUploadError(presenter, handle) }
    }

    private fun subscribeToUploadStatus(observable: dd.h_2<Int>): gd.b_2 {
        val presenter = this
        return observable.Q { obj -> applyUploadStatus(presenter, obj) }
    }

    override fun getAttachments(): MutableList<Any> {
        return this.state.newUpdate.attachments
    }

    override fun observeEditState() = this.uploadingStream

    override fun clearErrors() {
        // With no attachments the save runs directly. Otherwise files are uploaded first, and the
        // save follows the uploader's status 1.
        if (getAttachments().isEmpty()) {
            this.saveTask(this.state.newUpdate)
        } else {
            uploadFiles(state.newUpdate)
        }
    }

    override fun setAttachments(list: MutableList<Any>) {
        // Seven picked items keep the first five. The list is copied, so later changes to the
        // passed list do not touch the state.
        this.state.newUpdate.attachments = list.take(this.maxAttachments).toMutableList()
        this.publishAttachments()
        this.publishSaveEnabled()
        this.publishEmptyState()
    }

    override fun observeAttachments() = this.emptyViewStream

    override fun observeSaving() = this.savedStream

    override fun reauthenticate() = this.taskStream

    override fun observeErrors() = this.errorStream

    override fun observeTitle() = this.successStream

    /**
     * The task is loaded first. Save and upload are then set up, and the status-dependent values
     * are sent last.
     */
    override fun onRefresh() {
        this.loadTask()
        this.startSave()
        this.startUpload()
        this.publishTypeState()
    }

    override fun setDescription(description: String) {
        this.state.newUpdate.description = description
        this.publishSaveEnabled()
    }

    override fun setUploadId(id: Long) {
        this.state.newUpdate.uploadId = id
    }

    override fun observeFiles() = this.saveEnabledStream

    override fun observeStatus() = this.typeVisibilityStream

    override fun getTaskId() = this.state.newUpdate.taskId

    override fun getTypeName() = state.newUpdate.description

    override fun setTaskState(state: WorkOrderStatus) {
        this.state.status = state
        this.publishTypeState()
    }

    override fun observeDueDate() = this.typeNameStream

    override fun observeAssignee() = this.attachmentsStream

    override fun observeProgress() = this.saveToastStream

    private fun startUpload() {
        if (this.fileUploader == null) {
            // The pair's id replaces the stored upload id. If its uploader is null, nothing is
            // subscribed and fileUploader stays null, so the next refresh asks again.
            val filePair = this.mFilesModel.getPairById(this.state.uploadId)
            this.state.uploadId = filePair.first.toLong()
            val uploader = filePair.second
            this.fileUploader = uploader
            if (uploader != null) {
                val disposables = this.disposables()
                val statusStream = uploader.getStatusStream(false)
                val statusDisposable = this.subscribeToUploadStatus(statusStream)
                val filesStream = uploader.objectStream
                val filesDisposable = this.subscribeToUploadedFiles(filesStream)
                val errorEvents = this.mFilesModel.getErrorStream(false)
                val errorDisposable = this.subscribeToUploadErrors(errorEvents)
                disposables.addAll(statusDisposable, filesDisposable, errorDisposable)
            }
        }
    }

    private fun publishSaveEnabled() {
        // Saving is enabled by a non-blank description or at least one attachment.
        this.saveEnabledSubject.d(!this.getTypeName().isBlank() || !this.getAttachments().isEmpty())
    }

    private fun loadTask() {
        val taskResult = this.mTasksModel.getBillById(this.getTaskId())
        val disposables = this.disposables()
        val objectStream = taskResult.objectStream
        val disposable = this.subscribeToTask(objectStream)
        disposables.addAll(disposable)
    }

    private fun publishEmptyState() {
        // Sends 0 when attachments exist and 8 when the list is empty.
        this.emptyViewVisible.d(if (!this.getAttachments().isEmpty()) 0 else 8)
        // True while below the cap. For example, 4 attachments gives true and 5 gives false.
        this.limitExceededSubject.d(this.getAttachments().size < this.maxAttachments)
    }

    private fun publishAttachments() {
        this.attachmentsSubject.d(ListViewModel(this.getAttachments()))
    }

    private fun startSave() {
        // Subscribes only once. Later refreshes reuse the same saver.
        if (this.saver !== null) {
            return
        }
        val bills = this.mTasksModel.getBills()
        val disposables = this.disposables()
        val statusStream = bills.getStatusStream(false)
        val statusDisposable = subscribeToSaveStatus(statusStream)
        val errorEvents = this.mTasksModel.getErrorStream(false)
        val errorDisposable = subscribeToSaveErrors(errorEvents)
        disposables.addAll(statusDisposable, errorDisposable)
        this.saver = bills
    }

    private fun publishTypeState() {
        // Edit and status values are always opposite. A closed task gets 8 for edit and 0 for
        // status. The label is sent only when a status is set.
        this.editVisibilitySubject.d( if ( TaskStateHelper.isClosed( this.state.status ) ) 8 else 0 );
        this.statusVisibilitySubject.d( if ( !TaskStateHelper.isClosed( this.state.status ) ) 8 else 0 );
        val status = this.state.status
        if (status != null) {
            this.typeNameSubject.d(status.labelRes)
        }
    }

    private fun subscribeToSaveStatus(observable: dd.h_2<Int>): gd.b_2 {
        val presenter = this
        return observable.Q { obj -> applySaveStatus(presenter, obj) }
    }

    private fun subscribeToSaveErrors(observable: dd.h_2<UploadHandle>): gd.b_2 {
        val presenter = this
        return observable.Q { handle -> showSaveError(presenter, handle) }
    }
}
