/*
 * Merges the given observables, so subject emits every item any of them emits.
 */
package publishers

import io.reactivex.rxjava3.core.Observable

class ErrorPublisher (errorSubjects: List<Observable<Any>>) : Scheduler {
    override val subject: Observable<Any> = Observable.merge(errorSubjects)
}
