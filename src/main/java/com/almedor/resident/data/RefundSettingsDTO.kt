/*
 * Refund settings as a mutable record whose preferred method and address-verified flag may be
 * null, so a JSON null survives into the object. Parcelling is hand-written, with a 0/1 presence
 * int before each nullable value. The nested RefundSettingsCreator, exposed as the static CREATOR,
 * reads the values back in the same order.
 */
package com.almedor.resident.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefundSettingsDTO(
    @Json(name = "IsACHRefundEnabled")
    var isACHRefundEnabled: Boolean = false,
    @Json(name = "IsACHPaymentMethodSaved")
    var isACHPaymentMethodSaved: Boolean = false,
    @Json(name = "DisplayRefundSetupReminders")
    var displayRefundSetupReminders: Boolean = false,
    @Json(name = "PreferredRefundMethod")
    var preferredRefundMethodNullable: Int? = 0,
    @Json(name = "ForwardingAddress")
    var forwardingAddress: AddressDTO? = null,
    @Json(name = "IsForwardingAddressVerified")
    var isForwardingAddressVerified: Boolean? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * For example, enabled, not saved, reminders on, method null, no address and verified false
     * write 1, 0, 1, 0, 0, 1, 0. A present nullable value takes two slots and an absent one takes
     * one.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(if (isACHRefundEnabled) 1 else 0)
            writeInt(if (isACHPaymentMethodSaved) 1 else 0)
            writeInt(if (displayRefundSetupReminders) 1 else 0)

            val preferredRefundMethod = preferredRefundMethodNullable
            // A single 0 stands for null, and a present method is written as 1 followed by the
            // value. This keeps a method of 0 apart from a missing one.
            if (preferredRefundMethod == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(preferredRefundMethod)
            }

            val address = forwardingAddress
            if (address == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The address is written inline and read back through parcelableCreator<AddressDTO>(), so its
                // own write and read order must match too.
                address.writeToParcel(this, flags)
            }

            val addressVerified = isForwardingAddressVerified
            if (addressVerified == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (addressVerified) 1 else 0)
            }
        }
    }

    class RefundSettingsCreator : Parcelable.Creator<RefundSettingsDTO> {
        /**
         * Each presence flag decides whether the next int is a value. A read order off by one slot
         * shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel): RefundSettingsDTO {
            parcel.run {
                return RefundSettingsDTO(
                    isACHRefundEnabled = readInt() != 0,
                    isACHPaymentMethodSaved = readInt() != 0,
                    displayRefundSetupReminders = readInt() != 0,
                    preferredRefundMethodNullable = if (readInt() == 0) null else readInt(),
                    forwardingAddress = if (readInt() == 0) null else parcelableCreator<AddressDTO>().createFromParcel(this),
                    isForwardingAddressVerified = if (readInt() !=0) readInt() != 0 else null
                )
            }
        }

        override fun newArray(size: Int): Array<RefundSettingsDTO?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RefundSettingsDTO> = RefundSettingsCreator()
    }
}
