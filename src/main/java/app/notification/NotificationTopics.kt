package app.notification

import app.util4.PushType
import xd.c_2

/**
 * Each push category has its own field. The getter names map to topics: primary is the payment
 * reminder, secondary is payment, tertiary is announcement, quaternary is request updated, quinary
 * is violation updated, senary is new charge, septenary is violation created, octonary is request
 * created.
 */
class NotificationTopics : EndpointSource, EndpointProvider {
    private val announcementTopic: c_2<PushType> = c_2.c0()
    private val requestUpdatedTopic: c_2<PushType> = c_2.c0()
    private val requestCreatedTopic: c_2<PushType> = c_2.c0()
    private val scheduledPaymentReminderTopic: c_2<PushType> = c_2.c0()
    private val paymentTopic: c_2<PaymentStatus> = c_2.c0()
    private val remainingBalanceTopic: c_2<PushType> = c_2.c0()
    private val newChargeTopic: c_2<PushType> = c_2.c0()
    private val violationCreatedTopic: c_2<PushType> = c_2.c0()
    private val violationUpdatedTopic: c_2<PushType> = c_2.c0()

    /**
     * This is the only endpoint typed by PaymentStatus instead of PushType. Both payment success
     * and payment failure use it.
     */
    override fun getSecondaryEndpoint(): c_2<PaymentStatus> {
        return paymentTopic
    }

    override fun getTertiaryEndpoint(): c_2<PushType> {
        return announcementTopic
    }

    override fun getPrimaryEndpoint(): c_2<PushType> {
        return scheduledPaymentReminderTopic
    }

    override fun getQuaternaryEndpoint(): c_2<PushType> {
        return requestUpdatedTopic
    }

    override fun getQuinaryEndpoint(): c_2<PushType> {
        return violationUpdatedTopic
    }

    override fun getSenaryEndpoint(): c_2<PushType> {
        return newChargeTopic
    }

    override fun getSeptenaryEndpoint(): c_2<PushType> {
        return violationCreatedTopic
    }

    override fun getOctonaryEndpoint(): c_2<PushType> {
        return requestCreatedTopic
    }
}
