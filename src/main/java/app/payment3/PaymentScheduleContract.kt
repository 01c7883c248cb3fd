package app.payment3

import android.os.Parcel
import android.os.Parcelable
import app.lease.PaymentPlan
import app.lease.RecurrenceFrequency
import app.resources2.DrawableIds
import app.viewmodels.BaseView2
import app.viewmodels.EventHooks
import com.almedor.resident.data.MerchantLimitsDTO
import com.almedor.resident.data.PaymentInfoAllocationDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import io.reactivex.rxjava3.core.Observable
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Date

/**
 * Contract to set the payment schedule
 */
interface PaymentScheduleContract : PaymentMethodsSource, EventHooks {
    val isLoading: Boolean

    /**
     * Starts this contract.
     */
    fun start()

    /**
     * Stops this contract.
     */
    fun finish()

    /**
     * @return a source that emits the max amount that can be paid for the selected payment method.
     */
    fun getMaxAmountSource(): Observable<Any>

    /**
     * @return a source that emits the paid amount.
     */
    fun getAmountSource(): Observable<Any>

    /**
     * @return a source that emits the balance.
     */
    fun getBalanceSource(): Observable<Any>

    /**
     * @return a source that emits the amount limit.
     */
    fun getAmountLimitSource(): Observable<Any>

    /**
     * @return a source that emits the max amount limit.
     */
    fun getMaxAmountLimitSource(): Observable<Any>

    /**
     * @return a source that emits the selected recurrence frequency.
     */
    fun getFrequencySource(): Observable<Any>

    /**
     * Sets the selected recurrence frequency to [frequency].
     */
    fun setFrequency(frequency: RecurrenceFrequency)

    /**
     * @return the [RecurrenceFrequency] of the current state.
     */
    val frequency: RecurrenceFrequency

    /**
     * @return a source that emits the date of payment
     */
    fun getDateSource(): Observable<Any>

    /**
     * Sets the payment date to [date].
     */
    fun setDate(date: Date)

    /**
     * @return a source that emits the selected payment method.
     */
    fun getPaymentMethodSource(): Observable<Any>

    /**
     * @return the selected payment method.
     */
    fun getPaymentMethod(): PaymentMethodSummaryDTO?

    /**
     * @return true if the payment plan selected is auto pay.
     */
    val isAutoPayEnabled: Boolean

    /**
     * Sets the payment method to [paymentMethod].
     */
    fun setPaymentMethod(paymentMethod: PaymentMethodSummaryDTO?)

    /**
     * @return a source that emits the available payment methods.
     */
    fun getPaymentMethodsSource(): Observable<Any>

    /**
     * @return a source that emits the merchant limits.
     */
    fun getLimitsSource(): Observable<Any>

    /**
     * @return the current state
     */
    val state: PaymentState

    fun id(): String

    /**
     * Refreshes the contract state.
     */
    fun refresh()

    val currentState: PaymentState

    /**
     * Changes the paid amount and the max amount.
     */
    fun updateAmounts(amount: BigDecimal, maxAmount: BigDecimal, isAutoPay: Boolean)

    /**
     * @return the source that emits the payment info allocation
     */
    fun getInfoAllocationSource(): Observable<Any>

    /**
     * @return the source that emits a warning
     */
    fun getWarningSource(): Observable<Any>

    /**
     * Sets the paid amount.
     */
    fun setAmount(amount: BigDecimal)

    fun getEntryPointSource(): Observable<Any>
    fun getAutoPaySource (): Observable<Any>

    /**
     * @return the source that emits the payment amount type
     */
    fun getPaymentAmountTypeSource(): Observable<Any>
    fun getEntryPoint (): Int
    fun addStateListener (listener: PaymentState)
    fun removeStateListener (listener: PaymentState)
    /**
     * fromAutoPay defaults from frequency, and paymentAmountType defaults from fromAutoPay. For
     * example, ONE_TIME gives fromAutoPay false and so FIXED, while any other frequency gives true
     * and NONE.
     */
    data class PaymentState(val id: Long?, val balance: BigDecimal, val amount: BigDecimal, val maxAmount: BigDecimal, val paymentMethod: PaymentMethodSummaryDTO? = null, val date: Date, val frequency: RecurrenceFrequency, val paymentMethods: List<PaymentMethodSummaryDTO>? = null, val fromAutoPay: Boolean = frequency != RecurrenceFrequency.ONE_TIME, val paymentAmountType: PaymentPlan = if (fromAutoPay) PaymentPlan.NONE else PaymentPlan.FIXED, val merchantLimits: MerchantLimitsDTO? = null, val warning: String? = null, val paymentInfoAllocation: PaymentInfoAllocationDTO? = null, val entryPoint: Int = DrawableIds.DEFAULT_ENTRY_POINT): Parcelable{
        // Returns 0 because no field holds a file descriptor.
        override fun describeContents(): Int {
            return 0
        }

