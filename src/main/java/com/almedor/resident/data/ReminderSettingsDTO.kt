/*
 * Holds one boolean flag, read from JSON under "ShouldResidentsSeeReminders", and lets it pass
 * between Android components as a Parcel; writeToParcel and CREATOR.createFromParcel must keep the
 * same single-int layout.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class ReminderSettingsDTO(
    @Json(name = "ShouldResidentsSeeReminders")
    val shouldResidentsSeeReminders: Boolean = false
): Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag travels as an int: 1 for true and 0 for false.
        dest.writeInt(if (shouldResidentsSeeReminders) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ReminderSettingsDTO> {
        override fun createFromParcel(parcel: Parcel): ReminderSettingsDTO {
            return ReminderSettingsDTO(
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ReminderSettingsDTO?> {
            return arrayOfNulls(size)
        }

    }

}
