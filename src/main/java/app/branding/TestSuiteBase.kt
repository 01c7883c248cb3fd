package app.branding

import io.reactivex.rxjava3.subjects.PublishSubject

abstract class TestSuiteBase {
    /**
     * Evaluated once for each suite instance, when the suite is constructed.
     */
    val subject = PublishSubject.create<Any>()
}
