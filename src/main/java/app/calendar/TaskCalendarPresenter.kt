/*
 * Drives an event details screen. It loads a page of calendar events, pairs each event with its
 * linked task when there is one, and pushes the results into subjects that the screen reads
 * through the ViewContract flow getters. showProgress and showMessage set the page size and search
 * text and drop the current request. onRefresh builds a new request only when none is held, then
 * subscribes to it through subscribeToEvents. Later user actions read the latest selected event
 * from the BehaviorSubject and emit task ids, files or event details, each after logging an
 * analytics action.
 */
package app.calendar

import android.view.View
import app.analytics2.CommunityCalendarEvents
import app.calendar.ViewContract as TaskCalendarContract
import app.analytics2.RequestRepository
import app.api.BillingQuery
import app.api.MessageQuery
import app.calendar3.ViewCalendarEventViewModel
import app.core.ActionLauncher
import app.core.FeatureFlagManager2
import app.display.buildFileName
import app.display.getTaskEntityId
import app.display.hasTaskAssociation
import app.display.isImage
import app.display.toFileMetadataUpdate
import app.events.ErrorEvent
import app.batchupload.UploadProgressSource
import app.listmodels.ApiError
import app.upload.FileModel
import app.model.FileType
import app.photos.PhotosViewModel
import app.presenter.base.StoppableResult
import com.almedor.resident.data.CalendarEventDTO
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.TaskDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

