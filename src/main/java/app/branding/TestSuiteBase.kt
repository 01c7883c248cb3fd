package app.branding

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

abstract class TestSuiteBase {
    /**
     * Evaluated once for each suite instance, when the suite is constructed.
     */
    val subject = PublishSubject.create<Any>()

    /** The values of the cases that passed, as text. */
    fun errors(): Observable<String> = subject.map { it.toString() }

    /** The values of the cases that passed, as the string resources they are. */
    fun events(): Observable<Int> = subject.map { it as Int }
}
