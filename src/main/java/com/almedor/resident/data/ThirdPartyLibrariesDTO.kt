/*
 * Carries a library's name, version and licence strings, read from the JSON keys Name, Version and
 * License and passed between Android components as a Parcelable.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThirdPartyLibrariesDTO (

    @Json(name = "Name")
    val name : String? = null,

    @Json(name = "Version")
    val version : String? = null,

    @Json(name = "License")
    val license : String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {

        // Writes the fields in the order createFromParcel reads them; changing one order without
        // the other swaps the fields.
        dest.writeString(name)
        dest.writeString(version)
        dest.writeString(license)
    }

    class ThirdPartyLibrariesCreator : Parcelable.Creator<ThirdPartyLibrariesDTO> {
        override fun createFromParcel(parcel: Parcel) = ThirdPartyLibrariesDTO(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<ThirdPartyLibrariesDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThirdPartyLibrariesDTO> = ThirdPartyLibrariesCreator()
    }
}
