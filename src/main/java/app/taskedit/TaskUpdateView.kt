package app.taskedit

import android.os.Parcelable
import app.lease.WorkOrderStatus
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.ModifyTaskUpdateDTO
import dd.h_2
import java.time.OffsetDateTime
import kotlinx.parcelize.Parcelize

interface TaskUpdateView : EventHooks {

    fun observeDescription(): h_2<String>
    fun observeStatus(): h_2<WorkOrderStatus>
    fun observeDueDate(): h_2<OffsetDateTime?>
    fun observeAssignee(): h_2<String>
    fun observeAttachments(): h_2<List<FileDTO>>
    fun observeTitle(): h_2<String>
    fun observeSaveState(): h_2<Boolean>
    fun observeErrors(): h_2<ErrorPosition?>
    fun observeProgress(): h_2<UploadProgress>
    fun observeLoading(): h_2<Boolean>
    fun setDescription(description: String)
    var attachments: List<FileDTO>
    var state : State
    fun clearErrors()
    fun observeEditState(): h_2<State>

    fun setUploadId(taskId:Long)

    /**
     * Adds BaseListView's behaviour to the interface, so implementations inherit both.
     */
    abstract class TaskUpdateViewBase :  BaseListView(), TaskUpdateView {}

    /**
     * Parcelize generates the Parcelable code from the constructor properties, so each field must
     * itself be parcelable.
     */
    @Parcelize
    data class State (
        var uploadId : Long = 0,
        var status : WorkOrderStatus? = null,
        val newUpdate : ModifyTaskUpdateDTO = ModifyTaskUpdateDTO()
    ) : Parcelable
}
