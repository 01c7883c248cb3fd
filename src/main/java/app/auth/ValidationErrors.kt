package app.auth

import app.branding.TestSuiteBase
import io.reactivex.rxjava3.core.Observable

/**
 * The errors a validator shows, as string resource ids: the value of each first passing case that
 * runFirstPassingTest puts on the suite's subject.
 */
val TestSuiteBase.errors: Observable<Int>
    get() = subject.map { it as Int }

/**
 * The values the suite's passing cases carry, as the screen takes them (a resource id, or a
 * function giving one where the message depends on the country).
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> TestSuiteBase.filterIsData(): Observable<T> = subject.map { it as T }
