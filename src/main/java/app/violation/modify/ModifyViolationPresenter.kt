/*
 * Presents the screen that edits a violation, keeping the edited ModifyViolationDTO and upload id
 * in one State. Every edit goes through setState, which reruns the validators and pushes the
 * description, file list and submit flag to subjects the view observes. onRefresh must run before
 * submit does anything, because it obtains the save model from mViolationsModel and the batch
 * upload host from mFilesModel and subscribes to their status, result and error streams.
 * Submitting with no files saves straight away, while with files it starts the upload and an
 * upload status of 1 triggers the save. A save status of 1 completes the finish Completable, and
 * errors go out as ErrorEvents carrying a message or a code.
 */
package app.violation.modify

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.disposables.Disposable
import app.api.GroupQuery
import app.api.PairQuery
import app.batchupload.BatchUploadHost
import app.batchupload.UploadProgressSource
import app.branding.ConditionalCase
import app.branding.TestSuite
import app.core.FeatureFlagManager2
import app.epoxy.visibilityMap as feeMap
import events.ErrorEvent
import com.almedor.resident.data.FileDTO
import app.events.Event
import app.listmodels.ListState
import app.listmodels.ListViewModel
import app.presenter.base.RetryPolicy
import app.presenter.base.UpdatableResult
import app.resources2.ResourceIds
import app.violation.modify.ModifyViolationContract.State
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.ModifyViolationDTO
import java.io.File

