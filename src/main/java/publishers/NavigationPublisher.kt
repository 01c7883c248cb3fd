/*
 * Exposes one BehaviorSubject that replays its latest item to each new subscriber.
 */
package publishers

import io.reactivex.rxjava3.subjects.BehaviorSubject

class NavigationPublisher : PaymentService, BasePresenter  {
    override val subject: BehaviorSubject<Any> = BehaviorSubject.create()
}
