/*
 * Drives a scheduling screen for one task. onRefresh creates the task detail and task user sources
 * for the current taskId and subscribes them into BehaviorSubjects, and it also pushes the session
 * login settings. combinedStream joins the three values. setTimeSlot and setAllDay(true) start a
 * reschedule request or a time-slot request. Each request has its own guard field, so only one of
 * each kind runs at a time. Status and error results clear these guards, end the loading state and
 * send events. setId drops the sources when the id changes, and the view reads all state through
 * the observe methods.
 */
package app.taskedit

import android.view.View
import analytics.Analytics.AnalyticsEvents
import app.api.BillingQuery
import app.api.ScheduledTimeSlotApi
import app.batchupload.UploadProgressSource
import app.core.ActionLauncher
import app.display.noteOrEmpty
import app.display.normalizedStatusKey
import app.display.pairAttachments
import app.display.toModifyTimeSlotDTO
import app.events.ErrorEvent
import app.events.Event
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import app.presenter.base.Pausable
import app.presenter.base.RetryPolicy
import app.presenter.base.StoppableResult
import app.presenter.base.Updatable
import app.session2.SessionStorage
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import com.almedor.resident.data.TaskDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.time.LocalDate
import java.time.ZoneId
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

class TaskSchedulingPresenter(
    private val tasksModel: BillingQuery,
    private val requestSchedulingModel: ScheduledTimeSlotApi,
    private val sessionStorage: SessionStorage,
    private val analyticsManager: ActionLauncher
) : TimeSlotView.TimeSlotViewBase() {

    /**
     * Null means no task source exists for the current taskId; onRefresh creates it once and setId
     * clears it.
     */
    private var taskDetailsSource: StoppableResult? = null

    private var taskUsersSource: Pausable? = null

    /**
     * Holds the task subscription and its error subscription together, so a resubscribe or an id
     * change disposes both at once.
     */
    private var taskSubscriptions: Disposable? = null

    private var usersSubscription: Disposable? = null

    /**
     * A non-null value marks a reschedule as in flight; beginReschedule returns early until a
     * status of 1 or an error clears it.
     */
    private var submitRequest: Updatable? = null

    /**
     * A non-null value marks a time-slot request as in flight; beginNoTimeWorks returns early
     * until a status of 1 or an error clears it.
     */
    private var availabilityRequest: Updatable? = null

    private var scheduledTimeSlot: ResidentScheduledTimeSlotDTO? = null

    private var taskId: Long = 0

    private var allDaySelected: Boolean? = null

    private var availabilitySource: Pausable? = null

    /**
     * BehaviorSubject keeps the latest task, so getDate, showAttachments, onNoteClicked and
     * refreshTimeSlots can read value synchronously.
     */
    private val taskSubject = BehaviorSubject.create<TaskDTO>()

    private val usersSubject = BehaviorSubject.create<List<Any>>()

    private val errorCodeSubject = BehaviorSubject.create<Any>()

    private val submitTextSubject = BehaviorSubject.create<String>()

    private val isLoadingSubject = BehaviorSubject.create<Boolean>()

    private val messageSubject = BehaviorSubject.create<LoginSettingsDTO>()

    /**
     * PublishSubjects in this group keep no value, so each event reaches only the observers
     * subscribed at that moment.
     */
    private val dataSubject = PublishSubject.create<String>()

    private val resetSubject = PublishSubject.create<Any>()

    private val openUrlSubject = PublishSubject.create<Any>()

    private val awaitingSubject = PublishSubject.create<String>()

    private val exitResidentSubject = PublishSubject.create<String>()

    private val backupUserSubject = BehaviorSubject.create<Any>()

    private val stateSubject = BehaviorSubject.create<Any>()

    private val statusTextStream: Observable<String> = asStream(submitTextSubject)

    /**
     * Must stay declared above countStream, because that initializer reads it through
     * observeRecurrence and Kotlin runs property initializers in order. combineLatest emits only
     * after all three subjects have a value, and messageSubject gets one only when onRefresh finds
     * login settings, so this stays silent until then.
     */
    private val combinedStream: Observable<Triple<TaskDTO, List<Any>, LoginSettingsDTO?>> =
        Observable.combineLatest(taskSubject, usersSubject, messageSubject) { task: TaskDTO, users: List<Any>, settings: LoginSettingsDTO? ->
            Triple(task, users, settings)
        }

    // Starts with VISIBLE and emits INVISIBLE for every combined task, users and settings update.
    private val countStream: Observable<Int> =
        Observable.merge(Observable.just(View.VISIBLE), observeRecurrence().map { defaultCount(it) })

    private val errorCodeStream: Observable<Any> = asStream(errorCodeSubject)

    private val loadingStream: Observable<Boolean> = asStream(isLoadingSubject)

    private val stateStream: Observable<Any> = asStream(stateSubject)

    private val noteStream: Observable<String> = asStream(awaitingSubject)

    private val refreshStream: Observable<Any> = asStream(openUrlSubject)

    private val phoneNumberStream: Observable<String> = asStream(exitResidentSubject)

    private val emailStream: Observable<String> = asStream(dataSubject)

    private val timeSlotsStream: Observable<Any> = asStream(resetSubject)

    private val noTimeSlotsStream: Observable<Any> = asStream(backupUserSubject)

    /**
     * Handles an error from the scheduling model. It cancels the handle and clears both request
     * guards, even if only one request was running, so either request can start again. It then
     * ends loading and sends an error event carrying the request type.
     */
    private fun handleRequestResult(handle: UploadProgressSource.UploadHandle) {
        handle.cancel()
        submitRequest = null
        availabilityRequest = null
        isLoadingSubject.onNext(false)
        ErrorEvent(handle.request.type, errorCodeSubject).send()
    }

    /**
     * Passes each status to the request's load with the shouldRetry result. Only a status of 1
     * finishes the request: the guard is cleared, a state event is sent and loading ends. Any
     * other value leaves the request in flight.
     */
    private fun handleNoTimeWorksStatus(integer: Int) {
        availabilityRequest?.load(RetryPolicy.shouldRetry(integer))
        if (integer == 1) {
            availabilityRequest = null
            ErrorEvent(Event.INSTANCE, stateSubject).send()
            isLoadingSubject.onNext(false)
        }
    }

    /**
     * Works like handleNoTimeWorksStatus, except that loading is set false before the state event,
     * so a state observer already sees loading off.
     */
    private fun handleRescheduleStatus(integer: Int) {
        submitRequest?.load(RetryPolicy.shouldRetry(integer))
        if (integer == 1) {
            submitRequest = null
            isLoadingSubject.onNext(false)
            ErrorEvent(Event.INSTANCE, stateSubject).send()
        }
    }

    private fun subscribeToNoTimeWorksStatus(status: Observable<Int>): Disposable {
        return status.subscribe { handleNoTimeWorksStatus(it) }
    }

    private fun subscribeToRescheduleRequestStatus(status: Observable<Int>): Disposable {
        return status.subscribe { handleRescheduleStatus(it) }
    }

    private fun subscribeToErrors(errors: Observable<UploadProgressSource.UploadHandle>): Disposable {
        return errors.subscribe { handleRequestResult(it) }
    }

    /**
     * Returns false without subscribing when getTimeSlot returns the object already held in
     * availabilitySource, which avoids a second subscription. Otherwise it subscribes, stores the
     * source and returns true.
     */
    private fun loadTimeSlots(timeSlotId: Long): Boolean {
        val source = requestSchedulingModel.getTimeSlot(timeSlotId)
        if (source == availabilitySource) return false
        val bag = disposables
        bag.add((source.pause() as Observable<List<Any>>).subscribe { handleTimeSlotsList(it) })
        availabilitySource = source
        return true
    }

    /**
     * An empty list sends an event to observeAllDay's stream, and a non-empty list goes to
     * observeTimeSlotLoading's stream.
     */
    private fun handleTimeSlotsList(list: List<Any>) {
        if (list.isEmpty()) {
            ErrorEvent(Event.INSTANCE, backupUserSubject).send()
        } else {
            resetSubject.onNext(list)
        }
    }

    /**
     * Returns null and does nothing until onRefresh has created the source. The previous
     * subscription is disposed first, so repeated calls from setRecurrence do not stack
     * subscriptions.
     */
    private fun subscribeToUsers(): Pausable? {
        val source = taskUsersSource ?: return null
        usersSubscription?.dispose()
        val bag = disposables
        val subscription = (source.pause() as Observable<List<Any>>).subscribe { handleUsers(it) }
        bag.add(subscription)
        usersSubscription = subscription
        return source
    }

    private fun handleUsers(list: List<Any>) {
        usersSubject.onNext(list)
    }

    /**
     * Subscribes to both the task result and tasksModel's error progress, and replaces them as a
     * pair. It returns null before onRefresh has created the source.
     */
    private fun subscribeToTask(): StoppableResult? {
        val source = taskDetailsSource ?: return null
        taskSubscriptions?.dispose()
        val bag = disposables
        val taskSubscription = (source.result() as Observable<TaskDTO>).subscribe { handleTaskLoaded(it) }
        val errorSubscription = (tasksModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>).subscribe { handleSubmitError(it) }
        bag.add(taskSubscription, errorSubscription)
        taskSubscriptions = CompositeDisposable(taskSubscription, errorSubscription)
        return source
    }

    /**
     * Pushes the status text before the task, so the text is already current when combinedStream
     * fires for this task.
     */
    private fun handleTaskLoaded(dto: TaskDTO) {
        submitTextSubject.onNext(dto.normalizedStatusKey())
        taskSubject.onNext(dto)
    }

    /**
     * Unlike handleRequestResult, this leaves the request guards and the loading state untouched.
     */
    private fun handleSubmitError(handle: UploadProgressSource.UploadHandle) {
        handle.cancel()
        ErrorEvent(handle.request.type, errorCodeSubject).send()
    }

    /**
     * Builds the request from the slot that setTimeSlot just stored, together with taskId. Status
     * and error subscriptions go into the shared disposables bag.
     */
    private fun beginReschedule() {
        if (submitRequest != null) return
        val ts = getTimeSlot()
        val request = ts?.let {
            requestSchedulingModel.modifyTimeSlot(it.toModifyTimeSlotDTO(taskId))
        }
        submitRequest = request
        if (request != null) {
            request.update(Event.INSTANCE)
            val bag = disposables
            val statusSubscription = subscribeToRescheduleRequestStatus(request.load(false) as Observable<Int>)
            val errorSubscription = subscribeToErrors(requestSchedulingModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            bag.add(statusSubscription, errorSubscription)
        }
        isLoadingSubject.onNext(true)
    }

    /**
     * Requests time slots for the current taskId. The guard is set only after both subscriptions
     * exist.
     */
    private fun beginNoTimeWorks() {
        if (availabilityRequest != null) return
        val request = requestSchedulingModel.getTimeSlots(taskId)
        request.update(Event.INSTANCE)
        val bag = disposables
        val statusSubscription = subscribeToNoTimeWorksStatus(request.load(false) as Observable<Int>)
        val errorSubscription = subscribeToErrors(requestSchedulingModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
        bag.add(statusSubscription, errorSubscription)
        availabilityRequest = request
        isLoadingSubject.onNext(true)
    }

    /**
     * Needs a loaded task first. A null subcategoryId falls back to 1, so subcategory 7 loads
     * getTimeSlot(7) and null loads getTimeSlot(1). stop is called only when a new source was
     * subscribed.
     */
    private fun refreshTimeSlots() {
        val dto = taskSubject.value ?: return
        val id: Long = dto.subcategoryId ?: 1L
        if (loadTimeSlots(id)) {
            availabilitySource?.stop()
        }
    }

    override fun setPhoneNumber(phoneNumber: String) {
        exitResidentSubject.onNext(phoneNumber)
    }

    override fun refresh() {
        openUrlSubject.onNext(Event.INSTANCE)
    }

    /**
     * Does nothing if no task has loaded or pairAttachments returns null for this index.
     */
    override fun showAttachments(index: Int) {
        val dto = taskSubject.value ?: return
        val photos = dto.pairAttachments(index) ?: return
        setPhotosViewModel(photos)
    }

    override fun getAllDay(): Boolean? = allDaySelected

    override fun onNoteClicked() {
        val dto = taskSubject.value ?: return
        awaitingSubject.onNext(dto.noteOrEmpty())
    }

    /**
     * Ignores its argument and always returns INVISIBLE.
     */
    private fun defaultCount(it: Triple<TaskDTO, List<Any>, LoginSettingsDTO?>): Int = View.INVISIBLE

    /**
     * Calls stop on each source, then resubscribes to it. If onRefresh has not created the sources
     * yet, both subscribe calls return null and nothing happens.
     */
    override fun setRecurrence(direction: SwipeDirection) {
        taskDetailsSource?.stop()
        subscribeToTask()
        taskUsersSource?.stop()
        subscribeToUsers()
    }

    /**
     * Logs the analytics event, then loads time slots; the load does nothing until a task has
     * arrived.
     */
    override fun onDocumentLoaded() {
        analyticsManager.launchAction(AnalyticsEvents.schedulingEvent().build())
        refreshTimeSlots()
    }

    override fun observeSaveState(): Observable<Any> {
        return stateStream
    }

    /**
     * Emits each time refresh() is called.
     */
    override fun observeLoading(): Observable<Any> {
        return refreshStream
    }

    /**
     * Emits the loading flag set by the request methods.
     */
    override fun observeTitle(): Observable<Boolean> {
        return loadingStream
    }

    override fun observeError(): Observable<Any> {
        return errorCodeStream
    }

    /**
     * Emits each phone number passed to setPhoneNumber.
     */
    override fun observeDetails(): Observable<String> {
        return phoneNumberStream
    }

    override fun observeNotes(): Observable<String> {
        return noteStream
    }

    override fun observeRecurrence(): Observable<Triple<TaskDTO, List<Any>, LoginSettingsDTO?>> {
        return combinedStream
    }

    override fun observeStart(): Observable<String> {
        return statusTextStream
    }

    override fun observeEnd(): Observable<Int> {
        return countStream
    }

    override fun setEmail(emailAddress: String) {
        dataSubject.onNext(emailAddress)
    }

    override fun observeTimeSlotLoading(): Observable<Any> = timeSlotsStream

    /**
     * Uses the scheduled slot's start time first, then the task's requested start, and returns
     * null if neither is set. Either value is converted in the system default zone, so an instant
     * at 23:30 UTC gives the next day in a zone ahead of UTC.
     */
    override fun getDate(): LocalDate? {
        val ts = scheduledTimeSlot
        if (ts != null && ts.startTime != null) {
            return ts.startTime!!.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
        }
        val taskRequestedTimeDTO = taskSubject.value?.taskRequestedTime
        if (taskRequestedTimeDTO != null) {
            val date = taskRequestedTimeDTO.startDateTime
            if (date != null) {
                return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
            }
        }
        return null
    }

    override fun observeAllDay(): Observable<Any> {
        return noTimeSlotsStream
    }

    /**
     * Creates each source only once per taskId. The users list is reset to empty before the page
     * loads, so combinedStream already has a users value. Login settings are pushed on every call
     * when present.
     */
    override fun onRefresh() {
        if (taskDetailsSource == null) {
            val source = tasksModel.getBillById(taskId)
            source.stop()
            taskDetailsSource = source
            subscribeToTask()
        }

        if (taskUsersSource == null) {
            usersSubject.onNext(emptyList())
            val source = tasksModel.getBillPage(taskId)
            source.stop()
            taskUsersSource = source
            subscribeToUsers()
        }

        val sessionSettings = sessionStorage.getLoginSettings()
        if (sessionSettings != null) {
            messageSubject.onNext(sessionSettings)
        }
    }

    override fun getTimeSlot(): ResidentScheduledTimeSlotDTO? = scheduledTimeSlot

    /**
     * Passing the same id keeps the loaded sources. A new id disposes the subscriptions and nulls
     * both sources, so the next onRefresh reloads them. The subjects keep their old values until
     * new data arrives.
     */
    override fun setId(id: Long) {
        if (taskId == id) {
            return
        }
        taskId = id
        taskSubscriptions?.dispose()
        usersSubscription?.dispose()
        taskDetailsSource = null
        taskUsersSource = null
    }

    /**
     * Only true starts a time-slot request; false and null are just stored.
     */
    override fun setAllDay(allDay: Boolean?) {
        allDaySelected = allDay
        if (allDay == true) {
            beginNoTimeWorks()
        }
    }

    /**
     * Null clears the slot without a request. If a reschedule is already in flight, a new slot is
     * stored but no second request starts.
     */
    override fun setTimeSlot(dto: ResidentScheduledTimeSlotDTO?) {
        scheduledTimeSlot = dto
        if (dto != null) {
            beginReschedule()
        }
    }

    /**
     * Emits each address passed to setEmail.
     */
    override fun observeTimeSlots(): Observable<String> = emailStream

}
