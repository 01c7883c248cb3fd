/*
 * Holds per-site settings read from JSON and passes them between Android components as a
 * Parcelable, writing the four fields in declaration order.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SiteSettingsV2DTO(
  @Json(name = "CanResolveViolations") public val canResolveViolations: Boolean = false,
  @Json(name = "RentersInsuranceUrl") public val rentersInsuranceUrl: String? = null,
  @Json(name = "TimeZoneOffset") public val timeZoneOffset: Int = 0,
  @Json(name = "FullSiteUrl") public val fullSiteUrl: String? = null
) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int): Unit {
    // The flag is stored as the int 1 or 0, and createFromParcel treats any nonzero int as true;
    // reads must follow this exact order of int, string, int, string.
    dest.writeInt(if (canResolveViolations) 1 else 0)
    dest.writeString(rentersInsuranceUrl)
    dest.writeInt(timeZoneOffset)
    dest.writeString(fullSiteUrl)
  }

  private class ParcelCreator: Parcelable.Creator<SiteSettingsV2DTO> {
    override fun createFromParcel(parcel: Parcel): SiteSettingsV2DTO = SiteSettingsV2DTO(parcel.readInt() != 0, parcel.readString(), parcel.readInt(), parcel.readString())

    override fun newArray(size: Int): Array<SiteSettingsV2DTO?> = arrayOfNulls(size)
  }
  public companion object {
    @JvmField
    public val CREATOR: Parcelable.Creator<SiteSettingsV2DTO> = ParcelCreator()
  }
}
