package app.api2

import retrofit2.Response
import com.almedor.resident.data.BooleanResultDTO
import com.almedor.resident.data.PasswordVerificationDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * This class can be used to invoke the password verification methods.
 */
interface PasswordVerificationApi {

    /**
     * Verifies the password in the request.
     *
     * @POST resident/v1/verifyPassword
     *
     * @param verification the [PasswordVerificationDTO] object that provides a password string
     * @return the [BooleanResultDTO] of the verification
     */
    @POST("resident/v1/verifyPassword")
    fun verifyPassword(@Body verification: PasswordVerificationDTO):
            Single<Response<BooleanResultDTO>>
}
