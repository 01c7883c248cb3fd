package publishers

import xd.BehaviorSubject

/**
 * One instance backs PaymentService and BasePresenter, sharing one subject.
 */
class NavigationPublisher : PaymentService, BasePresenter  {
    override val subject: BehaviorSubject<Any> = BehaviorSubject.create()
}
