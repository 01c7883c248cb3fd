/*
 * Holds one stored payment method as shown to the user, mapped from JSON by Moshi and carried
 * between Android components through a hand-written Parcelable form. The parcel writes fields
 * without names, so createFromParcel must read them in exactly the order writeToParcel writes
 * them.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentMethodDTO(
  @Json(name = "Id") var paymentMethodId: Int = 0,
  @Json(name = "DisplayName") var displayName: String = "",
  @Json(name = "DisplayNumber") var displayNumber: String = "",
  @Json(name = "PaymentMethodEnumType") var paymentMethodEnumType: Int = 0,
  @Json(name = "PaymentMethodType") var paymentMethodType: String = ""
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.run {
      // Two ints and three strings are written with no presence flags, since every property here
      // is non-null.
      writeInt(paymentMethodId)
      writeString(displayName)
      writeString(displayNumber)
      writeInt(paymentMethodEnumType)
      writeString(paymentMethodType)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PaymentMethodDTO> = object : Parcelable.Creator<PaymentMethodDTO> {
      override fun createFromParcel(parcel: Parcel): PaymentMethodDTO {
        return parcel.run {
          val paymentMethodId = readInt()
          // The !! holds for parcels written by writeToParcel, because the three string properties
          // are non-null and are written as such.
          val displayName = readString()!!
          val displayNumber = readString()!!
          val paymentMethodEnumType = readInt()
          val paymentMethodType = readString()!!

          PaymentMethodDTO(
            paymentMethodId, displayName, displayNumber, paymentMethodEnumType,
            paymentMethodType
          )
        }
      }

      override fun newArray(size: Int): Array<PaymentMethodDTO?> {
        return arrayOfNulls<PaymentMethodDTO>(size)
      }
    }
  }
}
