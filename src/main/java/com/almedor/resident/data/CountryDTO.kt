/*
 * Describes a country that Moshi maps from the keys Id, Name, AddressFormatId and
 * IsDefaultCountry, and that can be flattened into an Android Parcel and rebuilt from one.
 * writeToParcel and CountryDTOCreator must agree exactly on field order and on the presence-flag
 * scheme. Android finds the creator through the static CREATOR field.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class CountryDTO(
    @Json(name = "Id")
    val id: Long? = 0,
    @Json(name = "Name")
    var name: String? = null,
    @Json(name = "AddressFormatId")
    var addressFormatId: Int? = 0,
    @Json(name = "IsDefaultCountry")
    var isDefaultCountry: Boolean? = false
) : Parcelable {

    override fun describeContents(): Int = 0

    // nullable values are preceded by a 0 (null) or 1 (present) flag
    override fun writeToParcel(dest: Parcel, flags: Int) {
        id?.let { a1 ->
            dest.writeInt(1)
            dest.writeLong(a1)
        }
        // When id is null, only the 0 flag is written and no long follows. The reader checks the
        // flag before deciding whether to read a value.
        id ?: dest.writeInt(0)

        // name has no flag of its own, because writeString and readString carry a null string
        // themselves.
        dest.writeString(name)
        addressFormatId?.let { a1 ->
            dest.writeInt(1)
            dest.writeInt(a1)
        }
        addressFormatId ?: dest.writeInt(0)

        isDefaultCountry?.let { a1 ->
            dest.writeInt(1)
            // The Boolean is stored as the int 1 or 0. The creator reads any nonzero value as
            // true.
            dest.writeInt(a1.let { a2 -> if (a2) 1 else 0 })
        }
        isDefaultCountry ?: dest.writeInt(0)
    }

    class CountryDTOCreator : Parcelable.Creator<CountryDTO> {
        /**
         * The reads must run in the same order as the writes in writeToParcel; any shift would
         * misread every field that follows.
         */
        override fun createFromParcel(parcel: Parcel): CountryDTO = CountryDTO(
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt().let { a2 ->
                a2 != 0
            }
        )

        override fun newArray(size: Int): Array<CountryDTO?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CountryDTO> = CountryDTOCreator()
    }


}
