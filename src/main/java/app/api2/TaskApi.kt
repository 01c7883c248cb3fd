/*
 * Retrofit contract for resident tasks: subcategory lookup, paged lists of tasks and their history
 * entries, single-task reads, and creation of tasks and updates. The list calls take $orderby,
 * $top and $skip query parameters for sorting and paging. They also send the totalCount flag as an
 * X-Total-Count request header.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import com.almedor.resident.data.LookupDTO
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.data.ModifyTaskUpdateDTO
import com.almedor.resident.data.TaskDTO
import com.almedor.resident.data.TaskUpdateDTO
import com.almedor.resident.data.UserSummaryDTO

import io.reactivex.rxjava3.core.Single

import java.util.List

interface TaskApi {

    @GET("resident/v1/taskSubcategories")
    fun getTaskSubcategories(): Single<Response<List<LookupDTO>>>

    @GET("resident/v1/tasks")
    fun getTasks(
        @Query("\$orderby") orderBy: String,
        @Query("taskStatusFilterType") taskStatus: Int,
        @Query("\$top") top: Int,
        @Query("\$skip") skip: Int,
        @Header("X-Total-Count") totalCount: Boolean
    ): Single<Response<List<TaskDTO>>>

    @GET("resident/v1/taskHistories?includeAttachments=true&\$orderby=CreatedDateTime desc")
    fun getTaskHistories(
        @Query("taskId") taskId: Long,
        @Query("includeTaskRequestedTimeUpdates") includeTaskRequestedTimeUpdates: Boolean,
        @Query("\$top") top: Int,
        @Query("\$skip") skip: Int,
        @Header("X-Total-Count") totalCount: Boolean
    ): Single<Response<List<TaskUpdateDTO>>>

    @GET("resident/v1/tasks/{id}")
    fun getTask(
        @Path("id") id: Long
    ): Single<Response<TaskDTO>>

    @GET("resident/v1/tasks/{id}/residents")
    fun getTaskResidents(
        @Path("id") id: Long
    ): Single<Response<List<UserSummaryDTO>>>

    @POST("resident/v1/tasks")
    fun createTask(
        @Body task: ModifyTaskDTO
    ): Single<Response<TaskDTO>>

    @POST("resident/v1/taskHistories")
    fun createTaskUpdate(
        @Body taskUpdate: ModifyTaskUpdateDTO
    ): Single<Response<TaskUpdateDTO>>

}
