/*
 * Retrofit contract for reading and updating the user record and for fetching a user token.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

import com.almedor.resident.data.TokenDTO as ResidentTokenDTO
import com.almedor.resident.data.UserDTO

import io.reactivex.rxjava3.core.Single

interface UserApi {

    @GET("resident/v1/users/self")
    fun getSelfUser(): Single<Response<UserDTO>>

    @GET("resident/v1/users/self/token")
    fun getUserToken(): Single<Response<ResidentTokenDTO>>

    /**
     * Sends the full UserDTO, and the reply is read back as a UserDTO.
     */
    @PUT("resident/v1/users")
    fun updateUser(
        @Body userDTO: UserDTO
    ): Single<Response<UserDTO>>

}
