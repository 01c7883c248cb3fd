/*
 * Describes a rent reporting package with an id, name, description, amount, estimated tax, active
 * flag and subscription term. It is read from JSON through its adapter and passed between Android
 * components as a Parcel. writeToParcel and createFromParcel must handle the fields in the same
 * order and with the same types.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class RentReportingPackageDTO(
    @Json(name = "Id")
    val id: Long = 0,
    @Json(name = "Name")
    val name: String? = null,
    @Json(name = "Description")
    val description: String? = null,
    @Json(name = "Amount")
    val amount: Double = 0.0,
    @Json(name = "EstimatedTax")
    val estimatedTax: Double = 0.0,
    @Json(name = "IsActive")
    val isActive: Boolean = false,
    @Json(name = "SubscriptionTerm")
    val subscriptionTerm: Int = 0
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        // Nullable strings may be written as null, and readString returns null for them.
        dest.writeString(name)
        dest.writeString(description)
        dest.writeDouble(amount)
        dest.writeDouble(estimatedTax)
        // isActive is stored as an int, 1 or 0.
        dest.writeInt(if (isActive) 1 else 0)
        dest.writeInt(subscriptionTerm)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RentReportingPackageDTO> {
        override fun createFromParcel(parcel: Parcel): RentReportingPackageDTO {
            return RentReportingPackageDTO(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<RentReportingPackageDTO?> {
            return arrayOfNulls(size)
        }
    }

}
