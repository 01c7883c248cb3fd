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

    /** The message resource ids of the failing cases, as they are shown. */
    fun asObservable(): Observable<Int> = subject.ofType(Int::class.javaObjectType)

    /** Where a message for the field can be sent directly. */
    fun errorText(): PublishSubject<Any> = subject

    /** [asObservable] under the name the rent-reporting sign-up reads it by. */
    fun events(): Observable<Int> = asObservable()
}
