/*
 * Exposes the publish subject, passed through asFlowable, as the disposables stream;
 * clearDisposables completes the subject, ending that stream.
 */
package app.renters

import io.reactivex.rxjava3.subjects.PublishSubject

class DisposableHost : CoveredIndividualsViewModel() {

    private val mDisposedUnits = PublishSubject.create < Any > ()
    private val mDisposables = asFlowable(mDisposedUnits)

    override fun clearDisposables() = mDisposedUnits.onComplete()
    override fun getDisposables() = mDisposables
}
