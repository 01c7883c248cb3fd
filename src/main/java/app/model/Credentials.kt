/*
 * Keeps a username and password as a Parcelable value that compares by both strings and reports a
 * fixed label as its NameHolder name. The class is open; its creator rebuilds only a base
 * Credentials, so a subclass must write and read its own fields.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import model.NameHolder

open class Credentials(
    val username: String,
    val password: String
) : NameHolder, Parcelable {

    override val name: String = "Credentials user entered"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Credentials) return false

        if (username != other.username) return false
        if (password != other.password) return false

        return true
    }

    /**
     * Combines the same two fields that equals compares, so equal credentials share a hash.
     */
    override fun hashCode(): Int {
        var result = username.hashCode()
        result = 31 * result + password.hashCode()
        return result
    }

    /**
     * The order must match createFromParcel: username first, then password.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(username)
        dest.writeString(password)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = CredentialsCreator()
    }

    class CredentialsCreator : Parcelable.Creator<Credentials> {
        /**
         * A null string in the parcel throws through !! rather than giving an empty field.
         */
        override fun createFromParcel(parcel: Parcel): Credentials {
            return Credentials(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Credentials?> {
            return arrayOfNulls(size)
        }
    }
}
