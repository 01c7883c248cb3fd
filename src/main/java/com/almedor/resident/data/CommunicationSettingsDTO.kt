/*
 * Holds texting and SMS preference flags plus an outbound SMS number, read from JSON under the
 * capitalized keys and passed between Android components as a Parcelable. The parcel writes and
 * reads run in the same field order, so adding or reordering a field means changing both sides
 * together.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class CommunicationSettingsDTO(
    @Json(name = "IsTextingDisabled") val isTextingDisabled: Boolean = false,
    @Json(name = "OutboundSmsNumber") val outboundSmsNumber: String? = null,
    @Json(name = "IsOptedInToSms") val isOptedInToSms: Boolean = false,
    @Json(name = "ShowCommunicationPreference") val showCommunicationPreference: Boolean = false
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // Booleans travel as the ints 1 or 0 and are read back as != 0.
        writeInt(if (isTextingDisabled) 1 else 0)
        writeString(outboundSmsNumber)
        writeInt(if (isOptedInToSms) 1 else 0)
        writeInt(if (showCommunicationPreference) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CommunicationSettingsDTO> {
        override fun createFromParcel(parcel: Parcel) = CommunicationSettingsDTO(
            isTextingDisabled = parcel.readInt() != 0,
            outboundSmsNumber = parcel.readString(),
            isOptedInToSms = parcel.readInt() != 0,
            showCommunicationPreference = parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<CommunicationSettingsDTO>(size)
    }
}
