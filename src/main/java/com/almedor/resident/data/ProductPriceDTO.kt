/*
 * Holds one product price record, mapped from JSON by Moshi through the @Json key names, and lets
 * it move between Android components as a Parcelable. writeToParcel and
 * ProductPriceCreator.createFromParcel work as a pair: the creator reads the fields in exactly the
 * order they are written. Any field that is added or reordered must therefore be changed in both
 * places together.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class ProductPriceDTO(
    @Json(name = "Id")
    val id: Long = 0,
    @Json(name = "ProductName")
    val productName: String? = null,
    @Json(name = "IntegrationPartner")
    val integrationPartner: Int = 0,
    @Json(name = "StartDateTime")
    val startDateTime: Date? = null,
    @Json(name = "EndDateTime")
    val endDateTime: Date? = null,
    @Json(name = "Price")
    val price: Double = 0.0,
    @Json(name = "BillingOption")
    val billingOption: String? = null,
    @Json(name = "State")
    val state: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) = dest.run {
        // This sequence is the parcel layout, and readers depend on it. The dates go through
        // Serializable, so a null Date comes back as null.
        writeLong(id)
        writeString(productName)
        writeInt(integrationPartner)
        writeSerializable(startDateTime)
        writeSerializable(endDateTime)
        writeDouble(price)
        writeString(billingOption)
        writeString(state)
    }

    class ProductPriceCreator : Parcelable.Creator<ProductPriceDTO> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            ProductPriceDTO(
                id = readLong(),
                productName = readString(),
                integrationPartner = readInt(),
                startDateTime = readSerializable() as Date?,
                endDateTime = readSerializable() as Date?,
                price = readDouble(),
                billingOption = readString(),
                state = readString()
            )
        }

        override fun newArray(size: Int): Array<ProductPriceDTO?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductPriceDTO> = ProductPriceCreator()
    }
}
