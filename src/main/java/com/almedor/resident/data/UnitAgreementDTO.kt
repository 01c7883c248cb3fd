/*
 * Holds one lease record, with fields mapped from JSON keys by Moshi, and carries it across
 * Android Parcel boundaries. writeToParcel and ParcelCreator.createFromParcel must keep the same
 * field order and encoding. Longs and ints go in directly and dates go in as Serializable. The
 * nested address and account details each sit behind a 0/1 presence int, and the eviction flag is
 * written as an int. CREATOR exposes the creator under the static field name that Android's
 * Parcelable lookup expects.
 */
package com.almedor.resident.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Information about a resident's lease
 */
@JsonClass(generateAdapter = true)
data class UnitAgreementDTO(
    @Json(name="Id")                    var id: Long = 0,
    @Json(name="LeaseType")             var leaseTypeId: Int = 0,
    @Json(name="LeaseStartDate")        var startDate: Date? = null,
    @Json(name="LeaseEndDate")          var endDate: Date? = null,
    @Json(name="UnitAddress")           var unitAddress: AddressDTO? = null,
    @Json(name="LeaseAccountDetailsDTO")var details: UnitAgreementAccountDetailsDTO? = null,
    @Json(name="BuildingId")            var buildingId: Long = 0,
    @Json(name="BuildingTypeId")        var buildingTypeId: Int = 0,
    @Json(name="IsEvictionPending")     var isEvictionPending: Boolean = false,
    @Json(name="MoveOutDate")           var moveOutDate: Date? = null
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the read order in createFromParcel, so adding or reordering a field
     * in one without the other shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(leaseTypeId)
        // writeSerializable accepts null, so absent dates round-trip as null without a separate
        // presence flag.
        dest.writeSerializable(startDate)
        dest.writeSerializable(endDate)
        val address = unitAddress
        // A null address writes only 0. Otherwise 1 is followed by the address's own parcel data,
        // which the reader parses only after seeing a nonzero int.
        if (address == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            address.writeToParcel(dest, flags)
        }
        val accountDetails = details
        if (accountDetails == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            accountDetails.writeToParcel(dest, flags)
        }
        dest.writeLong(buildingId)
        dest.writeInt(buildingTypeId)
        // Written as 1 or 0. The reader treats any nonzero int as true.
        dest.writeInt(if (isEvictionPending) { 1 } else { 0 })
        dest.writeSerializable(moveOutDate)
    }

    class ParcelCreator(): Parcelable.Creator<UnitAgreementDTO> {

        override fun createFromParcel(parcel: Parcel): UnitAgreementDTO {
            // Arguments are evaluated in the listed order, which matches the write order. Each
            // presence int is consumed before the nested address or details object is parsed.
            return UnitAgreementDTO(
                id = parcel.readLong(),
                leaseTypeId = parcel.readInt(),
                startDate = parcel.readSerializable() as Date?,
                endDate = parcel.readSerializable() as Date?,
                unitAddress = if (parcel.readInt() == 0) { null } else { parcelableCreator<AddressDTO>().createFromParcel(parcel) },
                details = if (parcel.readInt() == 0) { null } else { UnitAgreementAccountDetailsDTO.CREATOR.createFromParcel(parcel) },
                buildingId = parcel.readLong(),
                buildingTypeId = parcel.readInt(),
                isEvictionPending = parcel.readInt() != 0,
                moveOutDate = parcel.readSerializable() as Date?)
        }

        /**
         * Returns an all-null array of the requested size for the platform to fill when
         * unparcelling arrays.
         */
        override fun newArray(size: Int): Array<UnitAgreementDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<UnitAgreementDTO> = ParcelCreator()
    }
}
