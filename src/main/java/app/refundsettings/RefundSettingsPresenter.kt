package app.refundsettings

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import app.api.ContactQuery
import app.api.ErrorMessages
import app.api.PaymentMethodApi
import app.bankaccount.SaveBankAccountPaymentMethodPresenter
import app.core.ActionLauncher
import app.core.FeatureFlagManager2
import app.di3.AddressService
import app.display.fullDisplayName
import app.display.toModifyRefundSettingsDTO
import app.lease.DisbursementType
import app.lease.PaymentMethod
import app.lease.PaymentMethodType
import app.lease.TransferDirection
import app.listmodels.ApiError
import app.session2.IPaymentSettingsStorage
import app.batchupload.UploadProgressSource
import app.payment3.PaymentMethodsSource.PaymentMethodItem
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.CountryDTO
import com.almedor.resident.data.ModifyRefundSettingsDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.data.StateDTO
import com.almedor.resident.data.RefundSettingsDTO
import events.Event
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import refund.settings.RefundSettingsViewModel

/**
 * Refund settings: loads the resident's refund settings (ContactQuery.getRefundSettings) beside the
 * payment settings already stored, and turns the rows' taps into the pending change
 * (RefundSettingsViewModel.modifyRefundSettingsDTO), which is saved (ContactQuery.getRefundSettingsSaver) once the
 * resident confirms it.
 *
 * The rows call back through ResidentScreenView under these names (see the row models):
 * onSaved = direct deposit picked, showProgress = check picked, navigateBack/refreshForm = save the
 * pick, openCountryPicker/disableSubmit = cancel it, showKeyboard = change the bank account,
 * showSaveButton = stop refunds to the bank account, showSuccess/openStatePicker = add/change the
 * forwarding address, hideProgress = delete it, showDatePicker = verify it (its box shows; ticked,
 * the address is confirmed for mailed checks), clearFocus = pick the
 * account holder's date of birth, dismissDialog = pick the account holder's address.
 *
 * The bank account that refunds go to is saved through the bank-account form's save ([bankAccount], in the
 * refund direction): the add and edit forms' fields go to it, its save creates or updates that
 * account (v3/paymentMethods), and the refund method then becomes direct deposit. The account is
 * read back from the resident's refund-direction payment methods ([paymentMethods]).
 */
