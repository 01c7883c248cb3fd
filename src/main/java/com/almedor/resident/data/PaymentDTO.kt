/*
 * Holds one payment request, with a JSON name for each field and a hand-written Parcelable form so
 * it can pass between Android components. writeToParcel and CREATOR must keep the same field order
 * and types, because the parcel carries no names. A field added on one side only would shift every
 * later read.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.lease.RecurrenceFrequency

@JsonClass(generateAdapter = true)
data class PaymentDTO(
  @Json(name = "Id") val paymentId: Long = 0,
  @Json(name = "Amount") val amount: Double = 0.0,
  @Json(name = "PaymentMethodType") val paymentMethodType: Int = 0,
  @Json(name = "PaymentMethodId") val paymentMethodId: Long? = 0,
  @Json(name = "Frequency") val frequency: Int = RecurrenceFrequency.ONE_TIME.code,
  @Json(name = "AccountType") val accountType: String? = null,
  @Json(name = "RoutingNumber") val routingNumber: String? = null,
  @Json(name = "AccountNumber") val accountNumber: String? = null
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.run {
      writeLong(paymentId)
      writeDouble(amount)
      writeInt(paymentMethodType)
      // A leading flag marks whether the optional id follows
      if (paymentMethodId == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeLong(paymentMethodId)
      }
      writeInt(frequency)
      // writeString accepts null, so the three optional strings need no presence flag of their
      // own.
      writeString(accountType)
      writeString(routingNumber)
      writeString(accountNumber)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PaymentDTO> = object : Parcelable.Creator<PaymentDTO> {
      override fun createFromParcel(parcel: Parcel): PaymentDTO {
        return parcel.run {
          val paymentId = readLong()
          val amount = readDouble()
          val paymentMethodType = readInt()
          // Mirrors the flag written for paymentMethodId: 0 gives null, and anything else means a
          // long follows; for example, id 7 is stored as int 1 and then long 7.
          val paymentMethodId= if (readInt() == 0) null else readLong()
          val frequency = readInt()
          val accountType = readString()
          val routingNumber = readString()
          val accountNumber = readString()

          PaymentDTO(
            paymentId, amount, paymentMethodType, paymentMethodId, frequency,
            accountType, routingNumber, accountNumber
          )
        }
      }

      override fun newArray(size: Int): Array<PaymentDTO?> {
        return arrayOfNulls(size)
      }
    }
  }
}
