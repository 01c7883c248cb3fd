package app.notification

import app.util4.PushType
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Each push category has its own field. The getter names map to topics: primary is the payment
 * reminder, secondary is payment, tertiary is announcement, quaternary is request updated, quinary
 * is violation updated, senary is new charge, septenary is violation created, octonary is request
 * created.
 */
class NotificationTopics : EndpointSource, EndpointProvider {
    private val announcementTopic: PublishSubject<PushType> = PublishSubject.create()
    private val requestUpdatedTopic: PublishSubject<PushType> = PublishSubject.create()
    private val requestCreatedTopic: PublishSubject<PushType> = PublishSubject.create()
    private val scheduledPaymentReminderTopic: PublishSubject<PushType> = PublishSubject.create()
    private val paymentTopic: PublishSubject<Long> = PublishSubject.create()
    private val remainingBalanceTopic: PublishSubject<PushType> = PublishSubject.create()
    private val newChargeTopic: PublishSubject<PushType> = PublishSubject.create()
    private val violationCreatedTopic: PublishSubject<PushType> = PublishSubject.create()
    private val violationUpdatedTopic: PublishSubject<PushType> = PublishSubject.create()

    /**
     * This is the only endpoint typed by PaymentStatus instead of PushType. Both payment success
     * and payment failure use it.
     */
    override fun getSecondaryEndpoint(): PublishSubject<Long> {
        return paymentTopic
    }

    override fun getTertiaryEndpoint(): PublishSubject<PushType> {
        return announcementTopic
    }

    override fun getPrimaryEndpoint(): PublishSubject<PushType> {
        return scheduledPaymentReminderTopic
    }

    override fun getQuaternaryEndpoint(): PublishSubject<PushType> {
        return requestUpdatedTopic
    }

    override fun getQuinaryEndpoint(): PublishSubject<PushType> {
        return violationUpdatedTopic
    }

    override fun getSenaryEndpoint(): PublishSubject<PushType> {
        return newChargeTopic
    }

    override fun getSeptenaryEndpoint(): PublishSubject<PushType> {
        return violationCreatedTopic
    }

    override fun getOctonaryEndpoint(): PublishSubject<PushType> {
        return requestCreatedTopic
    }
}
