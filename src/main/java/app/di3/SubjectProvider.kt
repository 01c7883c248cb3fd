package app.di3

import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The sending side of the success-message topic (AppModule's SuccessMessageSink): a message event
 * put on this hub reaches the screens that read the topic through [HubSource].
 */
interface SubjectProvider {
    fun getSessionHub(): BehaviorSubject<Any>
}
