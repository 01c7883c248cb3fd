/*
 * Holds per-site feature flags, payment fee settings, contact and messaging details and links.
 * They are decoded from a JSON object with PascalCase keys and passed between Android components
 * as a Parcelable. Moshi fills the constructor, and any absent key falls back to its default of
 * false, 0, 0.0 or null. writeToParcel flattens every field into the parcel in one fixed sequence,
 * and createFromParcel reads that same sequence back, so the two methods have to change together.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated Moshi adapter maps each annotated JSON key to its property, and the Kotlin names
 * differ in places: BlockPartialPayments becomes shouldBlockPartialPayments, and IsCCEnabled
 * becomes canMakeCreditCardPayments.
 */
@JsonClass(generateAdapter = true)
data class SiteSettingsDTO(
    @Json(name = "CanViewRequests") val canViewRequests: Boolean = false,
    @Json(name = "CanViewPayments") val canViewPayments: Boolean = false,
    @Json(name = "CanViewAnnouncements") val canViewAnnouncements: Boolean = false,
    @Json(name = "BlockPartialPayments") val shouldBlockPartialPayments: Boolean = false,
    @Json(name = "ContactInfoCardEnabled") val isContactInfoCardEnabled: Boolean = false,
    @Json(name = "ContactInfoCardCompanyName") val contactInfoCardCompanyName: String? = null,
    @Json(name = "ContactInfoCardPhone") val contactInfoCardPhone: String? = null,
    @Json(name = "ContactInfoCardEmail") val contactInfoCardEmail: String? = null,
    @Json(name = "IsCCServiceFeePaidByResident") val isCCServiceFeePaidByResident: Boolean = false,
    @Json(name = "CCServiceFeePercentage") val ccServiceFeePercentage: Double = 0.0,
    @Json(name = "CCConvenienceFee") val ccConvenienceFee: Double = 0.0,
    @Json(name = "BankConvenienceFee") val bankConvenienceFee: Double = 0.0,
    @Json(name = "MerchantApiLoginId") val merchantApiLoginId: String? = null,
    @Json(name = "IsCCEnabled") val canMakeCreditCardPayments: Boolean = false,
    @Json(name = "IsEFTEnabled") val canMakeBankPayments: Boolean = false,
    @Json(name = "IsOptedInToSms") val isOptedInToSms: Boolean = false,
    @Json(name = "IsTextingDisabled") val isTextingDisabled: Boolean = false,
    @Json(name = "OutboundSmsNumber") val outboundSmsNumber: String? = null,
    @Json(name = "HasAcceptedTerms") val hasAcceptedTerms: Boolean = false,
    @Json(name = "HasGivenDataUseConsent") val hasGivenDataUseConsent: Boolean? = null,
    @Json(name = "RequiresDataUseConsent") val requiresDataUseConsent: Boolean = false,
    @Json(name = "RegionalSettings") val regionalSettings: RegionalSettingsDTO? = null,
    @Json(name = "CanViewDocuments") val canViewDocuments: Boolean = false,
    @Json(name = "CanViewRentersInsurance") val canViewRentersInsurance: Boolean = false,
    @Json(name = "EmergencyContactInfoText") val emergencyContactInfoText: String? = null,
    @Json(name = "CanViewEmergencyContactInfo") val canViewEmergencyContactInfo: Boolean = false,
    @Json(name = "CanViewRequestSchedulingSection") val canViewRequestSchedulingSection: Boolean = false,
    @Json(name = "CanViewViolations") val canViewViolations: Boolean = false,
    @Json(name = "CanResolveViolations") val canResolveViolations: Boolean = false,
    @Json(name = "ShowCommunicationPreference") val showCommunicationPreference: Boolean = false,
    @Json(name = "FullSiteUrl") val fullSiteUrl: String? = null,
    @Json(name = "RentersInsuranceUrl") val rentersInsuranceUrl: String? = null,
    @Json(name = "CanViewResidentServices") val canViewResidentServices: Boolean = false,
    @Json(name = "MaintenanceOverrideUrl") val maintenanceOverrideUrl: String? = null,
    @Json(name = "TimeZoneOffset") val timeZoneOffset: Int = 0
) : Parcelable {

    // Writes fields strictly in constructor order. Each non-null Boolean becomes an Int of 1 or 0.
    // Strings go through writeString, which also accepts null, so nullable strings need no
    // separate presence flag.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (canViewRequests) 1 else 0)
        parcel.writeInt(if (canViewPayments) 1 else 0)
        parcel.writeInt(if (canViewAnnouncements) 1 else 0)
        parcel.writeInt(if (shouldBlockPartialPayments) 1 else 0)
        parcel.writeInt(if (isContactInfoCardEnabled) 1 else 0)
        parcel.writeString(contactInfoCardCompanyName)
        parcel.writeString(contactInfoCardPhone)
        parcel.writeString(contactInfoCardEmail)
        parcel.writeInt(if (isCCServiceFeePaidByResident) 1 else 0)
        // Fee values are written as raw doubles with no rounding or scaling, and are read back
        // with readDouble at the same position.
        parcel.writeDouble(ccServiceFeePercentage)
        parcel.writeDouble(ccConvenienceFee)
        parcel.writeDouble(bankConvenienceFee)
        parcel.writeString(merchantApiLoginId)
        parcel.writeInt(if (canMakeCreditCardPayments) 1 else 0)
        parcel.writeInt(if (canMakeBankPayments) 1 else 0)
        parcel.writeInt(if (isOptedInToSms) 1 else 0)
        parcel.writeInt(if (isTextingDisabled) 1 else 0)
        parcel.writeString(outboundSmsNumber)
        parcel.writeInt(if (hasAcceptedTerms) 1 else 0)
        // The nullable consent flag is stored as a presence marker followed by the value, so it
        // takes one Int when null and two otherwise: null writes 0, false writes 1 then 0, and
        // true writes 1 then 1.
        if (hasGivenDataUseConsent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasGivenDataUseConsent) 1 else 0)
        }
        parcel.writeInt(if (requiresDataUseConsent) 1 else 0)
        // The nested settings use the same presence-marker pattern and then write their own fields
        // inline into this same parcel, not as a separately wrapped parcelable.
        if (regionalSettings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            regionalSettings.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (canViewDocuments) 1 else 0)
        parcel.writeInt(if (canViewRentersInsurance) 1 else 0)
        parcel.writeString(emergencyContactInfoText)
        parcel.writeInt(if (canViewEmergencyContactInfo) 1 else 0)
        parcel.writeInt(if (canViewRequestSchedulingSection) 1 else 0)
        parcel.writeInt(if (canViewViolations) 1 else 0)
        parcel.writeInt(if (canResolveViolations) 1 else 0)
        parcel.writeInt(if (showCommunicationPreference) 1 else 0)
        parcel.writeString(fullSiteUrl)
        parcel.writeString(rentersInsuranceUrl)
        parcel.writeInt(if (canViewResidentServices) 1 else 0)
        parcel.writeString(maintenanceOverrideUrl)
        // The time zone offset is the last value written. A new field has to be written and read
        // at the same position in both this method and createFromParcel, or every value after it
        // shifts.
        parcel.writeInt(timeZoneOffset)
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int = 0

    // Named CREATOR so that the companion compiles to the static CREATOR field that Android looks
    // up when unparcelling this class.
    companion object CREATOR : Parcelable.Creator<SiteSettingsDTO> {
        /**
         * Kotlin evaluates named arguments in the order they appear here, which makes each
         * sequential read line up with the matching write; reordering these arguments would shift
         * every later value. For example, a null consent flag leaves a single 0, which readInt()
         * == 0 turns into null, while the pair 1,1 reads as true.
         */
        override fun createFromParcel(parcel: Parcel): SiteSettingsDTO = SiteSettingsDTO(
            canViewRequests = parcel.readInt() != 0,
            canViewPayments = parcel.readInt() != 0,
            canViewAnnouncements = parcel.readInt() != 0,
            shouldBlockPartialPayments = parcel.readInt() != 0,
            isContactInfoCardEnabled = parcel.readInt() != 0,
            contactInfoCardCompanyName = parcel.readString(),
            contactInfoCardPhone = parcel.readString(),
            contactInfoCardEmail = parcel.readString(),
            isCCServiceFeePaidByResident = parcel.readInt() != 0,
            ccServiceFeePercentage = parcel.readDouble(),
            ccConvenienceFee = parcel.readDouble(),
            bankConvenienceFee = parcel.readDouble(),
            merchantApiLoginId = parcel.readString(),
            canMakeCreditCardPayments = parcel.readInt() != 0,
            canMakeBankPayments = parcel.readInt() != 0,
            isOptedInToSms = parcel.readInt() != 0,
            isTextingDisabled = parcel.readInt() != 0,
            outboundSmsNumber = parcel.readString(),
            hasAcceptedTerms = parcel.readInt() != 0,
            hasGivenDataUseConsent = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            requiresDataUseConsent = parcel.readInt() != 0,
            regionalSettings = if (parcel.readInt() != 0) {
                // Reads the nested settings with that type's own creator, which has to consume
                // exactly the values its writeToParcel produced, or every field after this one is
                // read from the wrong offset.
                RegionalSettingsDTO.CREATOR.createFromParcel(parcel)
            } else null,
            canViewDocuments = parcel.readInt() != 0,
            canViewRentersInsurance = parcel.readInt() != 0,
            emergencyContactInfoText = parcel.readString(),
            canViewEmergencyContactInfo = parcel.readInt() != 0,
            canViewRequestSchedulingSection = parcel.readInt() != 0,
            canViewViolations = parcel.readInt() != 0,
            canResolveViolations = parcel.readInt() != 0,
            showCommunicationPreference = parcel.readInt() != 0,
            fullSiteUrl = parcel.readString(),
            rentersInsuranceUrl = parcel.readString(),
            canViewResidentServices = parcel.readInt() != 0,
            maintenanceOverrideUrl = parcel.readString(),
            timeZoneOffset = parcel.readInt()
        )

        /**
         * Supplies a typed array of null slots for the platform when it unparcels arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<SiteSettingsDTO?> = arrayOfNulls(size)
    }
}
