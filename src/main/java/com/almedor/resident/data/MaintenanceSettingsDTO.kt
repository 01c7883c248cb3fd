/*
 * Holds maintenance feature switches and texts, which a Moshi-generated adapter parses from JSON
 * and which Android components pass to each other as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel form a pair: the reader must take exactly the fields written, in the
 * same order, with booleans carried as ints.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true asks Moshi codegen to build an adapter for this class. Every parameter
 * has a default, so any key missing from the JSON falls back to false or null.
 */
@JsonClass(generateAdapter = true)
data class MaintenanceSettingsDTO(
    @Json(name = "CanViewEmergencyContactInfo") val canViewEmergencyContactInfo: Boolean = false,
    @Json(name = "CanViewRequestSchedulingSection") val canViewRequestSchedulingSection: Boolean = false,
    @Json(name = "MaintenanceOverrideUrl") val maintenanceOverrideUrl: String? = null,
    @Json(name = "EmergencyContactInfoText") val emergencyContactInfoText: String? = null,
    @Json(name = "ResidentSchedulingEnabled") val residentSchedulingEnabled: Boolean = false,
    @Json(name = "ResidentSchedulingAlwaysAllowTimeSelection") val residentSchedulingAlwaysAllowTimeSelection: Boolean = false,
) : Parcelable {
    /**
     * Returning 0 states that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * This order is the parcel layout: two ints, two strings, then two ints. True becomes 1 and
     * false becomes 0, and a null string is written as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (canViewEmergencyContactInfo) 1 else 0)
        dest.writeInt(if (canViewRequestSchedulingSection) 1 else 0)
        dest.writeString(maintenanceOverrideUrl)
        dest.writeString(emergencyContactInfoText)
        dest.writeInt(if (residentSchedulingEnabled) 1 else 0)
        dest.writeInt(if (residentSchedulingAlwaysAllowTimeSelection) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MaintenanceSettingsDTO> = object : Parcelable.Creator<MaintenanceSettingsDTO> {
            override fun createFromParcel(parcel: Parcel): MaintenanceSettingsDTO {
                // Reads in the order writeToParcel wrote: any nonzero int counts as true, and
                // readString returns null for a string that was written as null.
                return MaintenanceSettingsDTO(
                    canViewEmergencyContactInfo = parcel.readInt() != 0,
                    canViewRequestSchedulingSection = parcel.readInt() != 0,
                    maintenanceOverrideUrl = parcel.readString(),
                    emergencyContactInfoText = parcel.readString(),
                    residentSchedulingEnabled = parcel.readInt() != 0,
                    residentSchedulingAlwaysAllowTimeSelection = parcel.readInt() != 0,
                )
            }

            // Gives the platform a typed array of the requested size, with every slot starting
            // null.
            override fun newArray(size: Int): Array<MaintenanceSettingsDTO?> = arrayOfNulls(size)
        }
    }
}
