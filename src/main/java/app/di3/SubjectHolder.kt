/*
 * Returns the same BehaviorSubject on every call, so all callers share one session hub.
 */
package app.di3

import io.reactivex.rxjava3.subjects.BehaviorSubject

class SubjectHolder : SubjectProvider, HubSource {

    private val subject: BehaviorSubject<Any> =
        BehaviorSubject.create()

    override fun getSessionHub(): BehaviorSubject<Any> {
        return subject
    }
}
