/*
 * Holds a resident's rent reporting settings, decoded by Moshi from JSON with capitalized keys and
 * passed between Android components as a Parcelable. writeToParcel writes the fifteen properties
 * in constructor order, and CREATOR reads them back in exactly that order. Because a Parcel stores
 * no field names, any added, removed or reordered property must change both methods together.
 * Nullable numbers carry an int flag, booleans become 1 or 0, and the date and the key rely on
 * Parcel's own null handling.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

/**
 * Moshi generates the adapter at compile time, and a key absent from the JSON leaves that property
 * at its default: null or false.
 */
@JsonClass(generateAdapter = true)
data class RentReportingSettingsDTO(
    @param:Json(name = "Amount")
    val amount: Double? = null,
    @param:Json(name = "AutoOptinNextPaymentDate")
    val autoOptinNextPaymentDate: Date? = null,
    @param:Json(name = "IsEnabledByPM")
    val isEnabledByPM: Boolean = false,
    @param:Json(name = "DoesResidentHaveActiveSubscription")
    val doesResidentHaveActiveSubscription: Boolean = false,
    @param:Json(name = "DoesResidentHaveAutoSubscriptionActive")
    val doesResidentHaveAutoSubscriptionActive: Boolean = false,
    @param:Json(name = "IsResidentToBeReminded")
    val isResidentToBeReminded: Boolean = false,
    @param:Json(name = "SubscriptionId")
    val subscriptionId: Long? = null,
    @param:Json(name = "SubscriptionTypeId")
    val subscriptionType: Int? = null,
    @param:Json(name = "IsEligible")
    val isEligible: Boolean = false,
    @param:Json(name = "IsAutoSubscriptionEligible")
    val isAutoSubscriptionEligible: Boolean = false,
    @param:Json(name = "StripePublicKey")
    val stripePublicKey: String? = null,
    @param:Json(name = "SubscriptionStatus")
    val subscriptionStatus: Int? = null,
    @param:Json(name = "AutoSubscriptionStatus")
    val autoSubscriptionStatus: Int? = null,
    @param:Json(name = "ElectronicPaymentMethodId")
    val electronicPaymentMethodId: Long? = null,
    @param:Json(name = "OperatingAccountCCPaymentMethodId")
    val operatingAccountCCPaymentMethodId: Long? = null,
) : Parcelable {

    // Nullable values are written as a presence flag (0/1) followed by the value
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, an amount of 12.5 writes 1 then 12.5, while null writes only 0, so the
        // reader skips readDouble.
        if (amount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(amount)
        }
        // writeSerializable records null by itself, so no flag is written; the reader casts the
        // result back to Date?.
        dest.writeSerializable(autoOptinNextPaymentDate)
        // The reader maps any nonzero int to true, so these four flags read back unchanged.
        dest.writeInt(if (isEnabledByPM) 1 else 0)
        dest.writeInt(if (doesResidentHaveActiveSubscription) 1 else 0)
        dest.writeInt(if (doesResidentHaveAutoSubscriptionActive) 1 else 0)
        dest.writeInt(if (isResidentToBeReminded) 1 else 0)
        if (subscriptionId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(subscriptionId)
        }
        if (subscriptionType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(subscriptionType)
        }
        dest.writeInt(if (isEligible) 1 else 0)
        dest.writeInt(if (isAutoSubscriptionEligible) 1 else 0)
        // writeString accepts null and readString returns it, so this field needs no separate
        // presence flag.
        dest.writeString(stripePublicKey)
        if (subscriptionStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(subscriptionStatus)
        }
        if (autoSubscriptionStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(autoSubscriptionStatus)
        }
        if (electronicPaymentMethodId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(electronicPaymentMethodId)
        }
        if (operatingAccountCCPaymentMethodId == null) {
            dest.writeInt(0)
            // This is the last property, so returning early ends the method exactly as an else
            // branch would.
            return
        }
        dest.writeInt(1)
        dest.writeLong(operatingAccountCCPaymentMethodId)
    }

    // Zero says the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, where Android's Parcel machinery expects to
         * find it.
         */
        @JvmField
        val CREATOR : Parcelable.Creator<RentReportingSettingsDTO> =
            object : Parcelable.Creator<RentReportingSettingsDTO> {
                override fun createFromParcel(parcel: Parcel): RentReportingSettingsDTO {
                    // Arguments are positional and each read consumes the next value, so the read
                    // order must match both writeToParcel and the parameter list; one slip shifts
                    // every later value, for instance reading a presence flag as a boolean.
                    return RentReportingSettingsDTO(
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readSerializable() as Date?,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        if (parcel.readInt() == 0) null else parcel.readLong())
                }

                // The platform uses this to build typed arrays before filling them from the
                // parcel.
                override fun newArray(size: Int): Array<RentReportingSettingsDTO?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
