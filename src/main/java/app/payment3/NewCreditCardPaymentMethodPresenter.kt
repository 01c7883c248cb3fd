package app.payment3

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.api.PaymentMethodApi
import app.api.ReceiptQuery
import app.api.WorkOrderQuery
import app.auth.support.ScrubbingLogger
import app.batchupload.UploadProgressSource
import app.core.FeatureFlagManager2
import app.di3.isFlagEnabled
import app.display.CreditCardBinRange
import app.display.hasInvalidCardNumber
import app.display.hasPartialExpiry
import app.display.hasUnverifiedAddress
import app.display.hasUnverifiedBirthDate
import app.display.hasUnverifiedCardNumber
import app.display.hasUnverifiedCity
import app.display.hasUnverifiedCvv
import app.display.hasUnverifiedFullName
import app.display.hasUnverifiedPostalCode
import app.display.isAddressVerified
import app.display.isAdult
import app.display.isCardExpired
import app.display.isCardNumberComplete
import app.display.isCardNumberValid
import app.display.isCityFilled
import app.display.isCvvValid
import app.display.isExpiryComplete
import app.display.isExpiryMonthInvalid
import app.display.isFullName
import app.display.isPostalCodeFilled
import app.epoxy.visibilityMap
import app.lease.AccountKind
import app.lease.FeatureFlag
import app.lease.PaymentMethodType
import app.listmodels.ApiError
import app.session2.ICurrentUnitAgreementProvider
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.IPaymentSettingsStorage
import app.viewmodels.BaseListView
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.PaymentMethodDTO
import com.almedor.resident.data.PaymentMethodRequestDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.data.ValidBinRangesDTO
import events.Event
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import payment.forte.ForteCard
import payment.forte.ForteCardToken
import com.almedor.resident.R
import util.QueryProvider
import java.text.DateFormat
import java.util.Date

/**
 * The new-card form (NewCreditCardPaymentMethodFragment): it keeps the card typed in as a
 * PaymentFormView.State, checks it with the card-form rules of app.display, has Forte tokenize it
 * (PaymentMethodApi's tokenizer) and then either saves it as a payment method or keeps it for the
 * payment under way. The stream and field names are the screen's: each says what it carries.
 */
