package app.api2

import Of.w_2

import Sf.a_2
import Sf.f_2
import Sf.o_2
import Sf.p_2
import Sf.s_2

import com.almedor.resident.data.ModifyCancelRentReportingSubscriptionDTO
import com.almedor.resident.data.ModifyRentReportingScheduledPaymentDTO
import com.almedor.resident.data.ModifyRentReportingSubscriptionDTO
import com.almedor.resident.data.ModifyTrialSeenRentReportingSubscriptionDTO
import com.almedor.resident.data.RentReportingSettingsDTO
import com.almedor.resident.data.RentReportingSubscriptionDTO

import dd.n_2

/**
 * Paths ending in /self take no id; the others need the subscription id in the {id} segment.
 */
interface RentReportingApi {

    @f_2("resident/v1/rentReportingSubscriptions/self")
    fun getRentReportingSubscription(): n_2<w_2<RentReportingSubscriptionDTO>>

    @p_2("resident/v1/rentReportingSubscriptions/{id}")
    fun updateRentReportingSubscription(
        @s_2("id") id: Long,
        @a_2 body: ModifyRentReportingSubscriptionDTO
    ): n_2<w_2<RentReportingSubscriptionDTO>>

    @f_2("resident/v1/rentReportingSettings")
    fun getRentReportingSettings(): n_2<w_2<RentReportingSettingsDTO>>

    /**
     * Cancelling goes to the collection path with no id, so the body alone carries the request
     * data.
     */
    @o_2("resident/v1/rentReportingAutoSubscriptions")
    fun cancelAutoSubscription(
        @a_2 body: ModifyCancelRentReportingSubscriptionDTO
    ): n_2<w_2<Void>>

    /**
     * Void has no instances, so the only value these results can hold is null.
     */
    @p_2("resident/v1/rentReportingAutoSubscriptions/{id}")
    fun updateAutoSubscriptionTrialSeen(
        @s_2("id") id: Long,
        @a_2 body: ModifyTrialSeenRentReportingSubscriptionDTO
    ): n_2<w_2<Void>>

    @p_2("resident/v1/rentReportingScheduledPayments/self")
    fun updateScheduledPayment(
        @a_2 body: ModifyRentReportingScheduledPaymentDTO
    ): n_2<w_2<Void>>

    @f_2("resident/v1/rentReportingAutoSubscriptions/self")
    fun getAutoSubscription(): n_2<w_2<RentReportingSubscriptionDTO>>

}
