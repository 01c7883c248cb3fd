/*
 * Defines the bank account form's contract: field streams typed Observable<Any>, input states,
 * text watchers, validation calls and a parcelable snapshot of the entered account.
 * BankAccountState is written to a Parcel field by field and read back in the same order by its
 * creator. BankAccountFormBase takes the interface's default visibility getters, both keyed on
 * isEditable. ViewModel maps the contract's names and the screens' names onto a smaller set of
 * abstract editor members that subclasses supply, and adds a loading visibility stream and helpers
 * shared by presenters. Every alias is a getter, so each access rereads the current member.
 */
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
import app.batchupload.UploadProgressSource
import app.branding.DisposableBag2
import app.listmodels.ApiError
import events.ErrorEvent
import events.Event
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import kotlinx.parcelize.parcelableCreator
import app.viewmodels.BaseView
import java.util.Date

/**
 * Common form element contract for bank accounts form.
 */
interface BankAccountForm {
    /**
     * Field streams carry untyped values; ViewModel narrows several of them with ofType, which
     * drops any value of another type instead of failing.
     */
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
     * The two ids are always looked up with opposite keys, so one reflects the editable state and
     * the other its negation; getValue throws if visibilityMap lacks the key.
     */
    val unselectedResId: Int get() = visibilityMap.getValue(!isEditable)
    val selectedResId: Int get() = visibilityMap.getValue(isEditable)
    val fieldsLayout: Flowable<Any>
    val isEditable: Boolean
    val paymentMethodInput: PaymentMethodType

    fun validate()
    fun start()
    /**
     * ViewModel answers this with isValid(), so both calls give the same result.
     */
    fun getIsValid(): Boolean

    fun setPaymentMethod(paymentMethod: PaymentMethodType): Unit

    // DOB
    var birthDate: Date?
    val birthDateMillis: Long?

    // address
    var billingAddress: AddressDTO?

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

    // The members the form's editor (UnitAgreementEditorBase) implements beside the ones above
    val transitNumberWatcher: TextWatcher
    val billingLastNameWatcher: TextWatcher
    val nicknameWatcher: TextWatcher
    val accountNumberInputWatcher: TextWatcher
    val routingNumberField: Observable<Any>
    val transitNumberField: Observable<Any>
    val institutionNumberField: Observable<Any>
    val billingDateOfBirthField: Observable<Any>
    val billingAddressField: Observable<Any>
    val paymentMethodSelection: Observable<Any>
    val pendingTypeField: Observable<Any>
    val selectionField: Observable<Any>
    val saveEvents: Observable<Any>
    val dateField: Observable<Any>
    val billingDateOfBirthText: Observable<Any>
    val billingAddressText: Observable<Any>
    val messages: Observable<Any>
    val billingDobFieldPlaceholder: Observable<Any>
    val billingAddressState: InputState
    val billingDateOfBirthState: InputState
    val billingFirstNameState: InputState
    val billingLastNameState: InputState
    val noValidationState: InputState
    val nineDigitState: InputState
    val fiveDigitState: InputState
    val saveCompletion: Completable
    fun isValid(): Boolean

    /**
     * All text fields default to empty strings rather than null, which the parcel reader relies on
     * when it asserts non-null strings.
     */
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
         * Transit and institution numbers, birth date and address are not taken from the DTO and
         * start empty or null.
         */
        constructor(dto: PaymentMethodDetailDTO, accountTypeShort: String) : this(
            id = dto.paymentMethodDetailId.toInt(),
            accountTypeShort = accountTypeShort,
            accountNumber = dto.accountNumber.orEmpty(),
            routingNumber = dto.routingNumber.orEmpty(),
            transitNumber = "",
            institutionNumber = "",
            accountOwnerName = listOf(dto.firstName, dto.lastName).filterNot {
                // Null or blank name parts are dropped before joining, e.g. first "Ana", last null
                // gives "Ana", and both blank gives "".
                it.isNullOrBlank()
            }.joinToString(separator = " "),
            accountBillingFirstName = dto.firstName.orEmpty(),
            accountBillingLastName = dto.lastName.orEmpty(),
            accountBillingDateOfBirth = null,
            accountBillingAddress = null
        ) {
        }

