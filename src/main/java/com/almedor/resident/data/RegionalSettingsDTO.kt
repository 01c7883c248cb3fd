/*
 * Holds regional settings read from the JSON keys named in the @Json annotations and passes them
 * between Android components as a Parcelable. writeToParcel and ParcelCreator must handle the
 * fields in the same order: one long, then seven strings.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegionalSettingsDTO(
    @param:Json(name = "TimeZoneSettingValue")
    val timeZone: Long,
    @param:Json(name = "CultureSettingValue")
    val culture: String?,
    @param:Json(name = "CountrySettingValue")
    val country: String?,
    @param:Json(name = "SampleDateTime")
    val sampleDateTime: String?,
    @param:Json(name = "SampleNumberFormat")
    val sampleNumberFormat: String?,
    @param:Json(name = "SampleDateFormat")
    val sampleDateFormat: String?,
    @param:Json(name = "SampleTimeFormat")
    val sampleTimeFormat: String?,
    @param:Json(name = "SampleAddressFormat")
    val sampleAddressFormat: String?,
) : Parcelable {
    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Parcel data carries no names, so any change to this order must be mirrored in
     * createFromParcel. writeString accepts the null strings, and readString returns them as null.
     */
    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        with(dest) {
            writeLong(timeZone)
            writeString(culture)
            writeString(country)
            writeString(sampleDateTime)
            writeString(sampleNumberFormat)
            writeString(sampleDateFormat)
            writeString(sampleTimeFormat)
            writeString(sampleAddressFormat)
        }
    }

    /**
     * Reads fields by position, matching the order written by writeToParcel.
     */
    class ParcelCreator : Parcelable.Creator<RegionalSettingsDTO> {
        override fun createFromParcel(parcel: Parcel) =
            RegionalSettingsDTO(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )

        override fun newArray(size: Int): Array<RegionalSettingsDTO?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegionalSettingsDTO> = ParcelCreator()
    }
}
