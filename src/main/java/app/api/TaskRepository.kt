/*
 * Serves tasks, task lists, task updates and related lookups, each through its own loader built on
 * shared schedulers and a response parser. List loaders are cached by filter, agreement and sort.
 * Single-task, shared-users and update loaders keep only the most recently requested id. Creating
 * a task stops cached open-task lists. Creating an update stops the matching update and task
 * loaders.
 */
package app.api

import app.api2.TaskApi
import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.display.displayNameOf
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.data.ModifyTaskUpdateDTO
import retrofit2.Response
import app.lease.RequestStatusFilter
import app.lease.TaskSortOption
import app.presenter.base.BaseLoadModel
import app.presenter.base.Controllable
import app.presenter.base.ListLoader
import app.presenter.base.ObjectSaver
import app.presenter.base.PagedLoader
import app.presenter.base.Pausable
import app.presenter.base.StoppableResult
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.SessionStorage
import com.almedor.resident.data.TaskDTO
import com.almedor.resident.data.TaskUpdateDTO
import com.almedor.resident.data.UserSummaryDTO
import io.reactivex.rxjava3.core.Scheduler

class TaskRepository(
    private val tasksApi: TaskApi,
    private val sessionStorage: SessionStorage,
    private val ioScheduler: Scheduler,
    private val uiScheduler: Scheduler,
    private val currentAgreement: ICurrentUserUnitAgreementStorage,
    private val responseParser: ResponseParser,
    private val pageSize: Int,
) : BaseAuthStateHolder(responseParser.errorParser), BillingQuery {
    private inner class TaskItemSource(val taskId: Long) : BaseLoadModel(
        ioScheduler, uiScheduler, this@TaskRepository, responseParser, "Task",
        { tasksApi.getTask(taskId) }
    )

    /**
     * Each instance is stored in tasksCache under a TasksKey.
     */
    private inner class TasksSource(
        val taskStatusFilterType: RequestStatusFilter,
        val requestSortOption: TaskSortOption,
    ) : PagedLoader(
        pageSize, ioScheduler, uiScheduler, this@TaskRepository, responseParser,
        "Tasks"
    ) {
        // Tasks are always requested with the repository's page size.
        override fun createRequest(page: Int, pageSize: Int, progressive: Boolean) =
            tasksApi.getTasks(
                requestSortOption.label, taskStatusFilterType.code, this@TaskRepository.pageSize,
                page, true
            )
    }

    private inner class SharedWithUsersSource(val agreementId: Long) : ListLoader(
        ioScheduler,
        uiScheduler,
        this@TaskRepository,
        responseParser,
        "TaskSharedWithUsers",
        { tasksApi.getTaskResidents(agreementId) }
    ) {
        // Each list that pause emits is passed through appendManagementCompanyInfo, which adds the
        // subscribing company as the last entry.
        override fun pause() =
            super.pause().map<Any> { appendManagementCompanyInfo(it as List<UserSummaryDTO>) }
    }

    private inner class TaskUpdatesSource(val agreementId: Long) : PagedLoader(
        pageSize, ioScheduler, uiScheduler, this@TaskRepository, responseParser,
        "TaskUpdates"
    ) {
        /**
         * Unlike TasksSource, this uses the page size and progressive flag that PagedLoader passes
         * in.
         */
        override fun createRequest(page: Int, pageSize: Int, progressive: Boolean) =
            tasksApi.getTaskHistories(
                agreementId,
                true,
                pageSize,
                page, progressive
            )
    }

    /**
     * The current agreement id is part of the key, so the same filter and sort under different
     * agreements give separate cached loaders.
     */
    private data class TasksKey(
        val taskStatusFilterType: RequestStatusFilter,
        private val agreementId: Long,
        private val requestSortOption: TaskSortOption,
    )

    // Adds the subscribing company, with its branding logo, as a company entry.
    private fun appendManagementCompanyInfo(list: List<UserSummaryDTO>): List<UserSummaryDTO?> {
        /**
         * The list is returned unchanged when any of these is missing: the session context, its
         * display name or the account branding.
         */
        val subscriber = sessionStorage.getSessionContext()
        subscriber ?: return list
        val subscriberDisplayName =
            subscriber.displayNameOf()
        subscriberDisplayName ?: return list
        val branding = sessionStorage.getAccountBranding()
        branding ?: return list
        val result: MutableList<UserSummaryDTO?> = list.toMutableList()
        result.add(
            UserSummaryDTO(
                displayName = subscriberDisplayName,
                isCompany = true,
                profilePhotoUrl = branding.publicSiteLogo
            )
        )
        return result
    }

    private val tasksCache = mutableMapOf<TasksKey, Controllable>()
    private fun getCurrentAgreementId(): Long {
        val info = currentAgreement.getAgreement()
        val userUnitAgreement = info?.userUnitAgreement
        // 0 stands in for the id when there is no agreement or no user unit agreement.
        return userUnitAgreement?.id ?: 0L
    }

    override fun getBillSummary(): ObjectSaver =
        taskCreator
    /**
     * Each response is cast to Response<Any> so it fits the saver's untyped request.
     */
    private val taskCreator = ObjectSaver(
        ioScheduler, uiScheduler, this, responseParser, "TaskCreator",
        { tasksApi.createTask(it as ModifyTaskDTO).map { response -> response as Response<Any> } },
        { onTaskCreated(it as TaskDTO) }
    )

    private fun onTaskCreated(task: TaskDTO) {
    }

    override fun getBillTotals(): Pausable =
        taskSubcategories
    private val taskSubcategories = ListLoader(
        ioScheduler, uiScheduler, this, responseParser, "TaskSubcategories",
        ::fetchTaskSubcategories
    )

    private fun fetchTaskSubcategories() =
        tasksApi.getTaskSubcategories()

    override fun getBills(): ObjectSaver =
        taskUpdateCreator
    private val taskUpdateCreator = ObjectSaver(
        ioScheduler, uiScheduler, this, responseParser, "TaskUpdateCreator",
        { tasksApi.createTaskUpdate(it as ModifyTaskUpdateDTO).map { response -> response as Response<Any> } },
        { onTaskUpdateCreated(it as TaskUpdateDTO) }
    )

    private fun onTaskUpdateCreated(taskUpdate: TaskUpdateDTO) {
    }

    /**
     * This block runs after taskCreator and taskUpdateCreator are initialised, because Kotlin runs
     * property initialisers and init blocks in file order. Moving it above them would subscribe
     * while those fields are still null.
     */
    init {
        getBillSummary().updatedSubject.subscribe { refreshOpenTasks(it as TaskDTO?) }
        getBills().updatedSubject.subscribe { refreshTaskUpdates(it as TaskUpdateDTO?) }
    }

    /**
     * Every cached list with the OPEN filter is stopped, whatever its agreement or sort option.
     */
    private fun refreshOpenTasks(task: TaskDTO?) {
        for (entry in tasksCache.entries) {
            val key = entry.key
            val crdt = entry.value
            if (RequestStatusFilter.OPEN === key.taskStatusFilterType) {
                crdt.stop()
            }
        }
    }

    private fun refreshTaskUpdates(update: TaskUpdateDTO?) {
        // A loader is stopped only when the update's taskid equals the id it was created with. A
        // null update gives a null id, which never matches, so nothing is stopped.
        taskUpdatesSource?.takeIf { source: TaskUpdatesSource -> update?.taskid == source.agreementId }
            ?.stop()
        taskItemSource?.takeIf { source: TaskItemSource -> update?.taskid == source.taskId }
            ?.stop()
    }

    private var taskItemSource: TaskItemSource? = null
    /**
     * Only the last requested task is kept. For example, calling with 5 and then 5 again returns
     * the same loader, while calling with 7 builds a new one and drops the loader for 5.
     */
    override fun getBillById(taskId: Long): StoppableResult {
        return taskItemSource?.takeIf { source: TaskItemSource -> source.taskId == taskId }
            ?: TaskItemSource(taskId).also { taskItemSource = it }
    }

    override fun createBill(
        taskStatusFilterType: RequestStatusFilter,
        requestSortOption: TaskSortOption,
    ): Controllable {
        // For example, OPEN with agreement 12 and DATE sort maps to a single loader. The same call
        // after the agreement changes to 13 creates and caches a second one.
        val key =
            TasksKey(taskStatusFilterType, getCurrentAgreementId(), requestSortOption)
        if (this@TaskRepository.tasksCache.containsKey(key)) {
            return tasksCache.getValue(key)
        }
        val tasksSource = TasksSource(taskStatusFilterType, requestSortOption)
        tasksCache[key] = tasksSource
        return tasksSource
    }

    private var sharedWithUsersSource: SharedWithUsersSource? = null
    /**
     * This works like getBillById: only the most recent id's loader is kept.
     */
    override fun getBillPage(taskId: Long): Pausable {
        return sharedWithUsersSource?.takeIf { source: SharedWithUsersSource -> source.agreementId == taskId }
            ?: SharedWithUsersSource(taskId).also { sharedWithUsersSource = it }
    }

    private var taskUpdatesSource: TaskUpdatesSource? = null
    /**
     * Always uses DATE sort, so it shares cached loaders with createBill calls that use DATE.
     */
    override fun createBillBatch(taskStatusFilterType: RequestStatusFilter): Controllable {
        return createBill(taskStatusFilterType, TaskSortOption.DATE)
    }

    override fun getBillDetail(taskId: Long): Controllable {
        return taskUpdatesSource?.takeIf { source: TaskUpdatesSource -> source.agreementId == taskId }
            ?: TaskUpdatesSource(taskId).also { taskUpdatesSource = it }
    }
}
