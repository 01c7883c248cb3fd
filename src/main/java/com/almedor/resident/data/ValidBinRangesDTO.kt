/*
 * Wraps a list of CreditCardBinRangeDTO entries so it can be read from JSON and passed through an
 * Android Parcel. The parcel form is the element count followed by each entry's own parcel data.
 * ParcelCreator reads it back in the same order through CreditCardBinRangeDTO.CREATOR.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList

@JsonClass(generateAdapter = true)
data class ValidBinRangesDTO(
    @Json(name = "ValidBinRanges")  val validBinRanges: MutableList<CreditCardBinRangeDTO> = ArrayList()
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        validBinRanges.let {
            // The count goes first so the reader knows how many entries to rebuild. An empty list
            // writes only 0.
            dest.writeInt(it.size)
            it.forEach { range ->
                run {
                    range.writeToParcel(dest, flags)
                }
            }
        }
    }

    class ParcelCreator(): Parcelable.Creator<ValidBinRangesDTO> {

        override fun createFromParcel(parcel: Parcel): ValidBinRangesDTO {
            // Pre-sizes the list, then reads exactly count entries. A count that disagrees with
            // what was written misaligns every later read.
            val count = parcel.readInt()
            val list: MutableList<CreditCardBinRangeDTO> = ArrayList(count)
            repeat(count) {
                run {
                    list.add(CreditCardBinRangeDTO.CREATOR.createFromParcel(parcel))
                }
            }
            return ValidBinRangesDTO(list)
        }

        override fun newArray(size: Int): Array<ValidBinRangesDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValidBinRangesDTO> = ParcelCreator()
    }
}
