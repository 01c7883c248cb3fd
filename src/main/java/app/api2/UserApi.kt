package app.api2

import Of.w_2

import Sf.a_2
import Sf.f_2
import Sf.p_2

import com.almedor.resident.data.ResidentTokenDTO
import com.almedor.resident.data.UserDTO

import dd.n_2

interface UserApi {

    @f_2("resident/v1/users/self")
    fun getSelfUser(): n_2<w_2<UserDTO>>

    @f_2("resident/v1/users/self/token")
    fun getUserToken(): n_2<w_2<ResidentTokenDTO>>

    /**
     * The path has no id or self segment; the user data travels only in the body.
     */
    @p_2("resident/v1/users")
    fun updateUser(
        @a_2 userDTO: UserDTO
    ): n_2<w_2<UserDTO>>

}
