package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

/**
 * Master insurance settings.
 */
@JsonClass(generateAdapter = true)
data class MasterInsuranceSettingsDTO(
    /** Eligibility flag for master insurance */
    @Json(name = "IsEligible")
    val isEligible: Boolean = false,
    
    /** The master insurance policy, if any */
    @Json(name = "MasterInsurancePolicy")
    val masterInsurancePolicy: MasterInsurancePolicyDTO? = null
) : Parcelable {
    /**
     * createFromParcel reads back the eligibility int first and then the policy presence flag, the
     * same order writeToParcel uses.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MasterInsuranceSettingsDTO> {
            override fun createFromParcel(parcel: Parcel): MasterInsuranceSettingsDTO {
                return MasterInsuranceSettingsDTO(
                    isEligible = parcel.readInt() != 0,
                    masterInsurancePolicy = if (parcel.readInt() == 0) null else MasterInsurancePolicyDTO.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<MasterInsuranceSettingsDTO?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's marshaled representation
     */
    override fun describeContents(): Int = 0

    /**
     * Flatten this object in to a Parcel
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isEligible) 1 else 0)
        // 0 marks a missing policy. 1 is followed by the policy's own parcel data.
        if (masterInsurancePolicy == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            masterInsurancePolicy.writeToParcel(parcel, flags)
        }
    }
}
