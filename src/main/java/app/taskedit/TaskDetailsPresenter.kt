/*
 * Drives a task-update screen. The user adds a comment and up to five local files, files are
 * uploaded first, and then the update is saved. Everything the view shows comes from behavior
 * subjects exposed through asStream. The current ModifyTaskUpdateDTO lives in state, and each
 * setter republishes the derived values from it. onRefresh loads the task status and attaches the
 * save and upload hosts once each. clearErrors starts the chain: if files are attached, the upload
 * runs first. An upload status of 1 triggers saveTask. A save status of 1 resets state and sends a
 * toast event and a success event. Error handles from either query are cancelled and shown as text
 * or a resource id.
 */
package app.taskedit

import android.view.View
import app.api.BillingQuery
import app.api.PairQuery
import app.batchupload.BatchUploadHost
import app.batchupload.UploadProgressSource.UploadHandle
import app.display.TaskStateHelper
import app.events.ErrorEvent
import app.events.Event
import app.listmodels.ApiError
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.LocalFileDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import app.lease.WorkOrderStatus
import app.listmodels.ListViewModel
import app.presenter.base.RetryPolicy
import app.presenter.base.UpdatableResult
import com.almedor.resident.data.ModifyTaskUpdateDTO
import com.almedor.resident.data.TaskDTO

