/*
 * Retrofit contract for a task's requested time: fetching available slots for a category, setting
 * a slot on a task, or cancelling it. In both write calls the taskId fills the {taskId} path
 * segment. Neither write call reads a response body.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import com.almedor.resident.data.ModifyResidentScheduledTimeSlotDTO
import com.almedor.resident.data.ResidentScheduledDayDTO

import io.reactivex.rxjava3.core.Single

import java.util.List

interface TaskScheduleApi {

    @GET("resident/v1/residentSchedulingTimeSlots")
    fun getTimeSlots(
        @Query("categoryId") categoryId: Long
    ): Single<Response<List<ResidentScheduledDayDTO>>>

    @PUT("resident/v1/tasks/{taskId}/taskRequestedTime")
    fun updateTaskRequestedTime(
        @Path("taskId") taskId: Long,
        @Body scheduleSlot: ModifyResidentScheduledTimeSlotDTO
    ): Single<Response<Void>>

    /**
     * Cancelling is a POST to a cancel sub-path rather than a DELETE, and it sends no request
     * body.
     */
    @POST("resident/v1/tasks/{taskId}/taskRequestedTime/cancel")
    fun cancelTaskRequestedTime(
        @Path("taskId") taskId: Long
    ): Single<Response<Void>>
}
