/*
 * Token request and revocation calls that send their parameters as form-encoded fields.
 */
package app.api2

import retrofit2.Response
import com.almedor.resident.data.TokenResponseDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Form-encoded token endpoints.
 */
interface ConnectApi {

    /**
     * Each map entry becomes one form field, and the revoke response has no body.
     */
    @FormUrlEncoded
    @POST("connect/revoke")
    fun revokeToken(@FieldMap parameters: Map<String, String>): Single<Response<Void>>

    @FormUrlEncoded
    @POST("connect/token")
    fun requestToken(@FieldMap parameters: Map<String, String>): Single<Response<TokenResponseDTO>>
}
