/*
 * Holds the whole state of the refund settings screen as one immutable value: the fetched payment
 * and refund settings, the country, state and address-suggestion lists, the pending
 * ModifyRefundSettingsDTO edit, selection flags, bank-account form values and View visibilities.
 * Its getters turn that state into visibilities and yes/no checks for the screen. The build
 * methods derive the ModifyRefundSettingsDTO to send, each by copying the pending one with a few
 * fields replaced. resolvePaymentMethodState reuses buildModifyRefundSettings to choose the
 * analytics event for a save. It crosses Parcels in a hand-written format, so writeToParcel and
 * CREATOR must handle the same fields in the same order.
 */
package refund.settings

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import analytics.AnalyticsEvent
import app.bankaccount.BankAccountForm
import app.display.hasRequiredFields
import app.display.resolveAddressLabel
import app.display.resolvePostalLabel
import app.lease.DisbursementType
import app.payment3.PaymentMethodsSource.PaymentMethodItem
import app.analytics2.RefundSettingsEvents
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.CountryDTO
import com.almedor.resident.data.ModifyRefundSettingsDTO
import com.almedor.resident.data.PaymentSettingsDTO
import com.almedor.resident.data.RefundSettingsDTO
import com.almedor.resident.data.StateDTO
import java.io.Serializable
import kotlinx.parcelize.parcelableCreator

/**
 * Every field has a default, so RefundSettingsViewModel() is the empty starting state and changes
 * are made by copy; the parameter order here is also the order CREATOR passes values in.
 */
