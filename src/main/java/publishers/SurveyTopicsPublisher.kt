package publishers

import app.core.FlowProvider
import app.core.ObservableProvider
import xd.BehaviorSubject

/**
 * One instance serves both provider interfaces through the same observable.
 */
class SurveyTopicsPublisher : ObservableProvider, FlowProvider {
    override val observable: BehaviorSubject<Any> = BehaviorSubject.create()
}
