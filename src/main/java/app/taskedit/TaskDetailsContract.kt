package app.taskedit

import app.lease.WorkOrderStatus
import app.listmodels.ListViewModel
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.ModifyTaskUpdateDTO
import events.ErrorEvent
import io.reactivex.rxjava3.core.Observable

/**
 * A request's update form: a comment and up to five files, sent as a new update of the task.
 */
interface TaskDetailsContract : EventHooks {
    var state: TaskDetailsState

    fun getAttachments(): MutableList<LocalFileDTO>
    fun setAttachments(list: MutableList<LocalFileDTO>)
    fun setDescription(description: String)
    fun setUploadId(id: Long)
    fun getTaskId(): Long
    fun getTypeName(): String
    fun setTaskState(state: WorkOrderStatus)

    /** Sends the update (the files first, when there are any). */
    fun clearErrors()

    fun observeEditState(): Observable<Int>
    fun observeAttachments(): Observable<Int>
    fun observeSaving(): Observable<ErrorEvent<Int>>
    fun reauthenticate(): Observable<Boolean>
    fun observeErrors(): Observable<Boolean>
    fun observeTitle(): Observable<ErrorEvent<Any>>
    fun observeFiles(): Observable<Boolean>
    fun observeStatus(): Observable<Int>
    fun observeDueDate(): Observable<Int>
    fun observeAssignee(): Observable<ListViewModel>
    fun observeProgress(): Observable<ErrorEvent<String>>

    abstract class TaskDetailsBase : BaseListView(), TaskDetailsContract

    /** The update being written, the task's status and the id of the file batch it uploads. */
    data class TaskDetailsState(
        var uploadId: Long = 0,
        var status: WorkOrderStatus? = null,
        val newUpdate: ModifyTaskUpdateDTO = ModifyTaskUpdateDTO()
    )
}
