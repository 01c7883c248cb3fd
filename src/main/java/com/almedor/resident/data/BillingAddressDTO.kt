/*
 * Holds a billing address together with the holder's name and birth date. Moshi maps it to JSON
 * using the keys given in each @Json annotation, and it is carried between components as a
 * Parcelable. The birth date carries the project's LocalDate qualifier, so its JSON form depends
 * on the adapter registered for that qualifier. The string fields default to empty, dateOfBirth to
 * null and countryId to 0.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.almedor.resident.data.helper.LocalDate
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class BillingAddressDTO(
    @Json(name = "FirstName")   val firstName: String? = "",
    @Json(name = "LastName")    val lastName: String?  = "",
    @Json(name = "DateOfBirth") @LocalDate val dateOfBirth: Date? = null,
    @Json(name = "AddressLine1") var line1: String? = "",
    @Json(name = "AddressLine2") var line2: String? = "",
    @Json(name = "City")        var city: String? = "",
    @Json(name = "State")       var state: String? = "",
    @Json(name = "PostalCode")  var postalCode: String? = "",
    @Json(name = "CountryId")   var countryId: Long = 0L
) : Parcelable {
    override fun describeContents() = 0
    /**
     * Fields are written in constructor order, and createFromParcel reads them positionally in the
     * same order. Reordering or adding a field on only one side shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(firstName)
        dest.writeString(lastName)
        // Date is Serializable, so the nullable birth date goes through writeSerializable and is
        // cast back to Date? when read.
        dest.writeSerializable(dateOfBirth)
        dest.writeString(line1)
        dest.writeString(line2)
        dest.writeString(city)
        dest.writeString(state)
        dest.writeString(postalCode)
        dest.writeLong(countryId)
    }
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<BillingAddressDTO> {
            override fun createFromParcel(source: Parcel) = BillingAddressDTO(
                source.readString(),        // firstName
                source.readString(),        // lastName
                source.readSerializable() as Date?,
                source.readString(),        // line1
                source.readString(),        // line2
                source.readString(),        // city
                source.readString(),        // state
                source.readString(),        // postalCode
                source.readLong()           // countryId
            )
            override fun newArray(size: Int) = arrayOfNulls<BillingAddressDTO>(size)
        }
    }
}