        /**
         * The write order must match the read order in BankAccountStateCreator exactly; adding or
         * moving a field means changing both.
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
            // Date goes in as a Serializable, so a null birth date is written and read back as
            // null.
            dest.writeSerializable(accountBillingDateOfBirth)
            // A leading 0/1 flag tells whether an address follows
            if (accountBillingAddress == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                accountBillingAddress.writeToParcel(dest, flags)
            }
        }

        /**
         * No file descriptors are written, so the flags are zero.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Replaces the data-class text with a "State(...)" form listing every constructor field in
         * declaration order; a new field must be added here by hand.
         */
        override fun toString(): String {
            return "State(id=$id, accountTypeShort=$accountTypeShort, accountNumber=$accountNumber, routingNumber=$routingNumber, transitNumber=$transitNumber, institutionNumber=$institutionNumber, accountOwnerName=$accountOwnerName, accountBillingFirstName=$accountBillingFirstName, accountBillingLastName=$accountBillingLastName, accountBillingDateOfBirth=$accountBillingDateOfBirth, accountBillingAddress=$accountBillingAddress)"
        }


        /**
         * Reads an int, nine strings, a Date and the address flag, mirroring writeToParcel.
         */
        class BankAccountStateCreator : Parcelable.Creator<BankAccountState> {
            override fun createFromParcel(parcel: Parcel): BankAccountState {
                // The string reads assert non-null, which holds because writeToParcel only ever
                // writes the non-null String fields.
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
             * Slots start null and are filled by the caller.
             */
            override fun newArray(size: Int): Array<BankAccountState?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A companion named CREATOR becomes the static CREATOR field Android looks up, and it
         * forwards both calls to one BankAccountStateCreator instance.
         */
        companion object CREATOR : Parcelable.Creator<BankAccountState> by (BankAccountStateCreator())
    }

    abstract class BankAccountFormBase : BaseView(), BankAccountForm {

        /**
         * The explicit super<BankAccountForm> selects the interface defaults, so these ids come
         * from visibilityMap keyed on isEditable.
         */
        override val unselectedResId: Int
            get() = super<BankAccountForm>.unselectedResId
        override val selectedResId: Int
            get() = super<BankAccountForm>.selectedResId

    }

    /**
     * The form's editor as its screens read it (BaseBankAccountPaymentMethodFragment and the
     * presenters): each name here is the editor's stream, watcher or rule of the same field
     * (UnitAgreementEditorBase holds them under its own names), and the helpers the presenters
     * share.
     */
    abstract class ViewModel : BankAccountFormBase() {

        /** View visibility of the progress indicator. */
        protected val loadingVisibility: BehaviorSubject<Int> = BehaviorSubject.create()

        /** The account holder's first name as the form starts with it. */
        protected val accountHolderNameSubject: BehaviorSubject<String> = BehaviorSubject.create()
        /**
         * Plain copy of the holder name, kept apart from accountHolderNameSubject; setting it does
         * not emit on lastName.
         */
        protected var accountHolderName: String = ""

        /**
         * Both names return the same disposables bag, so anything added through either is disposed
         * together.
         */
        protected val disposableBag: DisposableBag2 get() = disposables
        protected val mCompositeDisposable: DisposableBag2 get() = disposables

        /**
         * Both helpers route through asStream, so they give the same stream for the same subject.
         */
        protected fun <T : Any> toObservable(subject: Subject<T>): Observable<T> = asStream(subject)
        protected fun <T : Any> asObservable(subject: Subject<T>): Observable<T> = asStream(subject)
        /**
         * Emitted values are dropped; the Completable finishes only when the subject completes or
         * errors.
         */
        protected fun toCompletable(subject: Subject<Any>): Completable = subject.ignoreElements()