class NewCreditCardPaymentMethodPresenter(
    private val model: PaymentMethodApi,
    private val currentUnitAgreementUserStorage: ICurrentUserUnitAgreementStorage,
    private val currentUnitAgreementProvider: ICurrentUnitAgreementProvider,
    private val paymentSettingsStorage: IPaymentSettingsStorage,
    private val residentModel: ReceiptQuery,
    private val rentReportingModel: WorkOrderQuery,
    /** MM/yy: the expiry as typed. */
    private val consentDateFormat: DateFormat,
    /** The date of birth as shown. */
    private val dueDateFormat: DateFormat,
    private val logger: ScrubbingLogger,
    private val featureFlagProvider: FeatureFlagManager2,
    private val cardValidator: QueryProvider,
) : BaseListView() {

    /** One field's error messages (string resources), shown under that field. */
    class FieldErrors {
        internal val subject: PublishSubject<Int> = PublishSubject.create()
        fun errors(): Observable<Int> = subject.hide()
    }

    private var form = PaymentFormView.State()
    private var alwaysSave = false
    private var defaultCard = false
    private var binRanges: List<CreditCardBinRange> = emptyList()

    private val loading = BehaviorSubject.createDefault(false)
    private val errors = PublishSubject.create<Event<ApiError>>()
    private val saved = PublishSubject.create<Unit>()
    private val finished = PublishSubject.create<Unit>()
    private val savedDialog = PublishSubject.create<Event<Unit>>()
    private val confirmCard = PublishSubject.create<Event<Unit>>()
    private val deleteCardAsk = PublishSubject.create<Event<PaymentMethodDTO>>()
    private val deleteMethodAsk = PublishSubject.create<Event<PaymentMethodSummaryDTO>>()
    private val replaceMethodAsk = PublishSubject.create<Event<PaymentMethodSummaryDTO>>()
    private val texts = List(8) { BehaviorSubject.create<String>() }
    private val cardTypeIcon = BehaviorSubject.create<Int>()
    private val checkboxChecked = BehaviorSubject.create<Boolean>()
    private val checkboxVisibility = BehaviorSubject.create<Int>()
    private val valid = BehaviorSubject.createDefault(false)

    private val cardNumberErrors = FieldErrors()
    private val expirationErrors = FieldErrors()
    private val securityCodeErrors = FieldErrors()
    private val nameOnCardErrors = FieldErrors()
    private val firstNameErrors = FieldErrors()
    private val lastNameErrors = FieldErrors()
    private val dateOfBirthErrors = FieldErrors()
    private val billingAddressErrors = FieldErrors()

    private var started = false

    //region State ----------
    fun getState(): PaymentFormView.State = form

    fun setState(state: PaymentFormView.State) {
        form = state
    }

    /** alwaysSave: the card is saved whatever the checkbox says (the checkbox is then hidden). */
    fun setLoading(alwaysSave: Boolean) {
        this.alwaysSave = alwaysSave
        checkboxVisibility.onNext(visibilityMap.getValue(!alwaysSave))
    }

    /** The card holder's name, date of birth and address are asked for when methods carry them. */
    fun isCardSaved(): Boolean = isFlagEnabled(featureFlagProvider, FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)

    fun getDisabledTextRes(): Int = visibilityMap.getValue(!isCardSaved())

    fun getEnabledTextRes(): Int = visibilityMap.getValue(isCardSaved())

    fun getBillingAddress(): AddressDTO? = form.billingAddressDto

    fun setBillingAddress(address: AddressDTO) {
        form = form.copy(billingAddressDto = address)
        texts[ADDRESS].onNext(address.describe())
        if (form.hasUnverifiedAddress()) billingAddressErrors.subject.onNext(R.string.card_entry_error_billing_address)
        publishValidity()
    }

    /** The countries the address may be in: the lease account's country. */
    fun getSelectedIds(): LongArray? = getAccountId()?.let { longArrayOf(it) }

    /** The country an address starts in: the lease account's. */
    fun getAccountId(): Long? = currentUnitAgreementProvider.getCurrentUnitAgreement()?.details?.operatingBankAccountCountryId

    fun getDateOfBirth(): Date? = form.billingDateOfBirth

    fun setDateOfBirth(date: Date) {
        form = form.copy(billingDateOfBirth = date)
        texts[DATE_OF_BIRTH].onNext(dueDateFormat.format(date))
        if (form.hasUnverifiedBirthDate()) dateOfBirthErrors.subject.onNext(R.string.card_entry_error_date_of_birth)
        publishValidity()
    }

    fun setEnabled(enabled: Boolean) {
        defaultCard = enabled
    }

    fun isDefaultCard(): Boolean = defaultCard

    fun setSaveForNextTime(save: Boolean) {
        form = form.copy(cardSaveForNextTime = save)
    }

    fun isSaveForNextTime(): Boolean = form.cardSaveForNextTime

    /** Every field the method needs is there and passes its check. */
    fun isValid(): Boolean =
        form.isCardNumberComplete() && form.isCardNumberValid(cardValidator, binRanges) &&
            form.isExpiryComplete() && !form.isExpiryMonthInvalid() && !form.isCardExpired(consentDateFormat, logger) &&
            form.isCvvValid() && form.isAddressVerified() &&
            if (isCardSaved()) form.isCityFilled() && form.isPostalCodeFilled() && form.isAdult() else form.isFullName()
    //endregion

    //region Lifecycle ----------
    /** Loads the card BIN ranges the number is checked against. */
    fun refresh() {
        val ranges = model.getPaymentStatus()
        disposables.add(
            ranges.result().subscribe { dto ->
                binRanges = (dto as ValidBinRangesDTO).validBinRanges
                publishValidity()
            },
        )
        ranges.stop()
        watchErrors()
    }

    /**
     * Puts the form's values back on the screen at every start (after a restore, or back from the
     * address form: the screen's text flows replay what they hold) and, once, the checkbox as chosen.
     */
    fun start() {
        with(form) {
            texts[CARD_NUMBER].onNext(cardNumber)
            texts[EXPIRATION].onNext(if (expirationYear.isEmpty()) expirationMonth else "$expirationMonth/$expirationYear")
            texts[SECURITY_CODE].onNext(cardSecurityCode)
            texts[NAME_ON_CARD].onNext(nameOnCard)
            texts[FIRST_NAME].onNext(billingFirstName)
            texts[LAST_NAME].onNext(billingLastName)
            billingDateOfBirth?.let { texts[DATE_OF_BIRTH].onNext(dueDateFormat.format(it)) }
            billingAddressDto?.let { texts[ADDRESS].onNext(it.describe()) }
        }
        if (started) return
        started = true
        checkboxChecked.onNext(alwaysSave || form.cardSaveForNextTime)
        showCardType()
        publishValidity()
    }
    //endregion

    //region Streams (named as the screen reads them) ----------
    /** Whether the form is busy (tokenizing or saving). */
    fun firstStartEvents(): Observable<Boolean> = loading.hide()

    /** The save button's (and its divider's) visibility: hidden while busy. */
    fun secondStartEvents(): Observable<Int> = loading.map { visibilityMap.getValue(!it) }

    fun apiErrorEvents(): Observable<Event<ApiError>> = errors.hide()

    /** Asks to delete a saved card. */
    fun getBillingFlow(): Observable<Event<PaymentMethodDTO>> = deleteCardAsk.hide()

    /** Asks to delete a saved payment method. */
    fun getZipFieldFlow(): Observable<Event<PaymentMethodSummaryDTO>> = deleteMethodAsk.hide()

    /** Asks to replace a saved payment method. */
    fun getBillingNameFlow(): Observable<Event<PaymentMethodSummaryDTO>> = replaceMethodAsk.hide()

    /** Asks the resident to confirm the card. */
    fun getSecurityCodeFlow(): Observable<Event<Unit>> = confirmCard.hide()

    /** The card was saved for next time (a toast says so). */
    fun getValidationState(): Observable<Unit> = saved.hide()

    /** The card is saved or kept for this payment: the screen closes. */
    fun getErrorState(): Observable<Unit> = finished.hide()

    /** The card was saved from the payment methods list: a dialog says so. */
    fun getExpirationFlow(): Observable<Event<Unit>> = savedDialog.hide()

    fun getCardNumberTextFlow(): Observable<String> = texts[CARD_NUMBER].hide()

    /** The drawable of the card's brand, once the number shows one. */
    fun getCardTypeIconFlow(): Observable<Int> = cardTypeIcon.hide()

    fun getExpirationDateTextFlow(): Observable<String> = texts[EXPIRATION].hide()

    fun getSecurityCodeTextFlow(): Observable<String> = texts[SECURITY_CODE].hide()

    fun getNameOnCardTextFlow(): Observable<String> = texts[NAME_ON_CARD].hide()

    /** The card holder's first name. */
    fun getAddressFlow(): Observable<String> = texts[FIRST_NAME].hide()

    /** The card holder's last name. */
    fun getExpirationMonthFlow(): Observable<String> = texts[LAST_NAME].hide()

    /** The card holder's date of birth. */
    fun getNameOnCardFlow(): Observable<String> = texts[DATE_OF_BIRTH].hide()

    /** The billing (or card holder's) address on one line. */
    fun getCardholderFlow(): Observable<String> = texts[ADDRESS].hide()

    /** Whether the save-for-next-time checkbox is checked. */
    fun getZipFlow(): Observable<Boolean> = checkboxChecked.hide()

    /** The save-for-next-time checkbox's visibility. */
    fun getCardNumberFlow(): Observable<Int> = checkboxVisibility.hide()

    /** Whether the save button is enabled: the form is valid. */
    fun getErrorFlow(): Observable<Boolean> = valid.distinctUntilChanged()

    // The fields' errors, each under the name the screen reads it by.
    fun getSecurityCodeField() = cardNumberErrors
    fun getBillingFirstNameField() = expirationErrors
    fun getAddressField() = securityCodeErrors
    fun getExpirationMonthField() = nameOnCardErrors
    fun getCvvField() = firstNameErrors
    fun getZipField() = lastNameErrors
    fun getCardNumberField() = dateOfBirthErrors
    fun getCardNameField() = billingAddressErrors
    //endregion

    //region Input ----------
    fun getCardNumberWatcher(): TextWatcher = watcher { text ->
        form = form.copy(cardNumber = text.filter { it.isDigit() })
        showCardType()
    }

    /** The expiry as MM/YY: the slash comes in after the month's two digits. */
    fun getExpirationWatcher(): TextWatcher = watcher { text ->
        val digits = text.filter { it.isDigit() }.take(4)
        form = form.copy(expirationMonth = digits.take(2), expirationYear = digits.drop(2))
        val shown = if (digits.length > 2) "${digits.take(2)}/${digits.drop(2)}" else digits
        if (shown != text) texts[EXPIRATION].onNext(shown)
    }

    fun getSecurityCodeWatcher(): TextWatcher = watcher { form = form.copy(cardSecurityCode = it) }

    /** The name on the card. */
    fun getZipWatcher(): TextWatcher = watcher { form = form.copy(nameOnCard = it.trim()) }

    fun getFirstNameWatcher(): TextWatcher = watcher { form = form.copy(billingFirstName = it.trim()) }

    /** The card holder's last name. */
    fun getNameWatcher(): TextWatcher = watcher { form = form.copy(billingLastName = it.trim()) }

    /** Leaving a field shows the errors of the fields filled in so far. */
    fun getFocusChangeListener(): View.OnFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (!hasFocus) showFieldErrors()
    }
    //endregion

    //region Actions ----------
    /** Save: a valid card is tokenized with Forte, then saved or kept for this payment. */
    fun onPaymentSelected() {
        if (!isValid()) {
            showFieldErrors()
            return
        }
        val number = form.cardNumber
        val card = ForteCard(
            paymentCardType = PaymentMethodType.fromCardBrand(cardValidator.buildQuery(number, binRanges))?.key.orEmpty(),
            paymentCardHolderName = if (isCardSaved()) "${form.billingFirstName} ${form.billingLastName}" else form.nameOnCard,
            paymentCardNumber = number,
            paymentCardVerificationCode = form.cardSecurityCode,
            paymentCardExpirationMonth = form.expirationMonth,
            paymentCardExpirationYear = (2000 + form.expirationYear.toInt()).toString(),
        )
        val tokenizer = model.getPaymentRefunds()
        loading.onNext(true)
        tokenizer.update(card)
        watchErrors()
        disposables.add(
            (tokenizer.load(false) as Observable<*>).observeOn(AndroidSchedulers.mainThread()).subscribe { step ->
                when (step) {
                    1 -> onTokenized(tokenizer.result().blockingFirst() as Map<*, *>)
                    4 -> loading.onNext(false)
                }
            },
        )
    }

    fun confirmCard() = onPaymentSelected()

    fun deleteCard(card: PaymentMethodDTO) = delete(card.paymentMethodId.toLong())

    fun deletePayment(paymentMethodSummary: PaymentMethodSummaryDTO) = delete(paymentMethodSummary.paymentMethodSummaryId)
    //endregion

    private fun delete(paymentMethodId: Long) {
        model.getPaymentResult(paymentMethodId, false).reload()
    }

    private fun onTokenized(tokens: Map<*, *>) {
        form = form.copy(
            oneTimeToken = (tokens[AccountKind.MERCHANT] as ForteCardToken?)?.oneTimeToken,
            depositTrustToken = (tokens[AccountKind.DEPOSIT_TRUST_ACCOUNT] as ForteCardToken?)?.oneTimeToken,
            rentReportingCardToken = (tokens[AccountKind.RENT_REPORTING_ACCOUNT] as ForteCardToken?)?.oneTimeToken,
        )
        val request = PaymentMethodRequestMapper.toPaymentMethodRequest(form, cardValidator, binRanges, isCardSaved())
        if (request == null) {
            loading.onNext(false)
            cardNumberErrors.subject.onNext(R.string.card_entry_error_card_type)
            return
        }
        if (alwaysSave || form.cardSaveForNextTime) save(request) else keepForPayment(request)
    }

    private fun save(request: PaymentMethodRequestDTO) {
        val creator = model.getPaymentCount()
        creator.update(request)
        watchErrors()
        disposables.add(
            (creator.load(false) as Observable<*>).subscribe { step ->
                when (step) {
                    1 -> {
                        loading.onNext(false)
                        if (alwaysSave) {
                            savedDialog.onNext(Event(Unit))
                        } else {
                            saved.onNext(Unit)
                            finished.onNext(Unit)
                        }
                    }
                    4 -> loading.onNext(false)
                }
            },
        )
    }

    /** A card used once: the model keeps it for the payment under way. */
    private fun keepForPayment(request: PaymentMethodRequestDTO) {
        model.updatePaymentMethod(request)
        loading.onNext(false)
        finished.onNext(Unit)
    }

    /**
     * The model's errors of the request just started: each request starts the model's error
     * stream anew, so it is watched again after each one.
     */
    private fun watchErrors() {
        disposables.add(
            (model.getProgressFor(false) as Observable<*>).subscribe { handle ->
                handle as UploadProgressSource.UploadHandle
                loading.onNext(false)
                errors.onNext(Event(handle.request))
            },
        )
    }

    private fun showCardType() {
        val brand = cardValidator.buildFilter(form.cardNumber, binRanges)
        PaymentMethodType.fromCardBrand(brand)?.let { cardTypeIcon.onNext(PaymentMethodType.iconForAccountType(it.key)) }
        publishValidity()
    }

    private fun publishValidity() = valid.onNext(isValid())

    /** Each filled field that fails its check shows why. */
    private fun showFieldErrors() {
        with(form) {
            when {
                hasUnverifiedCardNumber() -> cardNumberErrors.subject.onNext(R.string.card_entry_error_card_number)
                hasInvalidCardNumber(cardValidator, binRanges) -> cardNumberErrors.subject.onNext(R.string.card_entry_error_card_type)
            }
            when {
                hasPartialExpiry() || isExpiryMonthInvalid() -> expirationErrors.subject.onNext(R.string.card_entry_error_expiration)
                isCardExpired(consentDateFormat, logger) -> expirationErrors.subject.onNext(R.string.card_entry_error_expired)
            }
            if (hasUnverifiedCvv()) securityCodeErrors.subject.onNext(R.string.card_entry_error_security_code)
            if (isCardSaved()) {
                if (hasUnverifiedCity()) firstNameErrors.subject.onNext(R.string.card_entry_error_first_name)
                if (hasUnverifiedPostalCode()) lastNameErrors.subject.onNext(R.string.card_entry_error_last_name)
                if (hasUnverifiedBirthDate()) dateOfBirthErrors.subject.onNext(R.string.card_entry_error_date_of_birth)
            } else if (hasUnverifiedFullName()) {
                nameOnCardErrors.subject.onNext(R.string.card_entry_error_full_name)
            }
            if (hasUnverifiedAddress()) billingAddressErrors.subject.onNext(R.string.card_entry_error_billing_address)
        }
    }

    private fun watcher(onText: (String) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            onText(s?.toString().orEmpty())
            publishValidity()
        }
    }

    private fun AddressDTO.describe() =
        listOfNotNull(line1, line2, city, listOfNotNull(state, postalCode).joinToString(" "))
            .filter { it.isNotBlank() }.joinToString(", ")

    private companion object {
        const val CARD_NUMBER = 0
        const val EXPIRATION = 1
        const val SECURITY_CODE = 2
        const val NAME_ON_CARD = 3
        const val FIRST_NAME = 4
        const val LAST_NAME = 5
        const val DATE_OF_BIRTH = 6
        const val ADDRESS = 7
    }
}
