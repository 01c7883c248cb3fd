/*
 * Contract for the change-password screen: a text watcher plus a parcelable State of three form
 * strings, all empty by default.
 */
package app.account.password

import android.os.Parcelable
import android.text.TextWatcher
import kotlinx.parcelize.Parcelize

interface ChangePasswordView : ViewContract {
    fun getTextWatcher(): TextWatcher

    @Parcelize
    data class State(
        val password: String = "",
        val newPassword: String = "",
        val confirmPassword: String = ""
    ) : Parcelable

    abstract class ChangePasswordBaseView : PasswordFormPresenter(), ChangePasswordView
}
