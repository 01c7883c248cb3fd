package app.api2

import Of.w_2

import Sf.a_2
import Sf.b_2
import Sf.o_2
import Sf.s_2

import com.almedor.resident.data.UserDeviceDTO

import dd.n_2

interface UserDeviceApi {

    @o_2("resident/v1/userDevices")
    fun registerUserDevice(
        @a_2 userDevice: UserDeviceDTO
    ): n_2<w_2<Void>>

    /**
     * Devices are removed by the token string in the path, not by a numeric id.
     */
    @b_2("resident/v1/userDevices/{token}")
    fun deleteUserDevice(
        @s_2("token") token: String
    ): n_2<w_2<Void>>

}
