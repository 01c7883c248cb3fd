/*
 * Holds the setup intent id read from JSON under SetupIntentId and passes it between Android
 * components as a Parcelable; clientSecret returns that same id.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SetupIntentDTO(
  @Json(name = "SetupIntentId") public val setupIntentId: String? = null
) : Parcelable {
  /** The id is the client secret the payment sheet confirms the setup with. */
  public val clientSecret: String? get() = setupIntentId

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int): Unit {
    // createFromParcel reads back only this one string, so any added field must be written and
    // read in the same order.
    dest.writeString(setupIntentId)
  }

  private class ParcelCreator: Parcelable.Creator<SetupIntentDTO> {
    override fun createFromParcel(parcel: Parcel): SetupIntentDTO = SetupIntentDTO(parcel.readString())

    override fun newArray(size: Int): Array<SetupIntentDTO?> = arrayOfNulls(size)
  }
  public companion object {
    @JvmField
    public val CREATOR: Parcelable.Creator<SetupIntentDTO> = ParcelCreator()
  }
}
