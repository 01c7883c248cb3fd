package publishers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/** The merged stream of the app's error sources (ErrorPublisher). */
interface Scheduler {
    val subject: Observable<Any>
}

/** Navigation requests, shared by every holder of the one NavigationPublisher. */
interface PaymentService {
    val subject: BehaviorSubject<Any>
}

/** Second face of NavigationPublisher: the same navigation subject. */
interface BasePresenter {
    val subject: BehaviorSubject<Any>
}

/** Resident services topics, read side. */
interface ResidentServicesTopics {
    val subjectA: BehaviorSubject<Any>
    val subjectB: BehaviorSubject<Any>
    val subjectC: BehaviorSubject<Any>
}

/** Resident services topics, publishing side (the same three subjects). */
interface ResidentTopicsPublisher {
    val subjectA: BehaviorSubject<Any>
    val subjectB: BehaviorSubject<Any>
    val subjectC: BehaviorSubject<Any>

    /** [subjectC], where the dashboard sends the resident service it asks MainActivity to show. */
    fun currentAccount(): BehaviorSubject<Any> = subjectC
}

/** Second face of ServiceFlagStore: the ship-book service flag. */
interface FileDtoRules {
    val subject: BehaviorSubject<Boolean>
}
