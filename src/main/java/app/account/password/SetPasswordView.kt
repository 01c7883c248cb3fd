/*
 * Contract for the set-password screen: a request stream, a completion signal, a setter for the
 * whole State, and a trigger that sends the request.
 */
package app.account.password

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable

interface SetPasswordView : ViewContract {
    val setPasswordStream: Observable<*>
    fun sendSetPasswordRequest()
    fun setState(state: State)
    val completable: Completable

    /**
     * Domain, token and email stay null until they are supplied, and the flow flag defaults to the
     * reset path.
     */
    @Parcelize
    data class State(
        val domainName: String? = null,
        val token: String? = null,
        val newPassword: String = "",
        val confirmPassword: String = "",
        val email: String? = null,
        val isCreateAccountFlow: Boolean = false
    ) : Parcelable

    abstract class SetPasswordBaseView : PasswordFormPresenter(), SetPasswordView
}
