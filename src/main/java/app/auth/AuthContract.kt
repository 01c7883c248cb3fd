package app.auth

import app.model.Credentials
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import dd.h_2

interface AuthContract : EventHooks {
	data class State(val credentials: Credentials, val initialized: Boolean)

	fun setState(value: State)

	fun observeSession(): h_2<Any?>

	fun observeResume(): dd.b_2

	val state: State

	abstract class AuthPresenterBase : BaseListView(), AuthContract {
		override fun onRefresh() {
			// Calls the EventHooks implementation explicitly instead of BaseListView's.
			super<EventHooks>.onRefresh()
		}
	}
}