        // Fields are written in a fixed order that createFromParcel reads back one for one.
        // Adding, removing or reordering a field here without the same change there shifts every
        // later read.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Each nullable object is preceded by an int flag, 0 for null and 1 for present. The
            // reader checks the flag before reading the value.
            if (id == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeLong(id!!)
            }
            dest.writeSerializable(balance)
            dest.writeSerializable(amount)
            dest.writeSerializable(maxAmount)
            if (paymentMethod == null) dest.writeInt(0) else {
                dest.writeInt(1)
                paymentMethod.writeToParcel(dest, flags)
            }
            dest.writeSerializable(date)
            // Enums travel by name. On read, valueOf throws if the name no longer exists, so
            // renaming a constant breaks restoring older parcels.
            dest.writeString(frequency.name)
            // The flag keeps a null list distinct from an empty one. A present list is written as
            // its size followed by each element.
            if (paymentMethods == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeInt(paymentMethods.size)
                for (dto: PaymentMethodSummaryDTO in paymentMethods) {
                    dto.writeToParcel(dest, flags)
                }
            }
            // Both derived flags are written explicitly, so a restored State keeps values passed
            // in that differ from the defaults.
            dest.writeInt(if (fromAutoPay) 1 else 0)
            dest.writeString(paymentAmountType.name)
            if (merchantLimits == null) dest.writeInt(0) else {
                dest.writeInt(1)
                merchantLimits.writeToParcel(dest, flags)
            }
            // writeString carries null itself, so warning needs no presence flag.
            dest.writeString(warning)
            if (paymentInfoAllocation == null) dest.writeInt(0) else {
                dest.writeInt(1)
                paymentInfoAllocation.writeToParcel(dest, flags)
            }
            dest.writeInt(entryPoint)
        }
        class PaymentStateCreator: Parcelable.Creator<PaymentState> {
            override fun createFromParcel(parcel: Parcel): PaymentState {
                val id_exists = parcel.readInt()
                val id = if (id_exists == 0) null else parcel.readLong()
                // These casts assume the matching slots were written with writeSerializable. Any
                // other value type throws ClassCastException.
                val balance = parcel.readSerializable() as BigDecimal
                val amount = parcel.readSerializable() as BigDecimal
                val maxAmount = parcel.readSerializable() as BigDecimal
                val paymentMethodExists = parcel.readInt()
                val paymentMethod = if (paymentMethodExists == 0) null else PaymentMethodSummaryDTO.CREATOR.createFromParcel(parcel)
                val date = parcel.readSerializable() as Date
                // A null string here fails on !! rather than falling back to a default frequency.
                val frequency = RecurrenceFrequency.valueOf(parcel.readString()!!)
                val paymentMethodsExists = parcel.readInt()
                val paymentMethods = if (paymentMethodsExists == 0) null else {
                    // The list is sized to the count written earlier. A count of 0 restores an
                    // empty list, not null.
                    val size = parcel.readInt()
                    ArrayList<PaymentMethodSummaryDTO>(size).also {
                        for (i in 0 until size) {
                            it.add(PaymentMethodSummaryDTO.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                val fromAutoPay = parcel.readInt() != 0
                val paymentAmountType = PaymentPlan.valueOf(parcel.readString()!!)
                val merchantLimitsExists = parcel.readInt()
                val merchantLimits = if (merchantLimitsExists == 0) null else MerchantLimitsDTO.CREATOR.createFromParcel(parcel)
                val warning = parcel.readString()
                val paymentInfoAllocationExists = parcel.readInt()
                val paymentInfoAllocation = if (paymentInfoAllocationExists == 0) null else PaymentInfoAllocationDTO.CREATOR.createFromParcel(parcel)
                val entryPoint = parcel.readInt()
                // Arguments follow the constructor order, so the stored fromAutoPay and
                // paymentAmountType replace the defaults.
                return PaymentState(id, balance, amount, maxAmount, paymentMethod, date, frequency,
                        paymentMethods, fromAutoPay,paymentAmountType,merchantLimits,warning,paymentInfoAllocation, entryPoint)
            }

            override fun newArray(size: Int): Array<PaymentState?> {
                return arrayOfNulls(size)
            }
        }
        companion object{
            @JvmField
            val CREATOR: Parcelable.Creator<PaymentState> = PaymentStateCreator()
        }
    }


    val isWarningShown: Boolean



    abstract class PaymentScheduleContractBase : BaseView2(), PaymentScheduleContract

}
