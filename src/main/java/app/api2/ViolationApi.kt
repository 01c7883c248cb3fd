package app.api2

import Of.w_2

import Sf.a_2
import Sf.f_2
import Sf.g_2
import Sf.i_2
import Sf.p_2
import Sf.s_2
import Sf.t_2

import com.almedor.resident.data.ModifyViolationDTO
import com.almedor.resident.data.ViolationDTO

import dd.n_2

import java.util.List

interface ViolationApi {

    /**
     * Only filter may be null; order, top, skip and the count flag are always required.
     */
    @f_2("resident/v1/violations")
    fun getViolations(
        @t_2("\$filter") filter: String?,
        @t_2("\$orderby") orderBy: String,
        @t_2("\$top") top: Int,
        @t_2("\$skip") skip: Int,
        @i_2("X-Total-Count") totalCount: Boolean
    ): n_2<w_2<List<ViolationDTO>>>

    /**
     * The Void result can hold no count, so the count never arrives as the result value.
     */
    @g_2("resident/v1/unResolvedViolations")
    fun countUnresolvedViolations(
        @i_2("X-Total-Count") includeCount: Boolean
    ): n_2<w_2<Void>>

    @f_2("resident/v1/violations/{id}")
    fun getViolation(
        @s_2("id") id: Long
    ): n_2<w_2<ViolationDTO>>

    @p_2("resident/v2/violations/{id}")
    fun updateViolation(
        @s_2("id") id: Long,
        @a_2 body: ModifyViolationDTO
    ): n_2<w_2<Boolean>>

}
