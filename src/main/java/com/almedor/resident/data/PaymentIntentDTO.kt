/*
 * Defines a payment intent record that Moshi annotations bind to capitalised JSON keys such as
 * "Id" and "ClientSecret", and that Android components can pass around as a Parcelable.
 * writeToParcel and PaymentIntentDTOCreator must handle the same fields in the same order, because
 * a Parcel carries no field names.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class PaymentIntentDTO(
  @Json(name = "Id")
  var id: Long = 0,
  @Json(name = "Amount")
  var amount: Double = 0.0,
  @Json(name = "FeeAmount")
  var feeAmount: Double = 0.0,
  @Json(name = "ClientSecret")
  var clientSecret: String? = null,
  @Json(name = "PaymentIntentId")
  var paymentIntentId: String? = null,
  @Json(name = "PaymentMethodTypes")
  var paymentMethodTypes: List<String>? = null,
  @Json(name = "Tax")
  var tax: Double = 0.0,
  @Json(name = "TotalAmount")
  var totalAmount: Double? = 0.0
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(this.id)
    dest.writeDouble(this.amount)
    dest.writeDouble(this.feeAmount)
    dest.writeString(this.clientSecret)
    dest.writeString(this.paymentIntentId)
    dest.writeStringList(this.paymentMethodTypes)
    dest.writeDouble(this.tax)
    // A Parcel has no null double, so an int flag comes first: 0 means totalAmount is null, and 1
    // means its value follows.
    if(this.totalAmount == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeDouble(this.totalAmount!!)
    }
  }

  class PaymentIntentDTOCreator : Parcelable.Creator<PaymentIntentDTO> {
    override fun createFromParcel(parcel: Parcel): PaymentIntentDTO {
      val id = parcel.readLong()
      val amount = parcel.readDouble()
      val feeAmount = parcel.readDouble()
      // Named arguments are evaluated in the order written, which matches the write order, so tax
      // is read after the string list and the flag is read before totalAmount.
      return PaymentIntentDTO(
        id = id,
        amount = amount,
        feeAmount = feeAmount,
        clientSecret = parcel.readString(),
        paymentIntentId = parcel.readString(),
        paymentMethodTypes = parcel.createStringArrayList(),
        tax = parcel.readDouble(),
        totalAmount = if(parcel.readInt() == 0) null else parcel.readDouble()
      )
    }

    override fun newArray(size: Int): Array<PaymentIntentDTO?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a static field, which is where Android looks for it when
     * unparcelling.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<PaymentIntentDTO> = PaymentIntentDTOCreator()
  }
}