class ModifyViolationPresenter(
    private val mViolationsModel: GroupQuery,
    private val mFilesModel: PairQuery,
    private val mFeatureFlagManager: FeatureFlagManager2
) : ModifyViolationContract.ModifyViolationBase() {

    /**
     * Save model, created once in onRefresh; until then pushToSaveModel and subscribeSaveStreams
     * do nothing.
     */
    private var model: UpdatableResult? = null
    private var uploadModel: BatchUploadHost? = null
    /**
     * Starts with a DTO of id 0 and upload id 0; ensureUploadModel passes this upload id to
     * getPairById.
     */
    private var currentState =
        State(ModifyViolationDTO(id = 0), 0)

    private val descriptionStream = BehaviorSubject.create<String>()
    private val emptyFilesStream = PublishSubject.create<Event>()
    private val fileSelectedStream = PublishSubject.create<Pair<List<LocalFileDTO>, Long>>()
    private val filesStream = BehaviorSubject.create<ListState>()
    /**
     * Both mapped streams derive from filesStream, so they emit only after refreshState has pushed
     * a list, and the BehaviorSubject replays the latest list to each new subscriber.
     */
    private val emptyFilesValueStream = filesStream.map { nonEmptyFilesCount(it) }
    private val nonEmptyFilesStream = filesStream.map { emptyFilesCount(it) }
    private val submitEnabledStream = BehaviorSubject.create<Boolean>()
    private val finishStream = BehaviorSubject.create<Boolean>()
    private val errorCodeStream = BehaviorSubject.create<ErrorEvent<Int>>()
    private val errorMessageStream = BehaviorSubject.create<ErrorEvent<String>>()
    private val finishEvent = CompletableSubject.create()

    // Wrapped once, handed out on every getter call
    private val descriptionOutput = descriptionStream.asStream()
    private val emptyFilesOutput = emptyFilesStream.asEventStream()
    private val fileSelectedOutput = fileSelectedStream.asEventStream()
    private val filesOutput = filesStream.asStream()
    private val submitEnabledOutput = submitEnabledStream.asStream()
    private val finishOutput = finishStream.asStream()
    private val errorCodeOutput = errorCodeStream.asStream()
    private val errorMessageOutput = errorMessageStream.asStream()
    private val finishEventOutput = finishEvent.asFlowable()

    override fun getDescription() = currentState.dto.message

    override fun setDescription(value: String) {
        setState(currentState.copy(dto = currentState.dto.copy(message = value)))
    }

    override fun addFile(file: File) {
        // The plus operator builds a new list, so the previous State's list is left untouched;
        // setState then republishes everything.
        setState(currentState.copy(dto = currentState.dto.copy(filesToUpload = (currentState.dto.filesToUpload + LocalFileDTO(file, 39)).toMutableList())))
    }

    /**
     * Single entry point for state changes: callers replace the whole State and refreshState
     * recomputes every derived output from it.
     */
    override fun setState(value: State) {
        currentState = value
        refreshState()
    }

    /**
     * With files the save is deferred: onUploadStatus calls saveViolation once the upload reports
     * status 1.
     */
    override fun submit() {
        if (currentState.dto.filesToUpload.isEmpty()) saveViolation(currentState.dto)
        else startUpload(currentState.dto)
    }

    override fun onRefresh() {
        // The first model is kept across refreshes; it is only created, and its streams
        // subscribed, when none exists.
        model ?: run {
            model = mViolationsModel.getGroupMembers()
            subscribeSaveStreams()
        }
        // Runs on every refresh but only builds the upload host the first time.
        ensureUploadModel()
    }

    /**
     * Must not run during construction, because validators is initialised after the other fields
     * in declaration order.
     */
    private fun refreshState() {
        val anyTestFails = validators.anyTestPasses()
        if (anyTestFails) validators.runFirstPassingTest()

        descriptionStream.onNext(currentState.dto.message)
        filesStream.onNext(ListViewModel(items = currentState.dto.filesToUpload))
        // Submit is enabled only for a non-blank message when anyTestPasses returned false; a
        // message of only spaces disables it whatever the files are.
        submitEnabledStream.onNext(currentState.dto.message.isNotBlank() && !anyTestFails)
    }

    /**
     * Sends the DTO to the save model and subscribes to its streams again, so each call adds new
     * subscriptions to disposables.
     */
    private fun saveViolation(dtoWrapper: ModifyViolationDTO) {
        pushToSaveModel(dtoWrapper)
        subscribeSaveStreams()
    }

    override fun addFiles(files: List<LocalFileDTO>): Boolean {
        val previous = currentState.dto.filesToUpload.size
        setState(currentState.copy(dto = currentState.dto.copy(filesToUpload = files.toMutableList())))
        // Replaces the whole file list rather than appending. Returns true only when the new list
        // is longer: 2 files before and 3 passed gives true, 3 before and 3 passed gives false.
        return (files.size > previous)
    }

    private fun pushToSaveModel(dtoWrapper: ModifyViolationDTO) {
        model?.update(dtoWrapper)
    }

    /**
     * load(false) is read as integer status codes and mViolationsModel's progress feed as upload
     * handles; the casts do not check element types.
     */
    private fun subscribeSaveStreams() {
        model?.run {
            disposables.add(
                (load(false) as Observable<Int>).subscribeToSaveStatus(),
                (mViolationsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>).subscribeToSaveErrors()
            )
        }
    }

    private fun Observable<UploadProgressSource.UploadHandle>.subscribeToSaveErrors(): Disposable = subscribe { onSaveError(it) }

    /**
     * Cancels the failed handle first, then reports one error: the request's message when
     * hasMessage is set, otherwise its error code, or 0 when that is null.
     */
    private fun onSaveError(handle: UploadProgressSource.UploadHandle) {
        handle.cancel()
        handle.request.run {
            if (hasMessage) ErrorEvent(message!!, errorMessageStream).send()
            else ErrorEvent(errorCode ?: 0, errorCodeStream).send()
        }
    }

    private fun Observable<Int>.subscribeToSaveStatus(): Disposable =
        subscribe { onSaveStatus(it) }

    /**
     * finishStream gets true when RetryPolicy says the status should not be retried, and the save
     * model is reloaded with that retry decision. Status 1 completes finishEvent; later
     * completions are ignored because a CompletableSubject terminates only once.
     */
    private fun onSaveStatus(it: Int) {
        finishStream.onNext(!RetryPolicy.shouldRetry(it))
        model?.load(RetryPolicy.shouldRetry(it))
        when (it) {
            1 -> finishEvent.onComplete()
        }
    }

    override fun getDescriptionStream() = descriptionOutput

    override fun getEmptyFilesStream() = emptyFilesOutput

    override fun getFilesStream() = filesOutput

    override fun getNoFilesPickerStream() = nonEmptyFilesStream

    override fun getPickFilesStream() = emptyFilesValueStream

    override fun getFilesPickerStream() = errorMessageOutput

    override fun getSubmitEnabledStream() = submitEnabledOutput

    /**
     * Hands out finishStream, the true/false flags set by onSaveStatus and onUploadStatus.
     */
    override fun getErrorCodeStream() = finishOutput

    /**
     * Hands out errorCodeStream, the ErrorEvents with integer codes from save and upload errors.
     */
    override fun getHasFilesStream() = errorCodeOutput

    override fun getFileErrorStream() = fileSelectedOutput

    override fun getFinishStream() = finishEventOutput

    override fun getTitleResId() = ResourceIds.modifyViolationTitle

    override fun getMessageResId() = ResourceIds.modifyViolationMessage

    override fun getState() = currentState

    /**
     * Looks up feeMap by whether the list has items; getValue throws NoSuchElementException if the
     * map has no entry for that boolean.
     */
    private fun emptyFilesCount(it: ListState) =
        feeMap.getValue(it.count != 0)

    private fun nonEmptyFilesCount(it: ListState) =
        feeMap.getValue(it.count == 0)

    /**
     * One case whose condition is hasLargeFile; the lambda reads currentState whenever TestSuite
     * invokes it, not when the suite is built.
     */
    private val validators =
        TestSuite(listOf(ConditionalCase("5") { hasLargeFile() }))

    override fun getValidators() = validators

    /**
     * A file whose File is null counts as 0 bytes, and a single file of 6,000,000 bytes is enough
     * to return true.
     */
    private fun hasLargeFile(): Boolean {
        with(currentState.dto.filesToUpload) {
            if (isEmpty()) return false
            // 5 MB
            return this.any { (it.file?.length() ?: 0L) > 5242880L }
        }
    }

    /**
     * Does nothing before ensureUploadModel has set uploadModel; otherwise it queues the files and
     * subscribes again to status, uploaded-file results and errors.
     */
    private fun startUpload(dtoWrapper: ModifyViolationDTO) {
        uploadModel?.run {
            update(dtoWrapper.filesToUpload)
            disposables.add(
                (load(false) as Observable<Int>).subscribeToUploadStatus(),
                result().subscribeToUploadedFiles(),
                (mFilesModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>).subscribeToUploadErrors()
            )
        }
    }

    /**
     * Fetches the pair for the stored upload id and writes the pair's id back into State before
     * keeping the host, so getState carries that id. The casts throw ClassCastException if the
     * pair holds other types.
     */
    private fun ensureUploadModel() {
        if (uploadModel == null) {
            val pair = mFilesModel.getPairById(currentState.uploadId)
            setState(currentState.copy(uploadId = pair.first as Long))
            uploadModel = pair.second as BatchUploadHost?
            uploadModel?.run {
                disposables.add(
                    (load(false) as Observable<Int>).subscribeToUploadStatus(),
                    result().subscribeToUploadedFiles(),
                    (mFilesModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>).subscribeToUploadErrors()
                )
            }
        }
    }

    private fun Observable<Int>.subscribeToUploadStatus(): Disposable =
        subscribe { onUploadStatus(it) }

    /**
     * Same retry handling as onSaveStatus, but for the upload host. Status 1 saves
     * currentState.dto as it is at that moment, including any filesUploaded list onUploadedFiles
     * has set.
     */
    private fun onUploadStatus(it: Int) {
        finishStream.onNext(!RetryPolicy.shouldRetry(it))
        uploadModel?.load(RetryPolicy.shouldRetry(it))
        when (it) {
            1 -> saveViolation(currentState.dto)
        }
    }

    private fun Observable<*>.subscribeToUploadedFiles(): Disposable =
        subscribe { onUploadedFiles(it as List<FileDTO>) }

    /**
     * Keeps filesToUpload and records the files from the upload result, so the dto later passed to
     * the save holds both lists.
     */
    private fun onUploadedFiles(it: List<FileDTO>) {
        setState(currentState.copy(dto = currentState.dto.copy(filesUploaded = it.toMutableList())))
    }

    private fun Observable<UploadProgressSource.UploadHandle>.subscribeToUploadErrors(): Disposable = subscribe { onUploadError(it) }

    private fun onUploadError(handle: UploadProgressSource.UploadHandle) {
        handle.cancel()
        handle.request.run {
            if (hasMessage) ErrorEvent(message!!, errorMessageStream).send()
            else ErrorEvent(errorCode ?: 0, errorCodeStream).send()
        }
    }

    /**
     * An empty list raises a plain event; otherwise the current list goes out paired with the long
     * 39.
     */
    override fun onAddPhotos() {
        if (currentState.dto.filesToUpload.isEmpty())
            emptyFilesStream.onNext(Event.INSTANCE)
        else fileSelectedStream.onNext(Pair(currentState.dto.filesToUpload, 39L))
    }

}
