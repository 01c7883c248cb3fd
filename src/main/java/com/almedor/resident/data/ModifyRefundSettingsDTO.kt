/*
 * Holds refund settings as a mutable record with JSON key names, read and written through
 * ModifyRefundSettingsDTOJsonAdapter and parcelled by hand. Unlike RefundSettingsDTO, every field
 * but the address is non-null. writeToParcel and CREATOR.createFromParcel must walk the fields in
 * the same order.
 */
package com.almedor.resident.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModifyRefundSettingsDTO(
    @Json(name = "IsACHRefundEnabled")
    var isACHRefundEnabled: Boolean = false,
    @Json(name = "IsACHPaymentMethodSaved")
    var isACHPaymentMethodSaved: Boolean = false,
    @Json(name = "DisplayRefundSetupReminders")
    var displayRefundSetupReminders: Boolean = false,
    @Json(name = "PreferredRefundMethod")
    var preferredRefundMethod: Int = 0,
    @Json(name = "ForwardingAddress")
    var forwardingAddress: AddressDTO? = null,
    @Json(name = "IsForwardingAddressVerified")
    var isForwardingAddressVerified: Boolean = false
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Booleans go in as 0/1 ints. For example, all three leading flags true, method 3, no address
     * and verified false give the ints 1, 1, 1, 3, 0, 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isACHRefundEnabled) 1 else 0)
        dest.writeInt(if (isACHPaymentMethodSaved) 1 else 0)
        dest.writeInt(if (displayRefundSetupReminders) 1 else 0)
        dest.writeInt(preferredRefundMethod)
        // A 0/1 flag tells the reader whether an address follows
        val address = forwardingAddress
        if (address == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            address.writeToParcel(dest, flags)
        }
        dest.writeInt(if (isForwardingAddressVerified) 1 else 0)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's parcel
     * reading looks up.
     */
    companion object CREATOR : Parcelable.Creator<ModifyRefundSettingsDTO> {
        /**
         * Reads each value in write order. The address flag comes first, and the address itself is
         * read only when that flag is not 0.
         */
        override fun createFromParcel(parcel: Parcel): ModifyRefundSettingsDTO {
            return ModifyRefundSettingsDTO(
                isACHRefundEnabled = parcel.readInt() != 0,
                isACHPaymentMethodSaved = parcel.readInt() != 0,
                displayRefundSetupReminders = parcel.readInt() != 0,
                preferredRefundMethod = parcel.readInt(),
                forwardingAddress = if (parcel.readInt() == 0) null else parcelableCreator<AddressDTO>().createFromParcel(parcel),
                isForwardingAddressVerified = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ModifyRefundSettingsDTO?> {
            return arrayOfNulls(size)
        }
    }
}
