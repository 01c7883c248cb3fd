package app.renters

import io.reactivex.rxjava3.core.Observable

/**
 * The covered-individuals editor of a policy: the selected people are saved to the policy named
 * by [setPolicyGuid]; [getDisposables] completes once they are saved.
 */
abstract class PolicyFormPresenterBase : PolicyUserListBase() {
    abstract fun saveUsers()
    abstract fun getDisposables(): Observable<Unit>
    abstract fun getSaveStatusStream(): Observable<Boolean>
    abstract fun getSaveErrorStream(): Observable<Any>
    abstract fun setPolicyGuid(guid: String)
}
