package app.api2

import Of.w_2

import Sf.a_2
import Sf.f_2
import Sf.i_2
import Sf.o_2
import Sf.s_2
import Sf.t_2

import com.almedor.resident.data.LookupDTO
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.data.ModifyTaskUpdateDTO
import com.almedor.resident.data.TaskDTO
import com.almedor.resident.data.TaskUpdateDTO
import com.almedor.resident.data.UserSummaryDTO

import dd.n_2

import java.util.List

interface TaskApi {

    @f_2("resident/v1/taskSubcategories")
    fun getTaskSubcategories(): n_2<w_2<List<LookupDTO>>>

    /**
     * The backslash stops Kotlin reading $orderby, $top and $skip as templates. Third page of 20:
     * top 20, skip 40.
     */
    @f_2("resident/v1/tasks")
    fun getTasks(
        @t_2("\$orderby") orderBy: String,
        @t_2("taskStatusFilterType") taskStatus: Int,
        @t_2("\$top") top: Int,
        @t_2("\$skip") skip: Int,
        @i_2("X-Total-Count") totalCount: Boolean
    ): n_2<w_2<List<TaskDTO>>>

    /**
     * Attachments and newest-first order are fixed in the path; only task, paging and count flag
     * vary.
     */
    @f_2("resident/v1/taskHistories?includeAttachments=true&\$orderby=CreatedDateTime desc")
    fun getTaskHistories(
        @t_2("taskId") taskId: Long,
        @t_2("includeTaskRequestedTimeUpdates") includeTaskRequestedTimeUpdates: Boolean,
        @t_2("\$top") top: Int,
        @t_2("\$skip") skip: Int,
        @i_2("X-Total-Count") totalCount: Boolean
    ): n_2<w_2<List<TaskUpdateDTO>>>

    @f_2("resident/v1/tasks/{id}")
    fun getTask(
        @s_2("id") id: Long
    ): n_2<w_2<TaskDTO>>

    @f_2("resident/v1/tasks/{id}/residents")
    fun getTaskResidents(
        @s_2("id") id: Long
    ): n_2<w_2<List<UserSummaryDTO>>>

    @o_2("resident/v1/tasks")
    fun createTask(
        @a_2 task: ModifyTaskDTO
    ): n_2<w_2<TaskDTO>>

    @o_2("resident/v1/taskHistories")
    fun createTaskUpdate(
        @a_2 taskUpdate: ModifyTaskUpdateDTO
    ): n_2<w_2<TaskUpdateDTO>>

}
