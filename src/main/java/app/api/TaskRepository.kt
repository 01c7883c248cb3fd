package app.api

import app.api2.TaskApi
import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.display.displayNameOf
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

/**
 * Tasks, shared-with lists, updates and the single task are cached here, and creating a task or
 * update stops the affected cached sources.
 */
class TaskRepository(
    private val tasksApi: TaskApi,
    private val sessionStorage: SessionStorage,
    private val ioScheduler: Scheduler,
    private val uiScheduler: Scheduler,
    private val currentAgreement: ICurrentUserUnitAgreementStorage,
    private val responseParser: ResponseParser,
    private val pageSize: Int,
) : BaseAuthStateHolder(responseParser.errorParser), BillQuery {
    private inner class TaskItemSource(val taskId: Long) : BaseLoadModel(
        ioScheduler, uiScheduler, this@TaskRepository, responseParser, "Task",
        { tasksApi.getTask(taskId) }
    )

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
                requestSortOption.code, taskStatusFilterType.code, this@TaskRepository.pageSize,
                page, true
            )
    }

    private inner class SharedWithUsersSource(val agreementId: Long) : ListLoader(
        ioScheduler,
        uiScheduler,
        this@TaskRepository,
        responseParser,
        "TaskSharedWithUsers",
        { tasksApi.getSharedWithUsers(agreementId) }
    ) {
        override fun pause() =
            super.pause().map(::appendManagementCompanyInfo)
    }

    private inner class TaskUpdatesSource(val agreementId: Long) : PagedLoader(
        pageSize, ioScheduler, uiScheduler, this@TaskRepository, responseParser,
        "TaskUpdates"
    ) {
        /**
         * Unlike TasksSource, this uses the page size and progressive flag given by the loader.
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
     * Data class, so two keys are equal when filter, agreement and sort all match; this is the
     * cache identity in tasksCache.
     */
    private data class TasksKey(
        val taskStatusFilterType: RequestStatusFilter,
        private val agreementId: Long,
        private val requestSortOption: TaskSortOption,
    )

    // Adds the subscribing company, with its branding logo, as a company entry.
    private fun appendManagementCompanyInfo(list: List<UserSummaryDTO>): List<UserSummaryDTO?> {
        /**
         * If the subscriber, its display name or the branding is missing, the list comes back
         * unchanged and no company entry is added.
         */
        val subscriber = sessionStorage.getSubscriber()
        subscriber ?: return list
        val subscriberDisplayName =
            displayNameOf(subscriber)
        subscriberDisplayName ?: return list
        val branding = sessionStorage.getAccountBranding()
        branding ?: return list
        /**
         * The entry goes into a copy, appended last, so the caller's list is never modified.
         */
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
    /**
     * With no stored agreement this returns 0, so all such requests share cache keys under
     * agreement 0.
     */
    private fun getCurrentAgreementId(): Long {
        val info = currentAgreement.getUnitAgreementAddress()
        val info1 = info?.userUnitAgreement
        return info1?.userUnitAgreementId ?: 0L
    }

    override val billSummary: ObjectSaver
        get() = taskCreator
    private val taskCreator = ObjectSaver(
        ioScheduler, uiScheduler, this, responseParser, "TaskCreator",
        tasksApi::create,
        ::onTaskCreated
    )

    private fun onTaskCreated(task: TaskDTO) {
    }

    override val billTotals: Pausable
        get() = taskSubcategories
    private val taskSubcategories = ListLoader(
        ioScheduler, uiScheduler, this, responseParser, "TaskSubcategories",
        ::fetchTaskSubcategories
    )

    private fun fetchTaskSubcategories() =
        tasksApi.getTaskSubcategories()

    override val billDetail: ObjectSaver
        get() = taskUpdateCreator
    private val taskUpdateCreator = ObjectSaver(
        ioScheduler, uiScheduler, this, responseParser, "TaskUpdateCreator",
        tasksApi::createUpdate,
        ::onTaskUpdateCreated
    )

    private fun onTaskUpdateCreated(taskUpdate: TaskUpdateDTO) {
    }

    /**
     * Property initializers and init blocks run in source order, so this must stay below
     * taskCreator and taskUpdateCreator or the getters would return null here.
     */
    init {
        billSummary.updatedSubject.subscribe(::refreshOpenTasks)
        billDetail.updatedSubject.subscribe(::refreshTaskUpdates)
    }

    /**
     * Every cached OPEN list is stopped, whatever its agreement or sort; other filters are left
     * alone.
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
        taskUpdatesSource?.takeIf { source: TaskUpdatesSource -> update?.taskId == source.agreementId }
            ?.stop()
        // Only the one cached task source is checked; a null update never matches a non-null id.
        taskItemSource?.takeIf { source: TaskItemSource -> update?.taskId == source.taskId }
            ?.stop()
    }

    private var taskItemSource: TaskItemSource? = null
    /**
     * Only the most recently requested task is cached; asking for another id replaces it, and
     * going back builds a new source.
     */
    override fun getBillById(taskId: Long): StoppableResult {
        return taskItemSource?.takeIf { source: TaskItemSource -> source.taskId == taskId }
            ?: TaskItemSource(taskId).also { taskItemSource = it }
    }

    override fun createBill(
        taskStatusFilterType: RequestStatusFilter,
        requestSortOption: TaskSortOption,
    ): Controllable {
        // The current agreement is part of the key, so switching agreements gives a fresh source
        // while older ones stay in the map.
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
     * Single-slot cache, as with getBillById: a different id replaces the held source.
     */
    override fun getBillPage(taskId: Long): Pausable {
        return sharedWithUsersSource?.takeIf { source: SharedWithUsersSource -> source.agreementId == taskId }
            ?: SharedWithUsersSource(taskId).also { sharedWithUsersSource = it }
    }

    private var taskUpdatesSource: TaskUpdatesSource? = null
    override fun createBillBatch(taskStatusFilterType: RequestStatusFilter): Controllable {
        // Batch lists are always date-sorted and share the cache with createBill.
        return createBill(taskStatusFilterType, TaskSortOption.DATE)
    }

    override fun getBillDetail(taskId: Long): Controllable {
        return taskUpdatesSource?.takeIf { source: TaskUpdatesSource -> source.agreementId == taskId }
            ?: TaskUpdatesSource(taskId).also { taskUpdatesSource = it }
    }
}