        /** While loading, the progress shows in place of the form. */
        protected fun setLoading(loading: Boolean) {
            // The visibility is emitted before showProgress runs, so loading and accountOwner
            // subscribers see the change first.
            loadingVisibility.onNext(visibilityMap.getValue(loading))
            showProgress(loading)
        }

        /** The model's request errors reach the screen (events). */
        protected fun refreshData(model: UploadProgressSource) = notifyModel(model)
        /**
         * Same call as refreshData, kept under the name the payments presenters use.
         */
        protected fun refreshPaymentsModel(model: UploadProgressSource) = notifyModel(model)

        /** Each error of the model's stream ends the request and reaches the screen (events). */
        protected open fun subscribeErrors(errorSubject: Observable<*>): Disposable = subscribeToErrors(errorSubject)

        // The contract's names
        override val routingField: Observable<Any> get() = routingNumberField
        /**
         * Several contract names resolve to one editor stream, e.g. street, unit, city, postal,
         * state and country all read billingAddressField, so a subscriber to any of them gets the
         * same events.
         */
        override val transitField: Observable<Any> get() = transitNumberField
        override val confirmAccountNumberField: Observable<Any> get() = institutionField
        override val billingDobField: Observable<Any> get() = billingDateOfBirthField
        override val formField: Observable<Any> get() = saveEvents
        override val bankNameField: Observable<Any> get() = ownerNameField
        override val streetField: Observable<Any> get() = billingAddressField
        override val unitField: Observable<Any> get() = billingAddressField
        override val cityField: Observable<Any> get() = billingAddressField
        override val postalField: Observable<Any> get() = billingAddressField
        override val stateField: Observable<Any> get() = billingAddressField
        override val countryField: Observable<Any> get() = billingAddressField
        override val emailField: Observable<Any> get() = billingFirstNameField
        override val phoneField: Observable<Any> get() = billingLastNameField
        /**
         * As a Flowable, a slow consumer of the selection keeps only the newest value instead of
         * buffering every change.
         */
        override val fieldsLayout: Flowable<Any> get() = paymentMethodSelection.toFlowable(BackpressureStrategy.LATEST)
        override fun getIsValid(): Boolean = isValid()
        /**
         * paymentMethodInput is redeclared below as an abstract var, so a subclass must provide
         * the setter this call writes through.
         */
        override fun setPaymentMethod(paymentMethod: PaymentMethodType) { paymentMethodInput = paymentMethod }
        abstract override var paymentMethodInput: PaymentMethodType
        override val addressState: InputState get() = billingAddressState
        override val routingNumberState: InputState get() = fiveDigitState
        override val streetState: InputState get() = billingAddressState
        override val institutionNumberState: InputState get() = ownerNameState
        override val unitState: InputState get() = billingFirstNameState
        override val postalCodeState: InputState get() = nineDigitState
        override val accountNumberState: InputState get() = transitNumberState
        /**
         * Watchers are shared the same way: attaching one watcher under two names means edits in
         * either view run the same logic.
         */
        override val streetWatcher: TextWatcher get() = accountNumberWatcher
        override val institutionWatcher: TextWatcher get() = transitWatcher
        override val unitWatcher: TextWatcher get() = routingWatcher

