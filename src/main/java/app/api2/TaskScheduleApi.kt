package app.api2

import Of.w_2

import Sf.a_2
import Sf.f_2
import Sf.o_2
import Sf.p_2
import Sf.s_2
import Sf.t_2

import com.almedor.resident.data.ModifyResidentScheduledTimeSlotDTO
import com.almedor.resident.data.ResidentScheduledDayDTO

import dd.n_2

import java.util.List

/**
 * Requested times hang off a task id; slots are looked up by a required category id.
 */
interface TaskScheduleApi {

    @f_2("resident/v1/residentSchedulingTimeSlots")
    fun getTimeSlots(
        @t_2("categoryId") categoryId: Long
    ): n_2<w_2<List<ResidentScheduledDayDTO>>>

    @p_2("resident/v1/tasks/{taskId}/taskRequestedTime")
    fun updateTaskRequestedTime(
        @s_2("taskId") taskId: Long,
        @a_2 scheduleSlot: ModifyResidentScheduledTimeSlotDTO
    ): n_2<w_2<Void>>

    /**
     * Cancelling uses its own path ending in /cancel and sends no body.
     */
    @o_2("resident/v1/tasks/{taskId}/taskRequestedTime/cancel")
    fun cancelTaskRequestedTime(
        @s_2("taskId") taskId: Long
    ): n_2<w_2<Void>>
}
