/*
 * Describes the calling app by a name and an optional version, URL and partner id. It turns these
 * into request maps and a user-agent string, and carries them through a Parcel. Equality, hashing
 * and parcelling all cover the same four fields.
 */
package stripe.core

import android.os.Parcel
import android.os.Parcelable

class AppInfo(
    private val name: String,
    private val version: String?,
    private val url: String?,
    private val partnerId: String?
) : Parcelable {

    /**
     * Returns a map holding the app info under the "application" key.
     */
    fun toApplicationMap(): Map<String, Map<String, String?>> {
        return mapOf("application" to toMap())
    }

    /**
     * Returns the app info fields as a map.
     */
    fun toMap(): Map<String, String?> {
        // Null fields are kept as null values rather than dropped.
        return mapOf("name" to name,
            "version" to version,
            "url" to url,
            "partner_id" to partnerId)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AppInfo) return false

        if (name != other.name) return false
        if (version != other.version) return false
        if (url != other.url) return false
        if (partnerId != other.partnerId) return false

        return true
    }

    fun getUserAgent(): String {
        // Null parts are skipped, and the partner id never appears. For example, name "A", version
        // "1.2" and a null url give "A/1.2".
        val userAgentParts = listOfNotNull(name,
            version?.let { "/$it" },
            url?.let { " ($it)" })
        return userAgentParts.joinToString("")
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // A null field contributes 0 to the hash.
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (partnerId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AppInfo(name=$name, version=$version, url=$url, partnerId=$partnerId)"
    }

    /**
     * The write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(version)
        out.writeString(url)
        out.writeString(partnerId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AppInfo> = AppInfoCreator()
    }

    class AppInfoCreator : Parcelable.Creator<AppInfo> {

        override fun createFromParcel(parcel: Parcel): AppInfo {
            // The name is always written non-null by writeToParcel, so the !! holds for parcels
            // produced by this class.
            return AppInfo(parcel.readString()!!, parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(i: Int): Array<AppInfo?> {
            return arrayOfNulls(i)
        }
    }
}