        // The names BaseBankAccountPaymentMethodFragment reads
        val loading: Observable<Int> get() = asStream(loadingVisibility)
        /** The form, hidden while the progress shows: the presenters end a load on loadingVisibility alone. */
        val accountOwner: Observable<Int> get() = loading.map { if (it == View.VISIBLE) View.GONE else View.VISIBLE }
        /**
         * Opposite keys as in the contract, so when one of these is shown the other takes the
         * complementary value.
         */
        val nameOnAccountVisibility: Int get() = unselectedResId
        val accountHolderVisibility: Int get() = selectedResId
        /**
         * The setter needs another JVM name because setPaymentMethod(PaymentMethodType) is already
         * declared as a function; Java callers use currentPaymentMethod() and
         * choosePaymentMethod().
         */
        @get:JvmName("currentPaymentMethod") @set:JvmName("choosePaymentMethod")
        var paymentMethod: PaymentMethodType
            get() = paymentMethodInput
            set(value) { paymentMethodInput = value }
        var dateOfBirth: Date?
            get() = birthDate
            set(value) { birthDate = value }
        val dateOfBirthMillis: Long? get() = birthDateMillis
        var address: AddressDTO?
            get() = billingAddress
            set(value) { billingAddress = value }
        /**
         * Screen-facing watcher names, each returning an editor watcher; reassigning one changes
         * what the screen attaches.
         */
        val accountTypeWatcher: TextWatcher get() = accountNumberWatcher
        val routingNumberWatcher: TextWatcher get() = transitNumberWatcher
        val confirmAccountNumberWatcher: TextWatcher get() = accountNumberInputWatcher
        val countryWatcher: TextWatcher get() = nicknameWatcher
        val firstNameWatcher: TextWatcher get() = routingWatcher
        val lastNameWatcher: TextWatcher get() = billingLastNameWatcher
        /**
         * ofType keeps only matching values, so other items on paymentMethodSelection never reach
         * ownerName subscribers.
         */
        val ownerName: Observable<PaymentMethodType> get() = paymentMethodSelection.ofType(PaymentMethodType::class.java)
        val bankName: Observable<String> get() = billingFirstNameField.ofType(String::class.java)
        val routingNumber: Observable<String> get() = pendingTypeField.ofType(String::class.java)
        val institution: Observable<Any> get() = routingNumberField
        val accountNumber: Observable<Any> get() = transitNumberField
        val confirmAccountNumber: Observable<Any> get() = institutionNumberField
        val transitNumber: Observable<String> get() = selectionField.ofType(String::class.java)
        val firstName: Observable<Any> get() = accountNumberField
        val lastName: Observable<String> get() = asStream(accountHolderNameSubject)
        val firstNameEdits: Observable<Any> get() = accountTypeField
        /**
         * Completes at once without emitting.
         */
        val lastNameUpdates: Observable<String> get() = Observable.empty()
        val city: Observable<Any> get() = billingLastNameField
        val state: Observable<String> get() = billingDateOfBirthText.ofType(String::class.java)
        val postalCode: Observable<Any> get() = billingDateOfBirthField
        val country: Observable<String> get() = billingAddressText.ofType(String::class.java)
        val addressEdits: Observable<Any> get() = billingAddressField
        /**
         * javaObjectType gives the boxed Boolean class, which the emitted values are; the
         * primitive class would match nothing.
         */
        val valid: Observable<Boolean> get() = billingDobFieldPlaceholder.ofType(Boolean::class.javaObjectType)
        val created: Completable get() = saveCompletion
        /**
         * ofType admits any Event whatever its type argument, because generics are erased; the
         * cast to Event<Int> is not checked when it runs.
         */
        @Suppress("UNCHECKED_CAST")
        val errors: Observable<Event<Int>> get() = messages.ofType(Event::class.java).map { it as Event<Int> }
        val events: Observable<ErrorEvent<ApiError>> get() = fetch()
        val postalState: InputState get() = nineDigitState
        val countryState: InputState get() = noValidationState
        val dateOfBirthState: InputState get() = billingAddressState
        val email: Observable<Any> get() = institutionField
        val phone: InputState get() = transitNumberState

        // The names the presenters read
        protected val accountNameState: InputState get() = cityState
        protected val firstNameState: InputState get() = billingFirstNameState
        protected val lastNameState: InputState get() = billingLastNameState
        protected val birthDateState: InputState get() = billingDateOfBirthState
        protected val streetAddressState: InputState get() = billingAddressState
    }
}
