/*
 * Contract for the task update form. The presenter reads the form through the observe streams and
 * pushes the description, attachments, status and upload id back. The form's data lives in the
 * parcelable State.
 */
package app.taskedit

import android.os.Parcelable
import app.lease.WorkOrderStatus
import app.listmodels.ListViewModel
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.ModifyTaskUpdateDTO
import events.ErrorEvent
import io.reactivex.rxjava3.core.Observable
import kotlinx.parcelize.Parcelize

/**
 * A request's update form: a comment and up to five files, sent as a new update of the task
 * (TaskDetailsPresenter).
 */
interface TaskUpdateView : EventHooks {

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
    fun setDescription(description: String)
    fun getAttachments(): MutableList<LocalFileDTO>
    fun setAttachments(list: MutableList<LocalFileDTO>)
    /**
     * Mutable, so implementations must keep a settable State here for the presenter to read and
     * replace.
     */
    var state : State
    /** Sends the update (the files first, when there are any). */
    fun clearErrors()
    fun getTaskId(): Long
    fun getTypeName(): String
    fun setTaskState(state: WorkOrderStatus)

    /**
     * Despite the parameter name, the value ends up as the upload id.
     */
    fun setUploadId(taskId:Long)

    /**
     * Joins BaseListView with this interface and stays abstract, leaving every member declared
     * above to concrete views.
     */
    abstract class TaskUpdateViewBase :  BaseListView(), TaskUpdateView {}

    /**
     * Parcelize generates the Parcelable code from the constructor properties. uploadId starts at
     * 0 and status at null until set, and each State gets a fresh ModifyTaskUpdateDTO.
     */
    @Parcelize
    data class State (
        var uploadId : Long = 0,
        var status : WorkOrderStatus? = null,
        val newUpdate : ModifyTaskUpdateDTO = ModifyTaskUpdateDTO()
    ) : Parcelable
}
