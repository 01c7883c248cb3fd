/*
 * Retrofit contract for listing, counting, reading and updating violations. The list call uses the
 * same $filter, $orderby, $top and $skip style of parameters as the task list.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import com.almedor.resident.data.ModifyViolationDTO
import com.almedor.resident.data.ViolationDTO

import io.reactivex.rxjava3.core.Single

import java.util.List

interface ViolationApi {

    @GET("resident/v1/violations")
    fun getViolations(
        @Query("\$filter") filter: String?,
        @Query("\$orderby") orderBy: String,
        @Query("\$top") top: Int,
        @Query("\$skip") skip: Int,
        @Header("X-Total-Count") totalCount: Boolean
    ): Single<Response<List<ViolationDTO>>>

    /**
     * Retrofit requires Void for HEAD requests, so any count can only be read from the response
     * headers.
     */
    @HEAD("resident/v1/unResolvedViolations")
    fun countUnresolvedViolations(
        @Header("X-Total-Count") includeCount: Boolean
    ): Single<Response<Void>>

    @GET("resident/v1/violations/{id}")
    fun getViolation(
        @Path("id") id: Long
    ): Single<Response<ViolationDTO>>

    /**
     * Updates go to a v2 path while reads use v1 paths. The reply body is a Boolean.
     */
    @PUT("resident/v2/violations/{id}")
    fun updateViolation(
        @Path("id") id: Long,
        @Body body: ModifyViolationDTO
    ): Single<Response<Boolean>>

}
