/*
 * A single GET for the current unit agreement, returned inside the raw Response.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.GET

import com.almedor.resident.data.UnitAgreementDTO

import io.reactivex.rxjava3.core.Single

interface UnitAgreementApi {
    @GET("resident/v1/unitAgreements/current")
    fun getCurrentUnitAgreement(): Single<Response<UnitAgreementDTO>>
}
