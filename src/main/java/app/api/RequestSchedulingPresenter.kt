/*
 * Connects resident task scheduling calls to the presenter's result holders: loading the scheduled
 * days of a task, changing its requested time slot, and cancelling its requested time. Each public
 * method builds a new holder on every call. The two SaveModel builders ignore the lambda argument
 * and use the slot or task id captured when the method was called. Their second lambda looks up
 * the task through BillingQuery and calls stop on it.
 */
package app.api

import app.api2.TaskScheduleApi
import app.auth.support.ResponseParser
import app.batchupload.BasePresenter
import app.presenter.base.SaveModel
import com.almedor.resident.data.ModifyResidentScheduledTimeSlotDTO
import com.almedor.resident.data.ResidentScheduledDayDTO
import retrofit2.Response
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

internal class RequestSchedulingPresenter(
    dependencies: BasePresenter.Dependencies,
    private val mRequestSchedulingApi: TaskScheduleApi,
    private val mTasksModel: BillingQuery,
    private val mIOScheduler: Scheduler,
    private val mUIScheduler: Scheduler,
    private val mResponseParser: ResponseParser
) : BasePresenter(dependencies), ScheduledTimeSlotApi {

    /**
     * Returns the whole Retrofit Response, so status and headers stay available alongside the
     * java.util.List of days.
     */
    private fun fetchScheduledDays(taskId: Long): Single<Response<java.util.List<ResidentScheduledDayDTO>>> {
        return mRequestSchedulingApi.getTimeSlots(taskId)
    }

    private fun requestSlotUpdate(change: ModifyResidentScheduledTimeSlotDTO): Single<*> {
        // The task id is read from the change DTO itself, and the same DTO is also sent as the
        // request body.
        return mRequestSchedulingApi.updateTaskRequestedTime(change.taskId, change)
    }

    private fun onSlotUpdated(updated: ModifyResidentScheduledTimeSlotDTO) {
        val task = mTasksModel.getBillById(updated.taskId)
        task.stop()
    }

    private fun requestNoTimeScheduleRemoval(task: Long): Single<*> {
        return mRequestSchedulingApi.cancelTaskRequestedTime(task)
    }

    private fun onNoTimeScheduleRemoved(taskId: Long) {
        val task = mTasksModel.getBillById(taskId)
        task.stop()
    }

    override fun getTimeSlot(id: Long): CollectionSection {
        return CollectionSection("ResidentScheduledDays") { fetchScheduledDays(id) }
    }

    /**
     * The request lambda ignores its input, so the slot passed here is the one sent, however the
     * SaveModel is triggered.
     */
    override fun modifyTimeSlot(slot: ModifyResidentScheduledTimeSlotDTO): SaveModel {
        return SaveModel(
            mIOScheduler,
            mUIScheduler,
            this,
            mResponseParser,
            "UpdateRequestScheduleSlot",
            { _ -> requestSlotUpdate(slot) },
            { onSlotUpdated(slot) }
        )
    }

    /**
     * Builds a SaveModel that cancels the requested time of the given task and then calls stop on
     * that task through onNoTimeScheduleRemoved.
     */
    override fun getTimeSlots(taskId: Long): SaveModel {
        return SaveModel(
            mIOScheduler,
            mUIScheduler,
            this,
            mResponseParser,
            "UpdateRequestScheduleNoTimeWorks",
            { _ -> requestNoTimeScheduleRemoval(taskId) },
            { onNoTimeScheduleRemoved(taskId) }
        )
    }
}