class RefundSettingsPresenter(
    private val refundSettings: ContactQuery,
    private val errorMessages: ErrorMessages,
    private val paymentMethods: PaymentMethodApi,
    private val paymentSettingsStorage: IPaymentSettingsStorage,
    private val addressService: AddressService,
    private val loadString: (Int) -> String,
    private val bankAccount: SaveBankAccountPaymentMethodPresenter,
    private val actionLauncher: ActionLauncher,
    private val featureFlags: FeatureFlagManager2,
) : IRefundSettingsViewModel.BasePresenter() {

    private val state = BehaviorSubject.createDefault(RefundSettingsViewModel())
    private val scrolls = PublishSubject.create<Unit>()
    private val errors = PublishSubject.create<Event<ApiError>>()
    private val loading = BehaviorSubject.createDefault(false)
    private val saved = PublishSubject.create<Event<Unit>>()
    private val saveFailed = PublishSubject.create<Event<Unit>>()
    private val confirmRequests = PublishSubject.create<Event<Unit>>()
    private val cancelRequests = PublishSubject.create<Event<Unit>>()
    private val incomplete = PublishSubject.create<Event<Unit>>()
    private val keyboardDismissals = PublishSubject.create<Unit>()
    private val messages = PublishSubject.create<Event<Int>>()
    private val datePickerRequests = PublishSubject.create<Event<Unit>>()
    private val addressRequests = PublishSubject.create<Event<Unit>>()
    private var createdWatch: Disposable? = null
    private var saveErrorWatch: Disposable? = null

    override val controllerData: RefundSettingsViewModel get() = state.value!!
    override val controllerDataUpdates: Observable<RefundSettingsViewModel> = asStream(state)
    override val scrollRequests: Observable<Unit> = asStream(scrolls)
    override val errorEvents: Observable<Event<ApiError>> = asStream(errors)
    override val progress: Observable<Boolean> = asStream(loading)
    override val emptyVisibility: Observable<Int> =
        state.map { if (it.isRefundSettingsFetched && it.hasNoRefundSettings()) View.VISIBLE else View.GONE }
    override val listVisibility: Observable<Int> =
        state.map { if (it.hasNoRefundSettings()) View.GONE else View.VISIBLE }
    override val booleanNotice: Observable<Boolean> = loading.map { it && !controllerData.isRefundSettingsFetched }
    override val syncNotice: Observable<Event<Unit>> = asStream(saved)
    override val retryNotice: Observable<Event<Unit>> = errors.map { Event(Unit) }
    override val failureNotice: Observable<Event<Unit>> = asStream(saveFailed)
    override val confirmDialog: Observable<Event<Unit>> = asStream(confirmRequests)
    override val cancelDialog: Observable<Event<Unit>> = asStream(cancelRequests)
    override val errorNotice: Observable<Event<Unit>> = asStream(incomplete)
    override val emptyState: Observable<Unit> = asStream(keyboardDismissals)
    override val stringNotice: Observable<Event<Int>> = asStream(messages)
    override val datePickerRequest: Observable<Event<Unit>> = asStream(datePickerRequests)
    override val addAddressRequest: Observable<Event<Unit>> = asStream(addressRequests)

    override val selectedAddressId: Long? get() = controllerData.refundSettings?.forwardingAddress?.id

    init {
        bankAccount.paymentDirection = TransferDirection.PMC_TO_RESIDENT
    }

    private fun update(change: RefundSettingsViewModel.() -> RefundSettingsViewModel) = state.onNext(controllerData.change())

    /** The rows return to showing the saved settings. */
    private fun RefundSettingsViewModel.withoutSelection() = copy(
        isSetBankAccountSelected = false, isAddBankAccountSelected = false, isEditBankAccountSelected = false,
        isSetCheckSelected = false, isAddForwardingAddressSelected = false, isEditForwardingAddressSelected = false,
        isVerifyForwardAddressSelected = false,
    )

    private fun onLoaded(settings: RefundSettingsDTO) {
        loading.onNext(false)
        update {
            copy(
                paymentSettings = paymentSettingsStorage.getPaymentSettings(), refundSettings = settings,
                modifyRefundSettingsDTO = settings.toModifyRefundSettingsDTO(), isRefundSettingsFetched = true,
            ).withoutSelection()
        }
        scrolls.onNext(Unit)
    }

    override fun load() {
        loading.onNext(true)
        val source = refundSettings.getRefundSettings()
        disposables.add(source.result().subscribe { onLoaded(it as RefundSettingsDTO) })
        disposables.add(watchErrors(refundSettings.getProgressFor(true)) { loading.onNext(false) })
        source.stop()
        loadRefundAccount {}
    }

    /** Reads the resident's refund-direction bank account into the rows, then runs [then]. */
    private fun loadRefundAccount(then: (PaymentMethodItem?) -> Unit) {
        val source = paymentMethods.paymentMethods
        disposables.add(source.pause().take(1).subscribe { list ->
            @Suppress("UNCHECKED_CAST")
            val account = (list as List<PaymentMethodSummaryDTO>).firstOrNull { it.paymentMethodType == PaymentMethod.BANK_ACCOUNT.id }
                ?.let { PaymentMethodItem(null, it, null, it.fullDisplayName(loadString)) }
            update { copy(refundPaymentMethod = account) }
            then(account)
        })
        source.stop()
    }

    /** Opens the add or edit form on a fresh bank save (which finds the account to update, if any). */
    private fun openBankAccountForm(change: RefundSettingsViewModel.() -> RefundSettingsViewModel) {
        bankAccount.resetSubjects()
        bankAccount.onRefresh()
        bankAccount.paymentMethodInput = PaymentMethodType.CHECKING
        val canadian = bankAccount.birthDateMillis == 43L
        update {
            withoutSelection().change().copy(
                bankAccountRoutingNumberVisibility = if (canadian) View.GONE else View.VISIBLE,
                bankAccountTransitNumberVisibility = if (canadian) View.VISIBLE else View.GONE,
                bankAccountInstitutionNumberVisibility = if (canadian) View.VISIBLE else View.GONE,
                bankAccountFieldErrors = emptyMap(), bankAccountSaveButtonEnabled = false,
            )
        }
    }

    /** Saves the form's account through the bank save, then makes direct deposit the refund method. */
    private fun saveBankAccount() {
        if (!controllerData.bankAccountSaveButtonEnabled) return incomplete.onNext(Event(Unit))
        loading.onNext(true)
        // The account holder's name, when the form asks for it (the account owner's name).
        "${controllerData.bankAccountHolderFirstName} ${controllerData.bankAccountHolderLastName}".trim()
            .takeIf { it.isNotEmpty() }?.let(bankAccount::setZip)
        createdWatch?.dispose()
        disposables.add(bankAccount.created.subscribe {
            loadRefundAccount { account ->
                if (account == null) {
                    loading.onNext(false)
                    saveFailed.onNext(Event(Unit))
                } else {
                    save(controllerData.buildModifyRefundSettings().copy(preferredRefundMethod = DisbursementType.DIRECT_DEPOSIT.value))
                }
            }
        }.also { createdWatch = it })
        bankAccount.submit()
    }

    /**
     * Routing (or transit and institution) and account number entered, and none refused by the bank
     * save's own rules (UnitAgreementEditorBase: a routing number of 9 digits, a transit number of 5,
     * an institution number of 3), whose messages the rows show under their fields; a field's null
     * message clears its error there (BankAccountFormView.fieldValues).
     */
    private fun RefundSettingsViewModel.withBankAccountComplete(): RefundSettingsViewModel {
        val errors = mapOf("RoutingNumber" to bankAccount.nineDigitState, "TransitNumber" to bankAccount.fiveDigitState,
            "InstitutionNumber" to bankAccount.institutionNumberState).mapValues { (_, rules) -> rules.runFirstPassingTest()?.let { loadString(it.value as Int) } }
        @Suppress("UNCHECKED_CAST")
        return copy(bankAccountFieldErrors = errors as Map<String, String>, bankAccountSaveButtonEnabled = errors.values.all { it == null } && bankAccount.formState.let {
            it.accountNumber.isNotBlank() && (if (bankAccount.birthDateMillis == 43L) it.transitNumber.isNotBlank() && it.institutionNumber.isNotBlank() else it.routingNumber.isNotBlank())
        })
    }

    /** Hands the form's text to the bank save's own watcher for that field, then rechecks the form. */
    private fun forward(vararg to: () -> TextWatcher) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
            to.forEach { it().onTextChanged(s ?: "", start, before, count) }
        override fun afterTextChanged(s: Editable?) = update { withBankAccountComplete() }
    }

    private fun watchErrors(progress: Observable<*>, after: () -> Unit) = progress.subscribe { handle ->
        (handle as? UploadProgressSource.UploadHandle)?.request?.let { error ->
            after()
            errors.onNext(Event(error))
        }
    }

    override fun start() {
        // A screen restored after its settings arrived shows them again at once.
        if (controllerData.isRefundSettingsFetched) state.onNext(controllerData)
    }

    override fun updateProgress(shown: Boolean) {
        if (!shown) keyboardDismissals.onNext(Unit)
    }

    private fun save(change: ModifyRefundSettingsDTO) {
        controllerData.resolvePaymentMethodState()?.let(actionLauncher::launchAction)
        loading.onNext(true)
        val saver = refundSettings.getRefundSettingsSaver()
        disposables.add(saver.result().take(1).subscribe {
            saved.onNext(Event(Unit))
            onLoaded(it as RefundSettingsDTO)
        })
        saveErrorWatch?.dispose()
        disposables.add(watchErrors(refundSettings.getProgressFor(true)) { saveFailed.onNext(Event(Unit)) }.also { saveErrorWatch = it })
        saver.update(change)
    }

    override fun confirmRefundSettings() = save(controllerData.buildModifyRefundSettings(controllerData.isVerifyForwardAddressSelected))

    override fun cancelRefundSettings() = update {
        copy(modifyRefundSettingsDTO = buildModifyRefundSettingsForPaymentMethod().copy(forwardingAddress = refundSettings?.forwardingAddress))
            .withoutSelection()
    }

    private fun pick(method: DisbursementType) {
        // Direct deposit with no refund account yet opens the add form.
        if (method == DisbursementType.DIRECT_DEPOSIT && controllerData.refundPaymentMethod == null) {
            return openBankAccountForm {
                copy(modifyRefundSettingsDTO = modifyRefundSettingsDTO.copy(preferredRefundMethod = method.value), isAddBankAccountSelected = true)
            }
        }
        update {
            copy(modifyRefundSettingsDTO = modifyRefundSettingsDTO.copy(preferredRefundMethod = method.value)).withoutSelection().copy(
                isSetBankAccountSelected = method == DisbursementType.DIRECT_DEPOSIT,
                isSetCheckSelected = method == DisbursementType.CHECK,
            )
        }
    }

    override fun onSaved() = pick(DisbursementType.DIRECT_DEPOSIT)

    override fun showProgress() = pick(DisbursementType.CHECK)

    override fun navigateBack() = confirmRequests.onNext(Event(Unit))

    override fun refreshForm() = confirmRequests.onNext(Event(Unit))

    override fun openCountryPicker() = cancelRequests.onNext(Event(Unit))

    override fun disableSubmit() = cancelRequests.onNext(Event(Unit))

    override fun showKeyboard() = openBankAccountForm { copy(isEditBankAccountSelected = true) }

    override fun showSaveButton() = pick(DisbursementType.CHECK)

    override fun showSuccess() = addressRequests.onNext(Event(Unit))

    override fun openStatePicker() = addressRequests.onNext(Event(Unit))

    override fun dismissDialog() = addressRequests.onNext(Event(Unit))

    override fun onAddressSaved(address: AddressDTO) =
        save(controllerData.buildModifyRefundSettings().copy(forwardingAddress = address, isForwardingAddressVerified = false))

    override fun hideProgress() {
        update { copy(modifyRefundSettingsDTO = resetModifyRefundSettings()) }
        confirmRequests.onNext(Event(Unit))
    }

    override fun showDatePicker() = update { copy(isVerifyForwardAddressSelected = true) }

    override fun clearFocus() = datePickerRequests.onNext(Event(Unit))

    /** The account holder must be 18 or older. */
    override fun getMaxDateOfBirth(): Calendar? = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }

    override fun updateDateOfBirth(dateOfBirth: Date) =
        update { copy(bankAccountHolderDateOfBirth = DateFormat.getDateInstance(DateFormat.SHORT).format(dateOfBirth)) }

    override fun showError(message: String) = incomplete.onNext(Event(Unit))

    override fun showLinkError() = incomplete.onNext(Event(Unit))

    override fun hideKeyboard() = keyboardDismissals.onNext(Unit)

    override fun setState(stateDTO: StateDTO) = update { copy(selectedState = stateDTO) }

    override fun setCountry(countryDTO: CountryDTO) = update { copy(selectedCountry = countryDTO, selectedState = null) }

    // The bank-account holder's fields.
    private fun watcher(onText: RefundSettingsViewModel.(String) -> RefundSettingsViewModel) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = update { onText(s?.toString().orEmpty()) }
    }

    private val firstName = watcher { copy(bankAccountHolderFirstName = it) }
    private val lastName = watcher { copy(bankAccountHolderLastName = it) }
    private val holderAddress = watcher { copy(bankAccountHolderAddress = it) }
    private val holderDateOfBirth = watcher { copy(bankAccountHolderDateOfBirth = it) }
    private val unchanged = watcher { this }

    override fun getNameWatcher(): TextWatcher = firstName
    override fun getAddressWatcher(): TextWatcher = holderAddress
    override fun getCityWatcher(): TextWatcher = unchanged
    override fun getZipWatcher(): TextWatcher = unchanged
    override fun getPostalWatcher(): TextWatcher = unchanged
    override fun getPhoneWatcher(): TextWatcher = unchanged
    override fun getEmailWatcher(): TextWatcher = unchanged
    override fun getFocusListener(): View.OnFocusChangeListener = View.OnFocusChangeListener { _, _ -> }
    // The verify step's box: ticked, the address is the one refund checks are mailed to, once confirmed.
    override fun getCheckedListener(): CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, checked ->
        update { copy(modifyRefundSettingsDTO = modifyRefundSettingsDTO.copy(isForwardingAddressVerified = checked)) }
        if (checked) confirmRequests.onNext(Event(Unit))
    }

    override val firstNameWatcher: TextWatcher get() = firstName
    override val lastNameWatcher: TextWatcher get() = lastName
    override val dateOfBirthWatcher: TextWatcher get() = holderDateOfBirth
    // The fields the bank-account screen hands to the same watchers; the form asks for the account
    // number once, so it is also its confirmation.
    private val accountNumber = forward({ bankAccount.confirmAccountNumberWatcher }, { bankAccount.countryWatcher })
    private val routing = forward({ bankAccount.ownerNameWatcher })
    private val transit = forward({ bankAccount.routingNumberWatcher })
    private val institution = forward({ bankAccount.transitWatcher })
    override val accountNumberWatcher: TextWatcher get() = accountNumber
    override val routingWatcher: TextWatcher get() = routing
    override val transitWatcher: TextWatcher get() = transit
    override val institutionWatcher: TextWatcher get() = institution
    override val focusChangeListener: View.OnFocusChangeListener get() = getFocusListener()

    override fun onTabSelected(position: Int) {
        bankAccount.paymentMethodInput = if (position == 1) PaymentMethodType.SAVINGS else PaymentMethodType.CHECKING
    }
    // The form models always report themselves incomplete (BankAccountFormModel.isFormComplete):
    // the fields are checked here.
    override fun submitValid() = saveBankAccount()
    override fun submitInvalid() = saveBankAccount()
    override fun cancelWithConfirm() = cancelRequests.onNext(Event(Unit))
    override fun cancel() = cancelRefundSettings()
    override fun setAutoPay(checked: Boolean) = update { copy(useBankOnFile = checked) }
}
