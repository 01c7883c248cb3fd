/*
 * Supplies one RxJava PublishSubject per notification kind: scheduled payment reminders, payments,
 * announcements, new charges, and creation and update of requests and violations. The subjects are
 * raw-typed, so the item type is not fixed here.
 */
package app.notification;

import io.reactivex.rxjava3.subjects.PublishSubject;

public interface EndpointProvider {
    public PublishSubject getScheduledPaymentReminderTopic();

    public PublishSubject getPaymentTopic();

    public PublishSubject getAnnouncementTopic();

    public PublishSubject getRequestUpdatedTopic();

    public PublishSubject getViolationUpdatedTopic();

    public PublishSubject getNewChargeTopic();

    public PublishSubject getViolationCreatedTopic();

    public PublishSubject getRequestCreatedTopic();
}
