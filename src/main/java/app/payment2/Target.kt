/*
 * A Parcelable choice between an Owner that carries a string id and one stateless Observer.
 */
package app.payment2

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed interface Target : Parcelable {
    @Parcelize
    data class Owner(val id: String) : Target

    @Parcelize
    data object Observer : Target
}
