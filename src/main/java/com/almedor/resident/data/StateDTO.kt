/*
 * Holds a state's name, abbreviation and country id from JSON and passes them between Android
 * components as a Parcelable.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class StateDTO(
  @Json(name = "Name") public val name: String? = null,
  @Json(name = "Abbreviation") public val abbreviation: String? = null,
  @Json(name = "CountryId") public val countryId: Int? = 0
) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int): Unit {
    dest.writeString(name)
    dest.writeString(abbreviation)
    // The nullable country id is written as a presence flag: 0 for null, or 1 followed by the
    // value. createFromParcel reads the flag before the value, so a null comes back as null rather
    // than 0.
    if (countryId == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(countryId!!)
    }
  }

  private class ParcelCreator: Parcelable.Creator<StateDTO> {
    override fun createFromParcel(parcel: Parcel): StateDTO = StateDTO(parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt())

    override fun newArray(size: Int): Array<StateDTO?> = arrayOfNulls(size)
  }
  public companion object {
    @JvmField
    public val CREATOR: Parcelable.Creator<StateDTO> = ParcelCreator()
  }
}
