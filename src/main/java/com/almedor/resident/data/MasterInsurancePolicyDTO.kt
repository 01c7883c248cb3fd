package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

/**
 * Master insurance policy.
 */
@JsonClass(generateAdapter = true)
data class MasterInsurancePolicyDTO(
    /** ID of the policy */
    @Json(name = "Id")
    val id: Long = 0L,
    
    /** PM Id for the policy */
    @Json(name = "MsiPropertyManagerId")
    val msiPropertyManagerId: Long = 0L,
    
    /** Start date of the policy */
    @Json(name = "StartDate")
    val startDate: Date? = null,
    
    /** End date of the policy */
    @Json(name = "EndDate")
    val endDate: Date? = null,
    
    /** Product price ID */
    @Json(name = "ProductPriceId")
    val productPriceId: Long = 0L,
    
    /** Product price details */
    @Json(name = "ProductPrice")
    val productPrice: ProductPriceDTO? = null,
    
    /** GL account ID */
    @Json(name = "GlAccountId")
    val glAccountId: Int = 0,
    
    /** Flag indicating management fee income */
    @Json(name = "IsManagementFeeIncome")
    val isManagementFeeIncome: Boolean = false
) : Parcelable {
    /**
     * CREATOR must read values in exactly the order writeToParcel writes them. A mismatch silently
     * shifts every later field.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MasterInsurancePolicyDTO> {
            override fun createFromParcel(parcel: Parcel): MasterInsurancePolicyDTO {
                return MasterInsurancePolicyDTO(
                    id = parcel.readLong(),
                    msiPropertyManagerId = parcel.readLong(),
                    startDate = parcel.readSerializable() as Date?,
                    endDate = parcel.readSerializable() as Date?,
                    productPriceId = parcel.readLong(),
                    productPrice = if (parcel.readInt() == 0) null else ProductPriceDTO.CREATOR.createFromParcel(parcel),
                    glAccountId = parcel.readInt(),
                    isManagementFeeIncome = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<MasterInsurancePolicyDTO?> {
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
        parcel.writeLong(id)
        parcel.writeLong(msiPropertyManagerId)
        // Dates go through Serializable, and a null Date reads back as null.
        parcel.writeSerializable(startDate)
        parcel.writeSerializable(endDate)
        parcel.writeLong(productPriceId)
        // The flag is written before the nested policy price so the reader knows whether to read
        // it.
        if (productPrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            productPrice.writeToParcel(parcel, flags)
        }
        parcel.writeInt(glAccountId)
        // The Boolean is stored as 1 or 0, and createFromParcel treats any non-zero value as true.
        parcel.writeInt(if (isManagementFeeIncome) 1 else 0)
    }
}
