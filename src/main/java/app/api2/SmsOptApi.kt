package app.api2

import Of.w_2

import Sf.o_2

import dd.n_2

/**
 * Opting in and out use separate paths; neither call takes arguments.
 */
interface SmsOptApi {

    @o_2("resident/v1/sms/optins")
    fun optInSms(): n_2<w_2<Void>>

    @o_2("resident/v1/sms/optouts")
    fun optOutSms(): n_2<w_2<Void>>

}