data class RefundSettingsViewModel(
    val paymentSettings: PaymentSettingsDTO? = null,
    val refundSettings: RefundSettingsDTO? = null,
    val refundPaymentMethod: PaymentMethodItem? = null,
    val paymentMethod: PaymentMethodItem? = null,
    val countries: List<CountryDTO>? = null,
    val states: List<StateDTO>? = null,
    val selectedCountry: CountryDTO? = null,
    val selectedState: StateDTO? = null,
    val placesSuggestions: List<Serializable>? = null,
    val autoFillAddress: AddressDTO? = null,
    val autoFillSuggestionsVisibility: Int = View.GONE,
    val modifyRefundSettingsDTO: ModifyRefundSettingsDTO = ModifyRefundSettingsDTO(),
    val paymentMethodString: String? = null,
    val isRefundSettingsFetched: Boolean = false,
    val isSetBankAccountSelected: Boolean = false,
    val isAddBankAccountSelected: Boolean = false,
    val isAddForwardingAddressSelected: Boolean = false,
    val isEditBankAccountSelected: Boolean = false,
    val isEditForwardingAddressSelected: Boolean = false,
    val isSetCheckSelected: Boolean = false,
    val useBankOnFile: Boolean = false,
    val bankAccountRoutingNumberVisibility: Int = View.GONE,
    val bankAccountTransitNumberVisibility: Int = View.GONE,
    val bankAccountInstitutionNumberVisibility: Int = View.GONE,
    val bankAccountFieldErrors: Map<String, String> = emptyMap(),
    val bankAccountState: BankAccountForm.BankAccountState = BankAccountForm.BankAccountState(),
    val bankAccountSaveButtonEnabled: Boolean = false,
    val savingPaymentMethod: Boolean = false,
    val bankAccountHolderFirstName: String = "",
    val bankAccountHolderLastName: String = "",
    val bankAccountHolderAddress: String = "",
    val bankAccountHolderDateOfBirth: String = "",
    val isVerifyForwardAddressSelected: Boolean = false
) : Parcelable {

    // Reads the countryId of the saved forwarding address, and returns null when there are no
    // refund settings or no forwarding address.
    fun getRefundAddressId(): Long? = this.refundSettings?.forwardingAddress?.countryId

    // Looks only at refundSettings, not at isRefundSettingsFetched, so it stays true until a
    // RefundSettingsDTO is present.
    fun hasNoRefundSettings(): Boolean = this.refundSettings == null

    // Returns 0 when no country is selected, so callers get a Long rather than null.
    fun getSelectedCountryId(): Long = this.selectedCountry?.id ?: 0

    // Both this and getStateVisibility depend only on the selected country, which may be null; the
    // extension is called on the nullable value.
    fun getCountryVisibility(): Int = this.selectedCountry.resolveAddressLabel()

    fun getStateVisibility(): Int = this.selectedCountry.resolvePostalLabel()

    // Checks the address in the pending edit, not autoFillAddress; a missing address counts as
    // invalid, otherwise hasRequiredFields decides.
    fun isAutoFillAddressValid(): Boolean {
        val address = this.modifyRefundSettingsDTO.forwardingAddress
        return address != null && address.hasRequiredFields()
    }

    // Any other preferredRefundMethod, null included, counts as not direct deposit.
    fun isDirectDepositPaymentMethod(): Boolean =
        this.modifyRefundSettingsDTO.preferredRefundMethod == DisbursementType.DIRECT_DEPOSIT.value

    // Returns a new DTO with the forwarding address cleared; this object's modifyRefundSettingsDTO
    // is unchanged, so the caller must store the result.
    fun resetModifyRefundSettings(): ModifyRefundSettingsDTO =
        this.modifyRefundSettingsDTO.copy(forwardingAddress = null)

    // Normalises the refund method to DIRECT_DEPOSIT or CHECK and works out the verified flag:
    // true if the pending edit already says verified, otherwise taken from the fetched refund
    // settings.
    fun buildModifyRefundSettings(shouldVerifyForwardingAddress: Boolean = false): ModifyRefundSettingsDTO {
        val refundMethod = if (this.isDirectDepositPaymentMethod()) {
            DisbursementType.DIRECT_DEPOSIT.value
        } else {
            DisbursementType.CHECK.value
        }
        // Example: a pending flag of false, a fetched isForwardingAddressVerified of null and
        // displayRefundSetupReminders true give true when shouldVerifyForwardingAddress is true
        // and false when it is not; with no refund settings the result is false whatever the
        // argument.
        val isForwardingAddressVerified = modifyRefundSettingsDTO.isForwardingAddressVerified ||
                (refundSettings?.let {
                    if (shouldVerifyForwardingAddress) {
                        it.isForwardingAddressVerified == true || it.displayRefundSetupReminders
                    } else {
                        it.isForwardingAddressVerified == true
                    }
                } ?: false)
        return this.modifyRefundSettingsDTO.copy(
            preferredRefundMethod = refundMethod,
            isForwardingAddressVerified = isForwardingAddressVerified
        )
    }

    // Replaces the pending address with the saved one, or with null when there are no refund
    // settings.
    fun buildModifyRefundSettingsForAddress(): ModifyRefundSettingsDTO =
        this.modifyRefundSettingsDTO.copy(forwardingAddress = refundSettings?.forwardingAddress)

    // Falls back to CHECK when there are no refund settings or their nullable preferred method is
    // null.
    fun buildModifyRefundSettingsForPaymentMethod(): ModifyRefundSettingsDTO =
        this.modifyRefundSettingsDTO.copy(
            preferredRefundMethod = refundSettings?.preferredRefundMethodNullable ?: DisbursementType.CHECK.value
        )

    // Either a filled form, which enables the save button, or choosing the bank already on file
    // allows saving.
    fun isBankAccountSaveAllowed(): Boolean {
        return this.bankAccountSaveButtonEnabled || this.useBankOnFile
    }

    // With no selected country the field is hidden; it is also hidden for the two listed country
    // ids and shown for any other id.
    fun getCountryCodeVisibility(): Int {
        selectedCountry ?: return View.GONE
        return if (selectedCountry.id == 244L ||
            selectedCountry.id == 43L
        ) View.GONE else View.VISIBLE
    }

    // A null paymentSettings and a false flag both give false.
    fun isPaymentSettingsEnabled(): Boolean = this.paymentSettings?.canMakeBankPayments == true

    // The inverse of useBankOnFile: the control hides once the bank on file is chosen.
    fun getUseBankOnFileVisibility(): Int =
        if (this.useBankOnFile) View.GONE else View.VISIBLE

    // Hidden when there is no payment method or the bank account is being edited. Example: a
    // method with no billingAddressId shows when showBillingAddress is false and hides when it is
    // true.
    fun getPaymentMethodVisibility(showBillingAddress: Boolean): Int {
        return if (this.paymentMethod == null || this.isEditBankAccountSelected) {
            View.GONE
        } else {
            if (showBillingAddress && paymentMethod.summaryDto?.billingAddressId == null) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    // No file descriptors are written, so 0.
    override fun describeContents(): Int = 0

    // Needs both the payment settings' bank-payment flag and the refund settings' ACH flag to be
    // true; a missing object gives false.
    fun isRefundConfigured(): Boolean =
        this.paymentSettings?.canMakeBankPayments == true
                && this.refundSettings?.isACHRefundEnabled == true

    fun getRefundPaymentMethodVisibility(): Int =
        if (this.refundPaymentMethod != null) View.VISIBLE else View.GONE

    // Resolve payment method analytics based on selection state
    fun resolvePaymentMethodState(): AnalyticsEvent? {
        // Uses the default shouldVerifyForwardingAddress of false, so the built
        // preferredRefundMethod is always DIRECT_DEPOSIT or CHECK.
        val modifyRefundSettings = this.buildModifyRefundSettings()

        // Branches are tried in order and the first match wins. For example, with ACH saved,
        // edit-bank selected and direct deposit, this returns savedDirectDepositSavedBank even if
        // isSetCheckSelected is also true. Any other combination returns null.
        return when {
            modifyRefundSettings.isACHPaymentMethodSaved &&
                    this.isEditBankAccountSelected &&
                    modifyRefundSettings.preferredRefundMethod == DisbursementType.DIRECT_DEPOSIT.value ->
                RefundSettingsEvents.INSTANCE.savedDirectDepositSavedBank.toAnalyticsEvent()

            // New bank: no ACH method is saved yet and the set-bank option is chosen.
            !modifyRefundSettings.isACHPaymentMethodSaved &&
                    this.isSetBankAccountSelected &&
                    modifyRefundSettings.preferredRefundMethod == DisbursementType.DIRECT_DEPOSIT.value ->
                RefundSettingsEvents.INSTANCE.savedDirectDepositNewBank.toAnalyticsEvent()

            // Reached only with CHECK as the method, which buildModifyRefundSettings picks
            // whenever the pending method is not direct deposit.
            this.isSetCheckSelected &&
                    modifyRefundSettings.preferredRefundMethod == DisbursementType.CHECK.value ->
                RefundSettingsEvents.INSTANCE.savedCheckOption.toAnalyticsEvent()

            else -> null
        }
    }

    // Each nullable object is written as a flag int, 0 for absent and 1 for present, followed by
    // its own parcel data when present. createFromParcel reads in exactly this order, so any field
    // added or moved must change in both places at the same position.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (this.paymentSettings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.paymentSettings.writeToParcel(parcel, flags)
        }
        if (this.refundSettings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.refundSettings.writeToParcel(parcel, flags)
        }
        if (this.refundPaymentMethod == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.refundPaymentMethod.writeToParcel(parcel, flags)
        }
        if (this.paymentMethod == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.paymentMethod.writeToParcel(parcel, flags)
        }
        // A list is written as the flag, then its size, then each element, so the reader knows how
        // many elements follow.
        if (this.countries == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.countries.size)
            for (country in this.countries) {
                country.writeToParcel(parcel, flags)
            }
        }
        if (this.states == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.states.size)
            for (state in this.states) {
                state.writeToParcel(parcel, flags)
            }
        }
        if (this.selectedCountry == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.selectedCountry.writeToParcel(parcel, flags)
        }
        if (this.selectedState == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.selectedState.writeToParcel(parcel, flags)
        }
        if (this.placesSuggestions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.placesSuggestions.size)
            for (suggestion in this.placesSuggestions) {
                // Suggestions go through Java serialization rather than Parcelable, one call per
                // element.
                parcel.writeSerializable(suggestion)
            }
        }
        if (this.autoFillAddress == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.autoFillAddress.writeToParcel(parcel, flags)
        }
        // From here on the fields are non-null and are written without a presence flag.
        parcel.writeInt(this.autoFillSuggestionsVisibility)
        this.modifyRefundSettingsDTO.writeToParcel(parcel, flags)
        parcel.writeString(this.paymentMethodString)
        // Booleans are written as 1 or 0; the reader treats any non-zero value as true.
        parcel.writeInt(if (this.isRefundSettingsFetched) 1 else 0)
        parcel.writeInt(if (this.isSetBankAccountSelected) 1 else 0)
        parcel.writeInt(if (this.isAddBankAccountSelected) 1 else 0)
        parcel.writeInt(if (this.isAddForwardingAddressSelected) 1 else 0)
        parcel.writeInt(if (this.isEditBankAccountSelected) 1 else 0)
        parcel.writeInt(if (this.isEditForwardingAddressSelected) 1 else 0)
        parcel.writeInt(if (this.isSetCheckSelected) 1 else 0)
        parcel.writeInt(if (this.useBankOnFile) 1 else 0)
        parcel.writeInt(this.bankAccountRoutingNumberVisibility)
        parcel.writeInt(this.bankAccountTransitNumberVisibility)
        parcel.writeInt(this.bankAccountInstitutionNumberVisibility)
        // The error map is written as its entry count, followed by each key and value.
        parcel.writeInt(this.bankAccountFieldErrors.size)
        for (entry in this.bankAccountFieldErrors.entries) {
            parcel.writeString(entry.key)
            parcel.writeString(entry.value)
        }
        this.bankAccountState.writeToParcel(parcel, flags)
        parcel.writeInt(if (this.bankAccountSaveButtonEnabled) 1 else 0)
        parcel.writeInt(if (this.savingPaymentMethod) 1 else 0)
        // These four strings are non-null, which is why the reader can use !! on them.
        parcel.writeString(this.bankAccountHolderFirstName)
        parcel.writeString(this.bankAccountHolderLastName)
        parcel.writeString(this.bankAccountHolderAddress)
        parcel.writeString(this.bankAccountHolderDateOfBirth)
        parcel.writeInt(if (this.isVerifyForwardAddressSelected) 1 else 0)
    }

    // The @JvmField makes CREATOR a static field that the Android framework can find when
    // unparcelling.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RefundSettingsViewModel> =
            object : Parcelable.Creator<RefundSettingsViewModel> {
                override fun createFromParcel(parcel: Parcel): RefundSettingsViewModel {
                    // Arguments are positional, so their order must match both the constructor
                    // parameters and the write order; each presence flag is read before the value
                    // it guards.
                    return RefundSettingsViewModel(
                        if (parcel.readInt() == 0) null
                        else PaymentSettingsDTO.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null
                        else RefundSettingsDTO.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null
                        else PaymentMethodItem.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null
                        else PaymentMethodItem.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null
                        else ArrayList<CountryDTO>().apply {
                            // The size is read once, as repeat's count, before any element,
                            // matching the size written ahead of the elements; lists come back as
                            // ArrayList.
                            repeat(parcel.readInt()) { add(CountryDTO.CREATOR.createFromParcel(parcel)) }
                        },
                        if (parcel.readInt() == 0) null
                        else ArrayList<StateDTO>().apply {
                            repeat(parcel.readInt()) { add(StateDTO.CREATOR.createFromParcel(parcel)) }
                        },
                        if (parcel.readInt() == 0) null else CountryDTO.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else StateDTO.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null
                        else ArrayList<Serializable>().apply {
                            // Each element is read back with readSerializable and cast to
                            // Serializable.
                            repeat(parcel.readInt()) { add(parcel.readSerializable() as Serializable) }
                        },
                        if (parcel.readInt() == 0) null else parcelableCreator<AddressDTO>().createFromParcel(parcel),
                        parcel.readInt(),
                        ModifyRefundSettingsDTO.CREATOR.createFromParcel(parcel),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        mutableMapOf<String, String>().apply {
                            // Reads the entry count once, then a key and a value per entry; a null
                            // string read back becomes an empty string.
                            repeat(parcel.readInt()) {
                                put(parcel.readString() ?: "", parcel.readString() ?: "")
                            }
                        },
                        BankAccountForm.BankAccountState.CREATOR.createFromParcel(parcel),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt() != 0
                    )
                }

                // Returns an array of nulls for the framework to fill.
                override fun newArray(size: Int): Array<RefundSettingsViewModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
