/*
 * Holds one RxJava PublishSubject per push category and returns the same instance from every
 * getter call, so whoever publishes and whoever subscribes to a category share one stream. All
 * subjects are created with the object and never replaced. The payment topic carries Long values,
 * and the other topics carry the PushType.
 */
package app.notification

import app.util4.PushType
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Each push category has its own field.
 */
class NotificationTopics : EndpointSource, EndpointProvider {
    /**
     * A PublishSubject only delivers items to observers subscribed at the time of emission, so
     * events published before a screen subscribes are not replayed.
     */
    private val announcementTopic: PublishSubject<PushType> = PublishSubject.create()
    private val requestUpdatedTopic: PublishSubject<PushType> = PublishSubject.create()
    private val requestCreatedTopic: PublishSubject<PushType> = PublishSubject.create()
    private val scheduledPaymentReminderTopic: PublishSubject<PushType> = PublishSubject.create()
    /**
     * When this object is the router's provider, the payment success and payment failure handlers
     * both receive this one subject.
     */
    private val paymentTopic: PublishSubject<Long> = PublishSubject.create()
    private val remainingBalanceTopic: PublishSubject<PushType> = PublishSubject.create()
    private val newChargeTopic: PublishSubject<PushType> = PublishSubject.create()
    private val violationCreatedTopic: PublishSubject<PushType> = PublishSubject.create()
    private val violationUpdatedTopic: PublishSubject<PushType> = PublishSubject.create()

    override fun getPaymentTopic(): PublishSubject<Long> {
        return paymentTopic
    }

    override fun getAnnouncementTopic(): PublishSubject<PushType> {
        return announcementTopic
    }

    override fun getScheduledPaymentReminderTopic(): PublishSubject<PushType> {
        return scheduledPaymentReminderTopic
    }

    override fun getRequestUpdatedTopic(): PublishSubject<PushType> {
        return requestUpdatedTopic
    }

    override fun getViolationUpdatedTopic(): PublishSubject<PushType> {
        return violationUpdatedTopic
    }

    override fun getNewChargeTopic(): PublishSubject<PushType> {
        return newChargeTopic
    }

    override fun getViolationCreatedTopic(): PublishSubject<PushType> {
        return violationCreatedTopic
    }

    override fun getRequestCreatedTopic(): PublishSubject<PushType> {
        return requestCreatedTopic
    }
}
