/*
 * Hands out its one private BehaviorSubject, so every caller of getObservable shares it.
 */
package publishers

import app.core.FlowProvider
import app.core.ObservableProvider
import io.reactivex.rxjava3.subjects.BehaviorSubject

class SurveyTopicsPublisher : ObservableProvider, FlowProvider {
    private val observable: BehaviorSubject<Any> = BehaviorSubject.create()
    override fun getObservable() = observable
}
