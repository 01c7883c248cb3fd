/*
 * Describes a card BIN range that Moshi maps from PascalCase keys. It is exposed through the
 * CreditCardBinRange interface and can be parcelled. Any missing JSON key falls back to 0 or, for
 * the type string, null.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.display.CreditCardBinRange
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class CreditCardBinRangeDTO(
    @Json(name = "BinLength") override val binLength: Int = 0,
    @Json(name = "CreditCardMaxLength") override val creditCardMaxLength: Int = 0,
    @Json(name = "CreditCardMinLength") override val creditCardMinLength: Int = 0,
    @Json(name = "CreditCardTypeString") override val creditCardTypeString: String? = null,
    @Json(name = "From") override val from: Int = 0,
    @Json(name = "To") override val to: Int = 0
) : Parcelable,
    CreditCardBinRange {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Values are written in declaration order. Five are ints, so a mismatch in order would
        // silently swap numbers instead of failing.
        dest.writeInt(binLength)
        dest.writeInt(creditCardMaxLength)
        dest.writeInt(creditCardMinLength)
        // writeString accepts null, and readString returns it as null.
        dest.writeString(creditCardTypeString)
        dest.writeInt(from)
        dest.writeInt(to)
    }

    class CreditCardBinRangeDTOCreator : Parcelable.Creator<CreditCardBinRangeDTO> {
        /**
         * The arguments are positional and must follow the write order: binLength, maxLength,
         * minLength, type string, from, to.
         */
        override fun createFromParcel(parcel: Parcel): CreditCardBinRangeDTO = CreditCardBinRangeDTO(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<CreditCardBinRangeDTO?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreditCardBinRangeDTO> = CreditCardBinRangeDTOCreator()
    }

}
