/*
 * Carries one rent-reporting subscription record, which Moshi maps from JSON using the PascalCase
 * key in each @Json annotation and Android passes between components as a Parcelable.
 * writeToParcel writes every field in declaration order, and CREATOR.createFromParcel reads them
 * back in exactly that order, so the two lists must always change together. Nullable nested
 * objects and nullable primitives are preceded by an int presence flag. Dates, strings and
 * non-null numbers are written directly.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

/**
 * The generated adapter uses each constructor default when a key is absent. A missing Id or status
 * id becomes 0, and a missing object, string or date becomes null.
 */
@JsonClass(generateAdapter = true)
data class RentReportingSubscriptionDTO(
    @Json(name = "Id") val id: Long = 0,
    @Json(name = "UserLeaseId") val userLeaseId: Long = 0,
    @Json(name = "AccountId") val accountId: Long = 0,
    @Json(name = "StartDate") val startDate: Date? = null,
    @Json(name = "EndDate") val endDate: Date? = null,
    @Json(name = "NextPaymentDate") val nextPaymentDate: Date? = null,
    @Json(name = "SubscriptionStatusId") val subscriptionStatusId: Int = 0,
    @Json(name = "SubscriptionStatus") val subscriptionStatus: String? = null,
    @Json(name = "StripeSubscriptionId") val stripeSubscriptionId: String? = null,
    @Json(name = "ReferenceId") val referenceId: String? = null,
    @Json(name = "RentReportingPackage") val rentReportingPackage: RentReportingPackageDTO? = null,
    @Json(name = "CardLast4") val cardLast4: String? = null,
    @Json(name = "AccountLast4") val accountLast4: String? = null,
    @Json(name = "LastSuccessfulPaymentDate") val lastSuccessfulPaymentDate: Date? = null,
    @Json(name = "CreatedDateTime") val createdDateTime: Date? = null,
    @Json(name = "SubscriptionTypeId") val subscriptionTypeId: Int = 0,
    @Json(name = "TrialEndDate") val trialEndDate: Date? = null,
    @Json(name = "AutoOptinNextPaymentDate") val autoOptinNextPaymentDate: Date? = null,
    @Json(name = "ResidentRemindedDateTime") val residentRemindedDateTime: Date? = null,
    @Json(name = "PricingPackageId") val pricingPackageId: Int = 0,
    @Json(name = "Email") val email: String? = null,
    @Json(name = "Phone") val phone: String? = null,
    @Json(name = "ElectronicPaymentMethodId") val electronicPaymentMethodId: Long? = null
) : Parcelable {
    // Returns 0 because no field carries a file descriptor.
    override fun describeContents(): Int = 0

    // Each write here is matched by a read in createFromParcel. Adding, removing or reordering a
    // write without the matching read shifts every later field, so the parcel is misread.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(userLeaseId)
        dest.writeLong(accountId)
        // writeSerializable also encodes null, so an absent date round-trips as null without a
        // presence flag.
        dest.writeSerializable(startDate)
        dest.writeSerializable(endDate)
        dest.writeSerializable(nextPaymentDate)
        dest.writeInt(subscriptionStatusId)
        // writeString encodes null as well, so nullable strings need no flag either.
        dest.writeString(subscriptionStatus)
        dest.writeString(stripeSubscriptionId)
        dest.writeString(referenceId)
        // Writes 1 before a present package and 0 when it is absent. The nested writeToParcel then
        // appends the package's own fields inline, in the middle of this object's fields.
        dest.writeInt(if (rentReportingPackage == null) 0 else 1)
        rentReportingPackage?.writeToParcel(dest, flags)
        dest.writeString(cardLast4)
        dest.writeString(accountLast4)
        dest.writeSerializable(lastSuccessfulPaymentDate)
        dest.writeSerializable(createdDateTime)
        dest.writeInt(subscriptionTypeId)
        dest.writeSerializable(trialEndDate)
        dest.writeSerializable(autoOptinNextPaymentDate)
        dest.writeSerializable(residentRemindedDateTime)
        dest.writeInt(pricingPackageId)
        dest.writeString(email)
        dest.writeString(phone)
        // writeLong cannot encode null, so this nullable id gets the same flag. For example, null
        // writes only 0, while 42 writes 1 and then 42.
        dest.writeInt(if (electronicPaymentMethodId == null) 0 else 1)
        electronicPaymentMethodId?.let { dest.writeLong(it) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RentReportingSubscriptionDTO> {
            override fun createFromParcel(parcel: Parcel): RentReportingSubscriptionDTO {
                val id = parcel.readLong()
                val userLeaseId = parcel.readLong()
                val accountId = parcel.readLong()
                // The cast turns a null written by writeSerializable back into null. If the parcel
                // is misaligned and some other object is read here, the cast throws
                // ClassCastException.
                val startDate = parcel.readSerializable() as Date?
                val endDate = parcel.readSerializable() as Date?
                val nextPaymentDate = parcel.readSerializable() as Date?
                val subscriptionStatusId = parcel.readInt()
                val subscriptionStatus = parcel.readString()
                val stripeSubscriptionId = parcel.readString()
                val referenceId = parcel.readString()
                // Any non-zero value counts as present, which matches the 1 written by
                // writeToParcel. RentReportingPackageDTO.CREATOR is only invoked when the flag is
                // set, so it consumes exactly the bytes the nested write produced.
                val hasRentReportingPackage = parcel.readInt() != 0
                val rentReportingPackage =
                    if (hasRentReportingPackage) RentReportingPackageDTO.CREATOR.createFromParcel(parcel) else null
                val cardLast4 = parcel.readString()
                val accountLast4 = parcel.readString()
                val lastSuccessfulPaymentDate = parcel.readSerializable() as Date?
                val createdDateTime = parcel.readSerializable() as Date?
                val subscriptionTypeId = parcel.readInt()
                val trialEndDate = parcel.readSerializable() as Date?
                val autoOptinNextPaymentDate = parcel.readSerializable() as Date?
                val residentRemindedDateTime = parcel.readSerializable() as Date?
                val pricingPackageId = parcel.readInt()
                val email = parcel.readString()
                val phone = parcel.readString()
                val hasElectronicPaymentMethodId = parcel.readInt() != 0
                val electronicPaymentMethodId =
                    if (hasElectronicPaymentMethodId) parcel.readLong() else null

                // Named arguments make this call independent of parameter order, but the reads
                // above must still follow the write order.
                return RentReportingSubscriptionDTO(
                    id = id,
                    userLeaseId = userLeaseId,
                    accountId = accountId,
                    startDate = startDate,
                    endDate = endDate,
                    nextPaymentDate = nextPaymentDate,
                    subscriptionStatusId = subscriptionStatusId,
                    subscriptionStatus = subscriptionStatus,
                    stripeSubscriptionId = stripeSubscriptionId,
                    referenceId = referenceId,
                    rentReportingPackage = rentReportingPackage,
                    cardLast4 = cardLast4,
                    accountLast4 = accountLast4,
                    lastSuccessfulPaymentDate = lastSuccessfulPaymentDate,
                    createdDateTime = createdDateTime,
                    subscriptionTypeId = subscriptionTypeId,
                    trialEndDate = trialEndDate,
                    autoOptinNextPaymentDate = autoOptinNextPaymentDate,
                    residentRemindedDateTime = residentRemindedDateTime,
                    pricingPackageId = pricingPackageId,
                    email = email,
                    phone = phone,
                    electronicPaymentMethodId = electronicPaymentMethodId
                )
            }

            // Returns an array of nulls of the requested size, for the framework to fill when it
            // unparcels arrays.
            override fun newArray(size: Int): Array<RentReportingSubscriptionDTO?> =
                arrayOfNulls(size)
        }
    }
}
