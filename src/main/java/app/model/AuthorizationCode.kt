/*
 * Holds an authorization code, its verifier and its redirect URI as a Credentials whose username
 * and password are empty, so it can go where Credentials go and can be sent through a Parcel.
 * Equality, hashing and parcelling use only these three fields, and toMap gives them under
 * snake_case keys.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class AuthorizationCode(
    val code: String,
    val codeVerifier: String,
    val redirectUri: String
) : Credentials("", "") {

    /**
     * trim drops characters at or below space from both ends; since the text starts with "Code",
     * only trailing ones from redirectUri go, e.g. "Code for x\n" becomes "Code for x".
     */
    override val name: String = "Code for $redirectUri".trim { it <= ' ' }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AuthorizationCode) return false

        // The inherited username and password are not compared.
        return (other.code == code
                && other.codeVerifier == codeVerifier
                && other.redirectUri == redirectUri)
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + codeVerifier.hashCode()
        result = 31 * result + redirectUri.hashCode()
        return result
    }

    /**
     * Writes the three strings in constructor order, which createFromParcel reads back in the same
     * order; the superclass fields are not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(codeVerifier)
        dest.writeString(redirectUri)
    }

    fun toMap():Map<String,String> {
        return mapOf(
            "code" to this.code,
            "code_verifier" to this.codeVerifier,
            "redirect_uri" to this.redirectUri
            )
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = AuthorizationCodeCreator()
    }

    class AuthorizationCodeCreator: Parcelable.Creator<AuthorizationCode> {
        override fun createFromParcel(parcel: Parcel): AuthorizationCode {
            // Each readString is asserted non-null, so a parcel lacking a value throws instead of
            // building the object.
            return AuthorizationCode(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AuthorizationCode?> {
            return arrayOfNulls(size)
        }
    }
}
