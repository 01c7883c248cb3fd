/*
 * Two POSTs with no body that opt in to or out of SMS. Callers learn the outcome only from the
 * Response status.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.POST

import io.reactivex.rxjava3.core.Single

interface SmsOptApi {

    @POST("resident/v1/sms/optins")
    fun optInSms(): Single<Response<Void>>

    @POST("resident/v1/sms/optouts")
    fun optOutSms(): Single<Response<Void>>

}