class TaskCalendarPresenter(
    private val mTasksModel: BillingQuery,
    private val mCalendarEventModel: MessageQuery,
    private val mAnalyticsManager: ActionLauncher,
    private val mFeatureFlagManager: FeatureFlagManager2
) : TaskCalendarContract.ViewContractBase() {
    /**
     * Current event page request. Null means the next onRefresh creates one from the current
     * searchQuery and maxResults.
     */
    private var eventSubscription: StoppableResult? = null
    private var taskSubscription: StoppableResult? = null
    /**
     * The task id that taskSubscription was created for, so events with the same task reuse that
     * request.
     */
    private var taskSubscriptionId: Long? = null
    /**
     * Disposable of the event mapping chain, disposed whenever a query parameter changes.
     */
    private var eventDisposable: Disposable? = null
    private var maxResults: Int = 0
    private var searchQuery: String = ""
    /**
     * Publish subjects pass on only later emissions. The Behavior subjects keep their latest value
     * for new subscribers and for the action handlers that read .value.
     */
    private val openTaskIdSubject = PublishSubject.create<Long>()
    val openTaskIds: Observable<Long> = openTaskIdSubject
    private val selectedItemSubject = BehaviorSubject.create<ViewCalendarEventViewModel>()
    val selectedItems: Observable<ViewCalendarEventViewModel> = selectedItemSubject
    private val selectedIdSubject = BehaviorSubject.create<ErrorEvent<ApiError>>()
    val selectedColor: Observable<ErrorEvent<ApiError>> = selectedIdSubject.asState()
    private val eventSubject = PublishSubject.create<CalendarEventDTO>()
    val eventDetails: Observable<CalendarEventDTO> = eventSubject.asStream()
    private val attachmentVisibilitySubject = BehaviorSubject.create<Int>()
    val attachmentVisibility: Observable<Int> = attachmentVisibilitySubject.asState()
    private val linkVisibilitySubject = BehaviorSubject.create<Int>()
    val linkVisibility: Observable<Int> = linkVisibilitySubject.asState()
    private val otherFileSubject = PublishSubject.create<FileModel>()
    private val imageFileSubject = PublishSubject.create<PhotosViewModel>()
    val otherFiles: Observable<FileModel> = otherFileSubject.asStream()
    val imageFiles: Observable<PhotosViewModel> = imageFileSubject.asStream()
    /**
     * Emits VISIBLE on subscription, then INVISIBLE each time an item is selected.
     */
    val mergedItems: Observable<Int> =
        Observable.merge(
            Observable.just(View.VISIBLE),
            selectedItems.map { View.INVISIBLE }
        )

    // ViewContract's flows, as the event screen reads them
    override fun getTitleFlow() = attachmentVisibility
    override fun getSubtitleFlow() = openTaskIds
    override fun getContentFlow() = selectedColor
    override fun getActionFlow() = eventDetails
    override fun getStateFlow() = selectedItems
    override fun getErrorFlow() = linkVisibility
    override fun getResultFlow() = mergedItems
    override fun getLoadingFlow() = otherFiles
    override fun getEventFlow() = imageFiles

    override fun showProgress(newValue: Int) {
        // An unchanged value returns early and keeps the current stream. Otherwise the stream is
        // disposed and the request dropped, and nothing reloads until onRefresh runs.
        if (maxResults == newValue) return
        maxResults = newValue
        eventDisposable?.dispose()
        eventSubscription = null
    }

    override fun showMessage(value: String) {
        // Follows the same rule as showProgress, applied to the search text.
        if (searchQuery == value) return
        searchQuery = value
        eventDisposable?.dispose()
        eventSubscription = null
    }

    /**
     * Returns null and subscribes to nothing when no request is held. Otherwise it adds both
     * subscriptions to disposables and returns the request.
     */
    private fun subscribeToEvents(): StoppableResult? {
        return eventSubscription?.also { result ->
            disposables.addAll(
                (result
                    .result() as Observable<CalendarEventDTO>)
                    .flatMap { event ->
                        if (event.hasTaskAssociation()) {
                            // If the task id is null or no task result is available, the let
                            // yields null and the elvis falls back to an event without a task.
                            // Through flatMap, each task emission yields its own view model.
                            event.getTaskEntityId()?.let { taskId ->
                                if (taskSubscription == null || taskSubscriptionId != taskId) {
                                    // Created again whenever the task id changes, so each
                                    // task-linked event maps through its own task's request.
                                    taskSubscriptionId = taskId
                                    taskSubscription = mTasksModel.getBillById(taskId).also { it.stop() }
                                }
                                (taskSubscription?.result() as Observable<TaskDTO>?)
                                    ?.map { task ->
                                        ViewCalendarEventViewModel(event, task)
                                    }
                            } ?: Observable.just(ViewCalendarEventViewModel(event, null))
                        } else {
                            Observable.just(ViewCalendarEventViewModel(event, null))
                        }
                    }
                    .subscribe { event ->
                        selectedItemSubject.onNext(event)
                        // Attachments show while the event has no canceledDateTime and are gone
                        // once it has one; link visibility follows the task association the same
                        // way.
                        attachmentVisibilitySubject.onNext(if (event.calendarEvent.canceledDateTime == null) View.VISIBLE else View.GONE)
                        linkVisibilitySubject.onNext(if (event.calendarEvent.hasTaskAssociation()) View.VISIBLE else View.GONE)
                    }.also { eventDisposable = it },
                (mCalendarEventModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>).subscribe { result ->
                    result.cancel()
                    // Each progress handle from getProgressFor(false) is cancelled before its
                    // request is wrapped in an ErrorEvent bound to selectedIdSubject.
                    ErrorEvent(result.request, selectedIdSubject).send()
                },
            )
        }
    }

    override fun onRefresh() {
        // This guard keeps repeated refreshes from stacking subscriptions on one request.
        if (eventSubscription != null) return
        eventSubscription = mCalendarEventModel.getMessagePage(searchQuery, maxResults).also { it.stop() }
        subscribeToEvents()
    }

    override fun onRetry() {
        // The analytics action is logged even when no event is selected, and a task id is emitted
        // only when the selected event has one.
        mAnalyticsManager.launchAction(RequestRepository.INSTANCE.tappedViewTask)
        val taskDTO = selectedItemSubject.value?.calendarEvent ?: return
        taskDTO.getTaskEntityId()?.let { taskId ->
            openTaskIdSubject.onNext(taskId)
        }
    }

    override fun onFileOpened(file: FileDTO) {
        mAnalyticsManager.launchAction(CommunityCalendarEvents.INSTANCE.tappedEventDetailsAttachment)
        // fileType is replaced by the display name of its FileType, or of UNKNOWN when the field
        // is null, before the image check reads it.
        val fileDto = file.copy(fileType = (file.fileType?.let { FileType.fromValue(it) } ?: FileType.UNKNOWN).displayName)
        if (fileDto.isImage) {
            // An image is emitted only when both the original name and the built URL exist.
            // Otherwise nothing reaches the screen.
            fileDto.originalFileName?.let { fileName ->
                fileDto.buildFileName()?.let { fileUrl ->
                    imageFileSubject.onNext(
                        PhotosViewModel(
                            currentItem = 0,
                            imageUrls = mutableListOf(fileUrl),
                            fileNames = mutableListOf(fileName)
                        )
                    )
                }
            }
        } else
            otherFileSubject.onNext(fileDto.toFileMetadataUpdate())
    }

    override fun hideLoading() {
        mAnalyticsManager.launchAction(CommunityCalendarEvents.INSTANCE.tappedEventDetailsAddToCalendar)
        // The first action is logged before this check, so it is logged even when nothing is
        // selected and no event is emitted. The second action is logged only for task-linked
        // events.
        val calendarEvent = selectedItemSubject.value ?: return
        eventSubject.onNext(calendarEvent.calendarEvent)
        if (calendarEvent.calendarEvent.hasTaskAssociation()) {
            mAnalyticsManager.launchAction(RequestRepository.INSTANCE.tappedAddToCalendar)
        }
    }

    override fun onClose() {
        // Stops the held request, if there is one, then calls subscribeToEvents on it again. That
        // call does nothing when no request is held.
        eventSubscription?.stop()
        subscribeToEvents()
    }
}
