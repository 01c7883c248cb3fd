/*
 * Turns payment method summaries into a displayable list whose entries can cross Android parcels.
 * The defaults read the current unit agreement's operating bank account country id to decide
 * eligibility, sort summaries so credit cards come first, map each into a PaymentMethodItem, and
 * append an add-payment entry when eligible.
 */
package app.payment3

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import app.display.fullDisplayName
import app.lease.PaymentMethod
import app.lease.PaymentMethodType
import app.resources2.DrawableIds
import app.session2.ICurrentUnitAgreementProvider
import com.almedor.resident.data.PaymentMethodDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO

interface PaymentMethodsSource {
    val agreementData: ICurrentUnitAgreementProvider
    val addPaymentText: String

    /**
     * Null when there is no current agreement or its details or id are missing.
     */
    val agreementAccountId: Long?
        get() = agreementData.getCurrentUnitAgreement()?.details?.operatingBankAccountCountryId

    /**
     * Only the ids 43 and 244 qualify; a null id falls to false.
     */
    fun isEligibleForPayment() : Boolean = when(agreementAccountId) {
        43L, 244L -> true
        else -> false
    }

    fun buildPaymentMethodItems(paymentMethods: List<PaymentMethodSummaryDTO>, loadString: (Int) -> String): List<PaymentMethodItem> {
        return when {
            // An empty input returns an empty list, so no add-payment entry appears even when
            // eligible.
            paymentMethods.isEmpty() -> listOf()
            else -> {
                // sortedWith is stable, so each group keeps its input order: [bank A, card B, bank
                // C] becomes [card B, bank A, bank C].
                paymentMethods.sortedWith(CreditCardFirstComparator()).map {
                    // Entries built here never carry a PaymentMethodDTO; a missing short account
                    // type is looked up as an empty string.
                    PaymentMethodItem(
                        null,
                        it,
                        PaymentMethodType.iconForAccountType(it.accountTypeShort ?: ""),
                        it.fullDisplayName(loadString)
                    )
                }
                    .toMutableList()
                    .apply {
                        // The add-payment entry has neither DTO and always goes last.
                        if (isEligibleForPayment())
                            add(PaymentMethodItem(null, null, DrawableIds.addPaymentIcon, addPaymentText))
                    }.toList()
            }
        }
    }


    data class PaymentMethodItem(val dto: PaymentMethodDTO?, val summaryDto: PaymentMethodSummaryDTO?, @DrawableRes val icon: Int?, val text: String?): Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PaymentMethodItem> = object : Parcelable.Creator<PaymentMethodItem> {
                // Reads in the exact order writeToParcel writes: a presence int, then the payload
                // only when that int was 1.
                override fun createFromParcel(parcel: Parcel): PaymentMethodItem = PaymentMethodItem(
                    if (parcel.readInt() == 0) null else PaymentMethodDTO.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else PaymentMethodSummaryDTO.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()
                )

                override fun newArray(size: Int): Array<PaymentMethodItem?> =
                    arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                if (dto == null) writeInt(0) else {
                    writeInt(1)
                    dto.writeToParcel(this, flags)
                }
                if (summaryDto == null) writeInt(0) else {
                    writeInt(1)
                    summaryDto.writeToParcel(this, flags)
                }
                if (icon == null) writeInt(0) else {
                    writeInt(1)
                    writeInt(icon)
                }
                writeString(text)
            }
        }

        override fun toString(): String {
            return "PaymentMethod(dto=$dto, newDto=$summaryDto, icon=$icon, text=$text)"
        }
    }

    // Orders credit cards before all other payment method types
    class CreditCardFirstComparator : Comparator<PaymentMethodSummaryDTO> {
        override fun compare(o1: PaymentMethodSummaryDTO, o2: PaymentMethodSummaryDTO): Int {
            val ccType = PaymentMethod.CREDIT_CARD.id
            // compareValues puts false before true, so a card (false) sorts ahead of a non-card
            // (true), and two of the same kind compare equal.
            return compareValues(o1.paymentMethodType != ccType, o2.paymentMethodType != ccType)
        }
    }
}