class TaskDetailsPresenter(
    private val mTasksModel: BillingQuery,
    private val mFilesModel: PairQuery
) : TaskUpdateView.TaskUpdateViewBase() {
    /**
     * Both stay null until onRefresh runs startSave and startUpload. saveTask and uploadFiles do
     * nothing while they are null.
     */
    private var saver: UpdatableResult? = null
    private var fileUploader: BatchUploadHost? = null
    private val attachmentsSubject = BehaviorSubject.create<ListViewModel>()
    private val emptyViewVisible = BehaviorSubject.create<Int>()
    private val editVisibilitySubject = BehaviorSubject.create<Int>()
    private val statusVisibilitySubject = BehaviorSubject.create<Int>()
    private val typeNameSubject = BehaviorSubject.create<Int>()
    private val limitExceededSubject = BehaviorSubject.create<Boolean>()
    private val saveEnabledSubject = BehaviorSubject.create<Boolean>()
    private val errorSubject = BehaviorSubject.create<Boolean>()
    private val saveToastSubject = BehaviorSubject.create<ErrorEvent<String>>()
    private val successSubject = BehaviorSubject.create<ErrorEvent<Any>>()
    private val errorResIdSubject = BehaviorSubject.create<ErrorEvent<Int>>()
    private val errorTextSubject = BehaviorSubject.create<ErrorEvent<String>>()
    /**
     * The cap on attachments, used both for trimming in setAttachments and for the flag in
     * publishEmptyState.
     */
    private val maxAttachments = 5
    private val attachmentsStream = asStream(this.attachmentsSubject)
    private val emptyViewStream = asStream(this.emptyViewVisible)
    private val uploadingStream = asStream(this.editVisibilitySubject)
    private val typeVisibilityStream = asStream(this.statusVisibilitySubject)
    private val typeNameStream = asStream(this.typeNameSubject)
    private val taskStream = asStream(this.limitExceededSubject)
    private val saveEnabledStream = asStream(this.saveEnabledSubject)
    private val errorStream = asStream(this.errorSubject)
    private val saveToastStream = asStream(this.saveToastSubject)
    private val successStream = asStream(this.successSubject)
    private val savedStream = asStream(this.errorResIdSubject)
    private val limitStream = asStream(this.errorTextSubject)
    /**
     * Replacing the whole state republishes the attachment list, the save-enabled flag and the
     * empty/limit values. It does not republish type state.
     */
    override var state = TaskUpdateView.State()
        set(value) {
            field = value
            publishSaveEnabled()
            publishAttachments()
            publishSaveEnabled()
            publishEmptyState()
        }

    /**
     * An unknown status code gives null from fromCode and leaves the status unchanged.
     */
    private fun applyTask(presenter: TaskDetailsPresenter, taskDTO: TaskDTO) {
        WorkOrderStatus.fromCode(taskDTO.taskStatus)?.let { presenter.setTaskState(it) }
    }

    /**
     * The handle is cancelled first. Its request's message text is preferred; without one, the
     * request type goes out on the resource-id stream.
     */
    private fun showUploadError(presenter: TaskDetailsPresenter, handle: UploadHandle) {
        handle.cancel()
        val request = handle.getRequest()
        if (request.hasMessage) {
            ErrorEvent(request.message!!, presenter.errorTextSubject).send()
            return
        }
        ErrorEvent(request.type, presenter.errorResIdSubject).send()
    }

    /**
     * The error flag is the negation of shouldRetry(i), and the uploader is loaded again with the
     * same shouldRetry result. Status 1 hands off to saveTask with the current newUpdate, whose
     * filesUploaded applyUploadedFiles has filled.
     */
    private fun applyUploadStatus(presenter: TaskDetailsPresenter, i: Int) {
        presenter.errorSubject.onNext(!RetryPolicy.shouldRetry(i))
        val uploader = presenter.fileUploader
        uploader?.load(RetryPolicy.shouldRetry(i))
        if (i == 1) {
            presenter.saveTask(presenter.state.newUpdate)
        }
    }

    /**
     * Writes into the DTO held by the current state rather than replacing state, so no
     * republishing happens here.
     */
    private fun applyUploadedFiles(presenter: TaskDetailsPresenter, list: List<Any>) {
        val modifyTaskUpdateDTO = presenter.state.newUpdate
        modifyTaskUpdateDTO.filesUploaded = list as MutableList<FileDTO>
    }

    /**
     * The uploader gets the current filesToUpload, and then status, result and error streams are
     * subscribed again into the shared bag.
     */
    private fun uploadFiles(dto: ModifyTaskUpdateDTO) {
        val uploader = this.fileUploader
        if (uploader !== null) {
            uploader.update(dto.filesToUpload)
            val disposables = this.disposables
            val statusStream = uploader.load(false) as Observable<Int>
            val statusDisposable = subscribeToUploadStatus(statusStream)
            val filesStream = uploader.result() as Observable<List<Any>>
            val filesDisposable = subscribeToUploadedFiles(filesStream)
            val errorEvents = this.mFilesModel.getProgressFor(false) as Observable<UploadHandle>
            val errorDisposable = subscribeToUploadErrors(errorEvents)
            disposables.add(statusDisposable, filesDisposable, errorDisposable)
        }
    }

    /**
     * Hands the DTO to the saver, then subscribes to its status and to task-query errors.
     * applySaveStatus reacts to the outcome.
     */
    private fun saveTask(dto: ModifyTaskUpdateDTO) {
        val updatableResult = this.saver
        if (updatableResult !== null) {
            updatableResult.update(dto)
            val disposables = this.disposables
            val statusStream = updatableResult.load(false) as Observable<Int>
            val statusDisposable = subscribeToSaveStatus(statusStream)
            val errorEvents = this.mTasksModel.getProgressFor(false) as Observable<UploadHandle>
            val errorDisposable = subscribeToSaveErrors(errorEvents)
            disposables.add(statusDisposable, errorDisposable)
        }
    }

    /**
     * On status 1, newUpdate becomes a fresh DTO that keeps only the task id. Comment, files and
     * status are cleared, and the state setter republishes the view values.
     */
    private fun applySaveStatus(presenter: TaskDetailsPresenter, i: Int) {
        presenter.errorSubject.onNext(!RetryPolicy.shouldRetry(i))
        val updatableResult = presenter.saver
        updatableResult?.load(RetryPolicy.shouldRetry(i))
        if (i == 1) {
            presenter.state = TaskUpdateView.State(
                newUpdate = ModifyTaskUpdateDTO(taskId = presenter.getTaskId())
            )
            // The toast carries an empty string. The success stream gets the shared Event
            // instance.
            ErrorEvent("", presenter.saveToastSubject).send()
            ErrorEvent<Any>(Event.INSTANCE, presenter.successSubject).send()
        }
    }

    private fun showSaveError(presenter: TaskDetailsPresenter, handle: UploadHandle) {
        handle.cancel()
        val request = handle.getRequest()
        if (request.hasMessage) {
            ErrorEvent(request.message!!, presenter.errorTextSubject).send()
            return
        }
        ErrorEvent(request.type, presenter.errorResIdSubject).send()
    }

    private fun subscribeToUploadedFiles(observable: Observable<List<Any>>): Disposable {
        val presenter = this
        return observable.subscribe { list -> applyUploadedFiles(presenter, list) }
    }

    private fun subscribeToTask(observable: Observable<TaskDTO>): Disposable {
        val presenter = this
        return observable.subscribe { taskDTO -> applyTask(presenter, taskDTO) }
    }

    private fun subscribeToUploadErrors(observable: Observable<UploadHandle>): Disposable {
        val presenter = this
        return observable.subscribe { handle -> showUploadError(presenter, handle) }
    }

    private fun subscribeToUploadStatus(observable: Observable<Int>): Disposable {
        val presenter = this
        return observable.subscribe { obj -> applyUploadStatus(presenter, obj) }
    }

    override fun getAttachments(): MutableList<LocalFileDTO> {
        return this.state.newUpdate.filesToUpload
    }

    override fun observeEditState() = this.uploadingStream

    /**
     * With no attachments the save runs at once. Otherwise the upload runs, and saving waits for
     * upload status 1.
     */
    override fun clearErrors() {
        if (getAttachments().isEmpty()) {
            this.saveTask(this.state.newUpdate)
        } else {
            uploadFiles(state.newUpdate)
        }
    }

    /**
     * Only the first maxAttachments files are kept. For example, seven files become the first
     * five, and the limit flag then sends false.
     */
    override fun setAttachments(list: MutableList<LocalFileDTO>) {
        this.state.newUpdate.filesToUpload = list.take(this.maxAttachments).toMutableList()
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
     * loadTask subscribes on every refresh. The save and upload hosts are attached only on the
     * first refresh, because each guards on a null field.
     */
    override fun onRefresh() {
        this.loadTask()
        this.startSave()
        this.startUpload()
        this.publishTypeState()
    }

    override fun setDescription(description: String) {
        this.state.newUpdate.comment = description
        this.publishSaveEnabled()
    }

    /**
     * Sets the task id on the current newUpdate only. Nothing is republished.
     */
    override fun setUploadId(id: Long) {
        this.state.newUpdate.taskId = id
    }

    override fun observeFiles() = this.saveEnabledStream

    override fun observeStatus() = this.typeVisibilityStream

    override fun getTaskId() = this.state.newUpdate.taskId

    /**
     * Returns the update's comment. publishSaveEnabled reads it through this method.
     */
    override fun getTypeName() = state.newUpdate.comment

    /**
     * Changing the status republishes only the edit, status and label values.
     */
    override fun setTaskState(state: WorkOrderStatus) {
        this.state.status = state
        this.publishTypeState()
    }

    override fun observeDueDate() = this.typeNameStream

    override fun observeAssignee() = this.attachmentsStream

    override fun observeProgress() = this.saveToastStream

    /**
     * Looks up the upload host by state.uploadId and stores the first value of the pair back as
     * the new uploadId. The second value may be null, in which case nothing is subscribed and a
     * later refresh tries again.
     */
    private fun startUpload() {
        if (this.fileUploader == null) {
            val filePair = this.mFilesModel.getPairById(this.state.uploadId)
            this.state.uploadId = (filePair.first as Number).toLong()
            val uploader = filePair.second as BatchUploadHost?
            this.fileUploader = uploader
            if (uploader != null) {
                val disposables = this.disposables
                val statusStream = uploader.load(false) as Observable<Int>
                val statusDisposable = this.subscribeToUploadStatus(statusStream)
                val filesStream = uploader.result() as Observable<List<Any>>
                val filesDisposable = this.subscribeToUploadedFiles(filesStream)
                val errorEvents = this.mFilesModel.getProgressFor(false) as Observable<UploadHandle>
                val errorDisposable = this.subscribeToUploadErrors(errorEvents)
                disposables.add(statusDisposable, filesDisposable, errorDisposable)
            }
        }
    }

    /**
     * Saving is enabled when the comment has non-blank text or any file is attached. A comment of
     * only spaces with no files gives false.
     */
    private fun publishSaveEnabled() {
        this.saveEnabledSubject.onNext(!this.getTypeName().isBlank() || !this.getAttachments().isEmpty())
    }

    /**
     * Fetches the task by the current task id. Each emitted task only updates the status through
     * applyTask.
     */
    private fun loadTask() {
        val taskResult = this.mTasksModel.getBillById(this.getTaskId())
        val disposables = this.disposables
        val objectStream = taskResult.result() as Observable<TaskDTO>
        val disposable = this.subscribeToTask(objectStream)
        disposables.add(disposable)
    }

    private fun publishEmptyState() {
        // Sends VISIBLE when attachments exist and GONE when the list is empty.
        this.emptyViewVisible.onNext(if (!this.getAttachments().isEmpty()) View.VISIBLE else View.GONE)
        // Sends true while more files can be added. With 4 files it sends true; with 5 it sends
        // false.
        this.limitExceededSubject.onNext(this.getAttachments().size < this.maxAttachments)
    }

    private fun publishAttachments() {
        this.attachmentsSubject.onNext(ListViewModel(this.getAttachments()))
    }

    /**
     * The save host is taken from getBills only once. saver is set after its status and error
     * streams are subscribed.
     */
    private fun startSave() {
        if (this.saver !== null) {
            return
        }
        val bills = this.mTasksModel.getBills()
        val disposables = this.disposables
        val statusStream = bills.load(false) as Observable<Int>
        val statusDisposable = subscribeToSaveStatus(statusStream)
        val errorEvents = this.mTasksModel.getProgressFor(false) as Observable<UploadHandle>
        val errorDisposable = subscribeToSaveErrors(errorEvents)
        disposables.add(statusDisposable, errorDisposable)
        this.saver = bills
    }

    private fun publishTypeState() {
        // Edit and status values are always opposite. A closed task gets GONE for edit and VISIBLE
        // for status. The label is sent only when a status is set.
        this.editVisibilitySubject.onNext( if ( TaskStateHelper.isClosed( this.state.status ) ) View.GONE else View.VISIBLE );
        this.statusVisibilitySubject.onNext( if ( !TaskStateHelper.isClosed( this.state.status ) ) View.GONE else View.VISIBLE );
        val status = this.state.status
        if (status != null) {
            this.typeNameSubject.onNext(status.labelRes)
        }
    }

    private fun subscribeToSaveStatus(observable: Observable<Int>): Disposable {
        val presenter = this
        return observable.subscribe { obj -> applySaveStatus(presenter, obj) }
    }

    private fun subscribeToSaveErrors(observable: Observable<UploadHandle>): Disposable {
        val presenter = this
        return observable.subscribe { handle -> showSaveError(presenter, handle) }
    }
}
