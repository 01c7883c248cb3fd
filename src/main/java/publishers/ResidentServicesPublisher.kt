/*
 * Holds three independent BehaviorSubjects, and each one replays its own latest item to new
 * subscribers.
 */
package publishers

import io.reactivex.rxjava3.subjects.BehaviorSubject

class ResidentServicesPublisher : ResidentServicesTopics, ResidentTopicsPublisher {
    override val subjectA: BehaviorSubject<Any> =
        BehaviorSubject.create()
    override val subjectB: BehaviorSubject<Any> =
        BehaviorSubject.create()
    override val subjectC: BehaviorSubject<Any> =
        BehaviorSubject.create()
}
