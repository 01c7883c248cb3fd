package app.account.password

import android.os.Parcelable
import dd.h_2
import kotlinx.parcelize.Parcelize

interface SetPasswordView : ViewContract {
    val setPasswordStream: h_2<*>
    fun sendSetPasswordRequest()
    fun setState(state: State)
    val completable: dd.b_2

    /**
     * The presenter submits nothing while domainName or token is null. A null email signals the
     * completable instead of sending credentials.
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
