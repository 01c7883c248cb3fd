package app.api2

import Of.w_2

import Sf.a_2
import Sf.b_2
import Sf.f_2
import Sf.o_2
import Sf.p_2
import Sf.s_2

import com.almedor.resident.data.ModifyRentersInsurancePolicyDTO
import com.almedor.resident.data.ReminderSettingsDTO
import com.almedor.resident.data.RentersInsuranceEligibilityDTO
import com.almedor.resident.data.RentersInsurancePolicyDTO
import com.almedor.resident.data.RentersInsurancePolicyUserDTO

import dd.n_2

import java.util.List

/**
 * Policies are keyed by a String guid, not a Long id; self, roommate and eligibility reads use v1,
 * policy writes v2.
 */
interface RentersInsuranceApi {

    @f_2("resident/v1/rentersInsurance/policies/self")
    fun getSelfPolicy(): n_2<w_2<RentersInsurancePolicyDTO>>

    @o_2("resident/v2/rentersInsurance/policies")
    fun createPolicy(
        @a_2 policy: ModifyRentersInsurancePolicyDTO
    ): n_2<w_2<RentersInsurancePolicyDTO>>

    @p_2("resident/v2/rentersInsurance/policies/{guid}")
    fun updatePolicy(
        @s_2("guid") guid: String,
        @a_2 policy: ModifyRentersInsurancePolicyDTO
    ): n_2<w_2<RentersInsurancePolicyDTO>>

    @f_2("resident/v1/rentersInsurance/roommates")
    fun getRoommates(): n_2<w_2<List<RentersInsurancePolicyUserDTO>>>

    /**
     * Takes and returns java.util.List, since that import shadows Kotlin's List in this file.
     */
    @p_2("resident/v2/rentersInsurance/policies/{guid}/policyUsers")
    fun updatePolicyUsers(
        @s_2("guid") guid: String,
        @a_2 policyUsers: List<RentersInsurancePolicyUserDTO>
    ): n_2<w_2<List<RentersInsurancePolicyUserDTO>>>

    /**
     * Void has no instances; no value beyond null comes back.
     */
    @b_2("resident/v2/rentersInsurance/policies/{guid}")
    fun deletePolicy(
        @s_2("guid") guid: String
    ): n_2<w_2<Void>>

    @f_2("resident/v1/rentersInsurance/eligibility")
    fun getEligibility(): n_2<w_2<RentersInsuranceEligibilityDTO>>

    @f_2("resident/v2/rentersInsurance/reminders")
    fun getReminderSettings(): n_2<w_2<ReminderSettingsDTO>>
}
