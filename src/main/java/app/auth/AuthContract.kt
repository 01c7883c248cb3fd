/*
 * Declares a contract exposing a session stream, a resume signal and nullable credential state;
 * its abstract base routes onRefresh to AuthContract's implementation rather than BaseListView's.
 */
package app.auth

import app.model.Credentials
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable

interface AuthContract : EventHooks {
	data class AuthState(val credentials: Credentials, val initialized: Boolean)

	fun observeSession(): Observable<Any>

	fun observeResume(): Completable

	var state: AuthState?

	abstract class AuthPresenterBase : BaseListView(), AuthContract {
		override fun onRefresh() {
			super<AuthContract>.onRefresh()
		}
	}
}
