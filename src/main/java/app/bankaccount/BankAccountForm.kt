package app.bankaccount

import android.os.Parcel
import android.os.Parcelable
import android.text.TextWatcher
import android.view.View
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.PaymentMethodDetailDTO
import app.epoxy.visibilityMap
import app.branding.TestSuite as InputState
import app.lease.PaymentMethodType
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import kotlinx.parcelize.parcelableCreator
import app.viewmodels.BaseView
import java.util.Date

/**
 * Common form element contract for bank accounts form.
 */
interface BankAccountForm {
    val accountNumberField: Observable<Any>
    val routingField: Observable<Any>
    val transitField: Observable<Any>
    val institutionField: Observable<Any>
    val formField: Observable<Any>
    val ownerNameField: Observable<Any>
    val billingFirstNameField: Observable<Any>
    val billingLastNameField: Observable<Any>
    val billingDobField: Observable<Any>
    val bankNameField: Observable<Any>
    val streetField: Observable<Any>
    val unitField: Observable<Any>
    val cityField: Observable<Any>
    val postalField: Observable<Any>
    val emailField: Observable<Any>
    val stateField: Observable<Any>
    val phoneField: Observable<Any>
    val countryField: Observable<Any>
    val accountTypeField: Observable<Any>
    val confirmAccountNumberField: Observable<Any>
    /**
     * unselectedResId and selectedResId look up opposite keys, so toggling isEditable swaps their
     * values.
     */
    val unselectedResId: Int get() = visibilityMap.getValue(!isEditable)
    val selectedResId: Int get() = visibilityMap.getValue(isEditable)
    val fieldsLayout: Flowable<Any>
    val isEditable: Boolean
    val paymentMethodInput: PaymentMethodType

    fun validate()
    fun start()
    fun getIsValid(): Boolean

    fun setPaymentMethod(paymentMethod: PaymentMethodType): Unit

    // DOB
    fun getBirthDate(): Date?
    fun setBirthDate(date: Date?)
    fun getBirthDateMillis(): Long?

    // address
    fun getBillingAddress(): AddressDTO?
    fun setBillingAddress(address: AddressDTO?)

    val addressState: InputState
    val routingNumberState: InputState
    val streetState: InputState
    val streetWatcher: TextWatcher

    val institutionNumberState: InputState
    val unitState: InputState
    val cityState: InputState
    val postalCodeState: InputState
    val accountNumberWatcher: TextWatcher
    val ownerNameWatcher: TextWatcher
    val accountNumberState: InputState
    val ownerNameState: InputState
    val routingWatcher: TextWatcher
    val transitNumberState: InputState
    val institutionWatcher: TextWatcher
    val transitWatcher: TextWatcher
    val cityWatcher: TextWatcher
    val unitWatcher: TextWatcher
    val focusChangeListener: View.OnFocusChangeListener

    data class BankAccountState(
        val id: Int = 0,
        val accountTypeShort: String = "",
        val accountNumber: String = "",
        val routingNumber: String = "",
        val transitNumber: String = "",
        val institutionNumber: String = "",
        val accountOwnerName: String = "",
        val accountBillingFirstName: String = "",
        val accountBillingLastName: String = "",
        val accountBillingDateOfBirth: Date? = null,
        val accountBillingAddress: AddressDTO? = null
    ) : Parcelable {
        /**
         * Maps a stored detail into form state. Transit, institution, birth date and address are
         * never carried by the DTO, so they start empty or null.
         */
        constructor(dto: PaymentMethodDetailDTO, accountTypeShort: String) : this(
            id = dto.paymentMethodDetailId.toInt(),
            accountTypeShort = accountTypeShort,
            accountNumber = dto.accountNumber.orEmpty(),
            routingNumber = dto.routingNumber.orEmpty(),
            transitNumber = "",
            institutionNumber = "",
            accountOwnerName = listOf(dto.firstName, dto.lastName).filterNot {
                it.isNullOrBlank()
            }.joinToString(separator = " "),
            accountBillingFirstName = dto.firstName.orEmpty(),
            accountBillingLastName = dto.lastName.orEmpty(),
            accountBillingDateOfBirth = null,
            accountBillingAddress = null
        ) {
        }

        /**
         * The write order here is the read order in createFromParcel; adding, removing or
         * reordering a field must change both together or every later field is read wrong.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(accountTypeShort)
            dest.writeString(accountNumber)
            dest.writeString(routingNumber)
            dest.writeString(transitNumber)
            dest.writeString(institutionNumber)
            dest.writeString(accountOwnerName)
            dest.writeString(accountBillingFirstName)
            dest.writeString(accountBillingLastName)
            // Written as Serializable so a null date round-trips; the reader casts back to Date?.
            dest.writeSerializable(accountBillingDateOfBirth)
            // A leading 0/1 flag tells whether an address follows
            if (accountBillingAddress == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                accountBillingAddress.writeToParcel(dest, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "State(id=$id, accountTypeShort=$accountTypeShort, accountNumber=$accountNumber, routingNumber=$routingNumber, transitNumber=$transitNumber, institutionNumber=$institutionNumber, accountOwnerName=$accountOwnerName, accountBillingFirstName=$accountBillingFirstName, accountBillingLastName=$accountBillingLastName, accountBillingDateOfBirth=$accountBillingDateOfBirth, accountBillingAddress=$accountBillingAddress)"
        }


        class BankAccountStateCreator : Parcelable.Creator<BankAccountState> {
            override fun createFromParcel(parcel: Parcel): BankAccountState {
                // The !! reads hold because writeToParcel only writes the non-null String
                // properties in these slots; a parcel from another writer could throw here.
                return BankAccountState(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readSerializable() as Date?,
                    if (parcel.readInt() == 0) null else parcelableCreator<AddressDTO>().createFromParcel(parcel)
                )
            }

            /**
             * Slots start null and are filled as items are read.
             */
            override fun newArray(size: Int): Array<BankAccountState?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The Parcelable lookup needs a member named CREATOR; it delegates to
         * BankAccountStateCreator.
         */
        companion object CREATOR : Parcelable.Creator<BankAccountState> by (BankAccountStateCreator())
    }

    abstract class BankAccountFormBase : BaseView(), BankAccountForm {

        /**
         * super<BankAccountForm> selects the interface's default getter explicitly.
         */
        override val unselectedResId: Int
            get() = super<BankAccountForm>.unselectedResId
        override val selectedResId: Int
            get() = super<BankAccountForm>.selectedResId

    }
}
