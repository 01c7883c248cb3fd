/*
 * Represents a scheduled payment read from JSON. It exposes payee and payment method text through
 * the Payee and PaymentMethodDetails interfaces and travels between Android components as a
 * Parcelable. withFallbacks returns a copy in which the two ids and three dates are each filled
 * from a counterpart when missing. Parcel reading and writing follow one fixed field order, with
 * 0/1 presence flags before the two nullable amounts.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import app.model.Payee
import model.PaymentMethodDetails
import java.util.Date

@JsonClass(generateAdapter = true)
data class ScheduledPaymentDTO(
    @Json(name = "Id")
    val id: Long = 0L,
    
    @Json(name = "ScheduledPaymentId")
    val scheduledPaymentId: Long = 0L,
    
    @Json(name = "PaymentMethodType")
    val paymentMethodType: Int = 0,
    
    @Json(name = "PaymentMethodId")
    val paymentMethodId: Long = 0L,
    
    @Json(name = "Frequency")
    val frequency: Int = 0,

    @Json(name = "NextPaymentDate")
    val nextPaymentDate: Date? = null,

    @Json(name = "FirstPaymentDate")
    val firstPaymentDate: Date? = null,

    @Json(name = "PaymentDate")
    val paymentDate: Date? = null,

    @Json(name = "Amount")
    val amount: Double? = 0.0,

    @Json(name = "MaxAmount")
    val maxAmount: Double? = null,
    
    @Json(name = "PaymentAmountType")
    val paymentAmountType: Int = 0,

    @Json(name = "PayeeName")
    override val payeeName: String? = null,

    @Json(name = "PaymentMethodName")
    override val paymentMethodName: String? = null,

    @Json(name = "PaymentMethodDisplayNumber")
    override val paymentMethodDisplayNumber: String? = null
) : PaymentMethodDetails, Payee, Parcelable {

    /** The payment method the payment is drawn from. */
    override val accountName: String? get() = paymentMethodName
    
    /**
     * Fills a missing (zero) id and missing dates from their counterparts.
     */
    fun withFallbacks(): ScheduledPaymentDTO {
        // Zero counts as missing for the ids. For example, id 0 and scheduledPaymentId 42 gives 42
        // for both; if both are 0, both stay 0.
        val scheduleId = if (id == 0L) scheduledPaymentId else id
        val paymentId = if (scheduledPaymentId == 0L) id else scheduledPaymentId
        // Next and first dates fall back to paymentDate. paymentDate then falls back to the
        // already filled next date, so when only nextPaymentDate is set, paymentDate takes its
        // value and firstPaymentDate stays null.
        val nextPay = nextPaymentDate ?: paymentDate
        val firstPay = firstPaymentDate ?: paymentDate
        return copy(
            id = scheduleId,
            scheduledPaymentId = paymentId,
            nextPaymentDate = nextPay,
            firstPaymentDate = firstPay,
            paymentDate = paymentDate ?: nextPay
        )
    }
    
    /**
     * Reads must match writeToParcel in order and type; a single mismatch shifts every later
     * field.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        scheduledPaymentId = parcel.readLong(),
        paymentMethodType = parcel.readInt(),
        paymentMethodId = parcel.readLong(),
        frequency = parcel.readInt(),
        nextPaymentDate = parcel.readSerializable() as Date?,
        firstPaymentDate = parcel.readSerializable() as Date?,
        paymentDate = parcel.readSerializable() as Date?,
        amount = if (parcel.readInt() == 0) null else parcel.readDouble(),
        maxAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
        paymentAmountType = parcel.readInt(),
        payeeName = parcel.readString(),
        paymentMethodName = parcel.readString(),
        paymentMethodDisplayNumber = parcel.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(scheduledPaymentId)
        dest.writeInt(paymentMethodType)
        dest.writeLong(paymentMethodId)
        dest.writeInt(frequency)
        // Dates go through writeSerializable, so a null date round-trips as null without a
        // separate flag.
        dest.writeSerializable(nextPaymentDate)
        dest.writeSerializable(firstPaymentDate)
        dest.writeSerializable(paymentDate)
        // Each nullable double is written as a 0/1 flag followed by the value only when present,
        // matching the flag checks in the Parcel constructor.
        if (amount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(amount)
        }
        if (maxAmount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(maxAmount)
        }
        dest.writeInt(paymentAmountType)
        // writeString and readString carry null strings directly, so these three fields need no
        // presence flag.
        dest.writeString(payeeName)
        dest.writeString(paymentMethodName)
        dest.writeString(paymentMethodDisplayNumber)
    }

    companion object CREATOR : Parcelable.Creator<ScheduledPaymentDTO> {
        override fun createFromParcel(parcel: Parcel): ScheduledPaymentDTO {
            return ScheduledPaymentDTO(parcel)
        }

        override fun newArray(size: Int): Array<ScheduledPaymentDTO?> {
            return arrayOfNulls(size)
        }
    }
}
