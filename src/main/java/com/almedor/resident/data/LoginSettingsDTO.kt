/*
 * Holds the settings returned at login, decoded from JSON through a Moshi-generated adapter that
 * maps each capitalized JSON key to a property, and lets the object cross Android component
 * boundaries as a Parcelable. writeToParcel and CREATOR.createFromParcel share one positional
 * layout with no field tags, so the two must list fields in the same order. Nullable booleans and
 * nested objects each carry a leading 0/1 presence int. Nullable strings go through writeString
 * and readString, which carry null on their own.
 */
package com.almedor.resident.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generated adapters, a key missing from the JSON leaves the constructor default in place, so
 * absent permissions decode as false and absent objects as null.
 */
@JsonClass(generateAdapter = true)
data class LoginSettingsDTO(
    @param:Json(name = "CanViewRequests") val canViewRequests: Boolean = false,
    @param:Json(name = "CanViewPayments") val canViewPayments: Boolean = false,
    @param:Json(name = "CanViewCommunityCalendar") val canViewCommunityCalendar: Boolean = false,
    @param:Json(name = "CanViewAnnouncements") val canViewAnnouncements: Boolean = false,
    @param:Json(name = "ContactInfoCardEnabled") val isContactInfoCardEnabled: Boolean = false,
    @param:Json(name = "ContactInfoCardCompanyName") val contactInfoCardCompanyName: String? = null,
    @param:Json(name = "ContactInfoCardPhone") val contactInfoCardPhone: String? = null,
    @param:Json(name = "ContactInfoCardEmail") val contactInfoCardEmail: String? = null,
    @param:Json(name = "HasAcceptedTerms") val hasAcceptedTerms: Boolean = false,
    @param:Json(name = "HasGivenDataUseConsent") val hasGivenDataUseConsent: Boolean? = null,
    @param:Json(name = "RequiresDataUseConsent") val requiresDataUseConsent: Boolean = false,
    @param:Json(name = "RegionalSettings") val regionalSettings: RegionalSettingsDTO? = null,
    @param:Json(name = "CanViewDocuments") val canViewDocuments: Boolean = false,
    @param:Json(name = "CanViewRentersInsurance") val canViewRentersInsurance: Boolean = false,
    @param:Json(name = "CanViewViolations") val canViewViolations: Boolean = false,
    @param:Json(name = "CanViewResidentServices") val canViewResidentServices: Boolean = false,
    @param:Json(name = "CompanyAddress") val companyAddress: AddressDTO? = null,
    @param:Json(name = "AccountBranding") val accountBranding: AccountBrandingDTO? = null,
    @param:Json(name = "CurrentUser") val currentUser: UserDTO? = null
) : Parcelable {
    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int = 0

    // Booleans become ints, 1 for true and 0 for false. Adding, removing or moving a line here
    // needs the same change in createFromParcel, or every later read picks up the wrong value.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (canViewRequests) 1 else 0)
        dest.writeInt(if (canViewPayments) 1 else 0)
        dest.writeInt(if (canViewCommunityCalendar) 1 else 0)
        dest.writeInt(if (canViewAnnouncements) 1 else 0)
        dest.writeInt(if (isContactInfoCardEnabled) 1 else 0)
        dest.writeString(contactInfoCardCompanyName)
        dest.writeString(contactInfoCardPhone)
        dest.writeString(contactInfoCardEmail)
        dest.writeInt(if (hasAcceptedTerms) 1 else 0)
        // The nullable boolean takes one int when null and two ints otherwise: null writes [0],
        // false writes [1, 0] and true writes [1, 1], so the reader can tell unknown consent from
        // refused consent.
        if (hasGivenDataUseConsent == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (hasGivenDataUseConsent) 1 else 0)
        }
        dest.writeInt(if (requiresDataUseConsent) 1 else 0)
        // The nested object is written inline right after its flag by its own writeToParcel. The
        // reader must consume exactly what that method wrote before reading canViewDocuments.
        if (regionalSettings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            regionalSettings.writeToParcel(dest, flags)
        }
        dest.writeInt(if (canViewDocuments) 1 else 0)
        dest.writeInt(if (canViewRentersInsurance) 1 else 0)
        dest.writeInt(if (canViewViolations) 1 else 0)
        dest.writeInt(if (canViewResidentServices) 1 else 0)
        if (companyAddress == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            companyAddress.writeToParcel(dest, flags)
        }
        if (accountBranding == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            accountBranding.writeToParcel(dest, flags)
        }
        if (currentUser == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            currentUser.writeToParcel(dest, flags)
        }
    }

    // Android finds the creator through a static field named CREATOR, which is why the companion
    // carries that name.
    companion object CREATOR : Parcelable.Creator<LoginSettingsDTO> {
        override fun createFromParcel(parcel: Parcel): LoginSettingsDTO {
            // Kotlin evaluates named arguments in the order they appear at the call site, so the
            // reads run top to bottom and mirror the writer. Each nullable field reads its flag
            // first and reads the value only when the flag is nonzero. AddressDTO and
            // AccountBrandingDTO get their creators through parcelableCreator, while
            // RegionalSettingsDTO and UserDTO use their CREATOR fields directly.
            return LoginSettingsDTO(
                    canViewRequests = parcel.readInt() != 0,
                    canViewPayments = parcel.readInt() != 0,
                    canViewCommunityCalendar = parcel.readInt() != 0,
                    canViewAnnouncements = parcel.readInt() != 0,
                    isContactInfoCardEnabled = parcel.readInt() != 0,
                    contactInfoCardCompanyName = parcel.readString(),
                    contactInfoCardPhone = parcel.readString(),
                    contactInfoCardEmail = parcel.readString(),
                    hasAcceptedTerms = parcel.readInt() != 0,
                    hasGivenDataUseConsent = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    requiresDataUseConsent = parcel.readInt() != 0,
                    regionalSettings = if (parcel.readInt() == 0) null else RegionalSettingsDTO.CREATOR.createFromParcel(parcel),
                    canViewDocuments = parcel.readInt() != 0,
                    canViewRentersInsurance = parcel.readInt() != 0,
                    canViewViolations = parcel.readInt() != 0,
                    canViewResidentServices = parcel.readInt() != 0,
                    companyAddress = if (parcel.readInt() == 0) null else parcelableCreator<AddressDTO>().createFromParcel(parcel),
                    accountBranding = if (parcel.readInt() == 0) null else parcelableCreator<AccountBrandingDTO>().createFromParcel(parcel),
                    currentUser = if (parcel.readInt() == 0) null else UserDTO.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<LoginSettingsDTO?> = arrayOfNulls(size)
    }
}
