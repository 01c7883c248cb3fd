package subjects

import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The subject a push handler publishes its id to. NotificationRouter hands each handler one of the
 * notification topics (EndpointProvider's untyped PublishSubjects), and the handlers publish Long
 * or String ids to them, so it is an untyped PublishSubject under the name the handlers import;
 * T names what the handler publishes.
 */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias EventSubject<T> = PublishSubject<Any>
