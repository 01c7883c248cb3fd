/*
 * A Retrofit GET that lists user unit agreement addresses, optionally narrowed to one unit
 * agreement.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Query

import com.almedor.resident.data.UserUnitAgreementAddressDTO

import io.reactivex.rxjava3.core.Single

import java.util.List

interface UserUnitAgreementApi {

    @GET("resident/v1/userUnitAgreements")
    fun getUserUnitAgreements(
        @Query("unitAgreementId") unitAgreementId: Long?
    ): Single<Response<List<UserUnitAgreementAddressDTO>>>

}
