package app.api2

import Of.w_2

import Sf.a_2
import Sf.f_2
import Sf.p_2

import com.almedor.resident.data.ModifyZensaNiaDTO
import com.almedor.resident.data.ZensaNiaDTO

import dd.n_2

/**
 * Settings are read and written on a single v2 path.
 */
interface ZensaNiaApi {

    @f_2("resident/v2/refundSettings")
    fun getZensaNia(
    ): n_2<w_2<ZensaNiaDTO>>

    /**
     * Same path as the getter; the result is the full settings DTO, not the modify DTO sent.
     */
    @p_2("resident/v2/refundSettings")
    fun updateZensaNia(
        @a_2 settings: ModifyZensaNiaDTO
    ): n_2<w_2<ZensaNiaDTO>>

}
