package app.api2

import retrofit2.Response
import com.almedor.resident.data.ChangePasswordDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.PUT

/**
 * The old and new passwords both travel in the PUT body, and the response has no body.
 */
interface PasswordApi {

    /**
     * Changes the password.
     *
     * @PUT resident/v1/password
     *
     * @param params [ChangePasswordDTO] the request with the new and old password values
     */
    @PUT("resident/v1/password")
    fun changePassword(@Body params: ChangePasswordDTO): Single<Response<Void>>
}
