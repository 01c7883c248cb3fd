/*
 * Holds one payment line (description, amount and target account), bound to the JSON keys
 * "Description", "Amount" and "TargetAccount" and passable as a Parcelable. The creator rebuilds
 * it by reading a string, a double and a long in the same order writeToParcel wrote them.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class PaymentLineInfoDTO(
  @Json(name = "Description")
  var description: String? = null,
  @Json(name = "Amount")
  var amount: Double = 0.0,
  @Json(name = "TargetAccount")
  var targetAccount: Long = 0
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(this.description)
    dest.writeDouble(this.amount)
    dest.writeLong(this.targetAccount)
  }

  class PaymentLineInfoDTOCreator : Parcelable.Creator<PaymentLineInfoDTO> {
    override fun createFromParcel(parcel: Parcel): PaymentLineInfoDTO {
      // The argument order carries the read order, so it must match writeToParcel exactly.
      return PaymentLineInfoDTO(
        description = parcel.readString(),
        amount = parcel.readDouble(),
        targetAccount = parcel.readLong()
      )
    }

    override fun newArray(size: Int): Array<PaymentLineInfoDTO?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PaymentLineInfoDTO> = PaymentLineInfoDTOCreator()
  }
}
