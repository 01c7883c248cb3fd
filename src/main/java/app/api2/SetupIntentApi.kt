package app.api2

import Of.w_2

import Sf.o_2

import com.almedor.resident.data.SetupIntentDTO

import dd.n_2

interface SetupIntentApi {

    /**
     * Takes no arguments; the request carries only the path.
     */
    @o_2("resident/v1/setupIntents")
    fun createSetupIntent(): n_2<w_2<SetupIntentDTO>>

}
