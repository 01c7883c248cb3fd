/*
 * A base view model for a bank-account form keeps its data in an immutable BankAccountState and
 * holds one subject per field. Each text watcher writes the new text into formState with copy()
 * and then emits on its field's subject, so the view can re-run that field's TestSuite. Every
 * assignment to formState or nickname calls the abstract refreshUi, so the UI redraws on each
 * keystroke. The rule lambdas read formState only when they run, so they always see the latest
 * edit. isValid compares formState with snapshotState, which subclasses set through bindFormState
 * or pastState. handleResult drives the save flow, and resetSubjects gives the next save a fresh
 * saveSubject.
 */
package app.bankaccount

import android.text.TextWatcher
import android.view.View
import app.branding.ConditionalCase
import app.branding.TestSuite
import app.display.formatMultiLineAddress
import app.display.hasAdultBirthDate
import app.display.hasInvalidCode
import app.display.hasInvalidFirstName
import app.display.hasInvalidFiveDigitCode
import app.display.hasInvalidLastName
import app.display.hasInvalidNineDigits
import app.display.hasMultipleWords
import app.display.hasSingleWordField
import app.display.hasUnverifiedAddress
import app.display.isValidAddress
import app.display.isUnder18
import app.display.hasFirstAndLast
import app.events.ErrorEvent
import app.events.Event.INSTANCE as Event
import app.bankaccount.BankAccountForm.BankAccountFormBase
import app.bankaccount.BankAccountForm.BankAccountState
import app.lease.PaymentMethod
import app.lease.PaymentMethodType
import app.presenter.base.Loadable
import app.presenter.base.RetryPolicy
import app.resources2.ResourceIds
import app.session2.ICurrentUnitAgreementProvider
import app.ui.helpers.TextWatcherFactory
import com.almedor.resident.data.AddressDTO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.DateFormat
import java.util.Date

abstract class UnitAgreementEditorBase : BankAccountForm.ViewModel() {

    /**
     * These are BehaviorSubjects, so a late subscriber still gets the latest emission. Most carry
     * only the Event signal, but focusSubject carries the focused View and accountTypeSubject
     * carries the chosen PaymentMethodType.
     */
    private val nameSubject = BehaviorSubject.create<Any>()

    private val phoneSubject = BehaviorSubject.create<Any>()

    private var emailSubject = BehaviorSubject.create<Any>()

    private var citySubject = BehaviorSubject.create<Any>()

    private val stateSubject = BehaviorSubject.create<Any>()

    private val focusSubject = BehaviorSubject.create<Any>()

    private val line1Subject = BehaviorSubject.create<Any>()

    private val line2Subject = BehaviorSubject.create<Any>()

    private val zipSubject = BehaviorSubject.create<Any>()

    private val countrySubject = BehaviorSubject.create<Any>()

    private val typeSubject = BehaviorSubject.create<Any>()

    private val accountTypeSubject = BehaviorSubject.create<Any>()

    private val checkSubject = BehaviorSubject.create<Any>()

    private val pendingTypeSubject = BehaviorSubject.create<Any>()

    private val selectionSubject = BehaviorSubject.create<Any>()

    private val dtoSubject = BehaviorSubject.create<Any>()

    private val dateSubject = BehaviorSubject.create<Any>()

    private val dateTextSubject = BehaviorSubject.create<Any>()

    private val addressTextSubject = BehaviorSubject.create<Any>()

    private val pendingSubject = BehaviorSubject.create<Any>()

    /**
     * saveSubject is a var and a PublishSubject because handleResult completes it. A completed
     * subject cannot emit again, so resetSubjects swaps in a new one.
     */
    private var saveSubject = PublishSubject.create<Any>()

    private val argsSubject = BehaviorSubject.create<Any>()

    /**
     * This is the baseline that isValid compares formState against. The default is an empty state
     * until a subclass binds a loaded one.
     */
    protected var snapshotState: BankAccountState = BankAccountState()

    open val editable: Boolean = true

    open var nickname: String = ""
        set(value) {
            field = value
            refreshUi()
        }

    /**
     * nicknameWatcher exposes this watcher, and institutionField exposes line1Subject. Like every
     * watcher here, it uses !!, so a null text throws instead of being stored.
     */
    private val line1Watcher: TextWatcher = TextWatcherFactory.create(onTextChanged = { text ->
        nickname = text!!
        line1Subject.onNext(Event)
    })

    private val line1Binding: Observable<Any> = toObservable(line1Subject)

    /**
     * The condition holds when nickname is non-empty and differs from formState.accountNumber. For
     * example, nickname "abc" with accountNumber "abd" gives true, while equal values give false.
     * transitNumberState exposes this suite.
     */
    private val line1Rules: TestSuite = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.resourceId2132017202) {
                nickname.length > 0 && formState.accountNumber != nickname
            }
        )
    )

    /**
     * setLineTwo writes accountBillingFirstName, and routingWatcher exposes this watcher.
     * line2Subject feeds accountTypeField.
     */
    private val line2Watcher: TextWatcher = TextWatcherFactory.create(onTextChanged = { text ->
        setLineTwo(text!!)
        line2Subject.onNext(Event)
    })

    private val line2Binding: Observable<Any> = toObservable(line2Subject)

    private val line2Rules: TestSuite = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.resourceId2132017188) { hasInvalidFirstName(formState) }
        )
    )

    /**
     * setLineOne writes accountBillingLastName, and billingLastNameWatcher exposes this watcher.
     * zipSubject feeds billingLastNameField, whose suite is zipRules.
     */
    private val zipWatcher: TextWatcher = TextWatcherFactory.create(onTextChanged = { text ->
        setLineOne(text!!)
        zipSubject.onNext(Event)
    })

    private val zipBinding: Observable<Any> = toObservable(zipSubject)

    private val zipRules: TestSuite = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.resourceId2132017188) { hasInvalidLastName(formState) }
        )
    )

    /**
     * Only the birthDate setter signals countrySubject, after the new date is already in
     * formState.
     */
    private val countryBinding: Observable<Any> = toObservable(countrySubject)

    private val countryRules: TestSuite = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.resourceId2132017184) { hasAdultBirthDate(formState) }
        )
    )

    /**
     * Only the billingAddress setter signals typeSubject, after the new address is already in
     * formState.
     */
    private val typeBinding: Observable<Any> = toObservable(typeSubject)

    private val typeRules: TestSuite = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.resourceId2132018346) { hasUnverifiedAddress(formState) }
        )
    )

    /**
     * The setters below each build a copy and assign it here, so this setter, and with it
     * refreshUi, runs once per edit. Initializers never call it, so refreshUi does not run during
     * construction.
     */
    open var formState: BankAccountState = BankAccountState()
        set(value) {
            field = value
            refreshUi()
        }

    /**
     * setZip writes accountOwnerName. accountNumberWatcher exposes this watcher, and
     * ownerNameField exposes nameSubject.
     */
    private val nameWatcher: TextWatcher = TextWatcherFactory.create(onTextChanged = { text ->
        setZip(text!!)
        nameSubject.onNext(Event)
    })

    private val nameBinding: Observable<Any> = toObservable(nameSubject)

    /**
     * setState writes routingNumber. ownerNameWatcher exposes this watcher, and routingNumberField
     * exposes phoneSubject.
     */
    private val phoneWatcher: TextWatcher = TextWatcherFactory.create(onTextChanged = { text ->
        setState(text!!)
        phoneSubject.onNext(Event)
    })

    private val phoneBinding: Observable<Any> = toObservable(phoneSubject)

    /**
     * setCountry writes transitNumber. transitNumberWatcher exposes this watcher, and
     * transitNumberField exposes emailSubject.
     */
    private val emailWatcher: TextWatcher = TextWatcherFactory.create(onTextChanged = { text ->
        setCountry(text!!)
        emailSubject.onNext(Event)
    })

    private val emailBinding: Observable<Any> = toObservable(emailSubject)

    /**
     * setStreet writes institutionNumber. The same watcher is returned as transitWatcher, and
     * institutionNumberField exposes citySubject.
     */
    override val cityWatcher: TextWatcher = TextWatcherFactory.create(onTextChanged = { text ->
        setStreet(text!!)
        citySubject.onNext(Event)
    })

    private val cityBinding: Observable<Any> = toObservable(citySubject)

    /**
     * setCity writes accountNumber, which is the value line1Rules and isUnchanged compare nickname
     * against. accountNumberInputWatcher exposes this watcher.
     */
    private val stateWatcher: TextWatcher = TextWatcherFactory.create(onTextChanged = { text ->
        setCity(text!!)
        stateSubject.onNext(Event)
    })

    private val stateBinding: Observable<Any> = toObservable(stateSubject)

    /**
     * Gaining focus pushes the View to focusSubject, which getAddressSubject exposes. Losing focus
     * runs clearPendingErrors instead, so each focus change takes exactly one path.
     */
    private val focusListener: View.OnFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        if (hasFocus) {
            focusSubject.onNext(view)
        }
        if (!hasFocus) {
            clearPendingErrors()
        }
    }

    private val addressBinding: Observable<Any> = toObservable(focusSubject)

    /**
     * paymentMethodSelection exposes accountTypeSubject's stream, which emits only when
     * paymentMethodInput changes type or when a subclass pushes to it through getLoadingSubject.
     */
    private val selectionBinding: Observable<Any> = toObservable(accountTypeSubject)

    private val checkBinding: Observable<Any> = toObservable(checkSubject)

    private val dateBinding: Observable<Any> = toObservable(pendingTypeSubject)

    private val pendingBinding: Observable<Any> = toObservable(selectionSubject)

    private val saveBinding: Observable<Any> = toObservable(dtoSubject)

    private val validBinding: Observable<Any> = toObservable(dateSubject)

    private val previewBinding: Observable<Any> = toObservable(dateTextSubject)

    private val dateSubjectBinding: Observable<Any> = toObservable(addressTextSubject)

    private val spanBinding: Observable<Any> = toObservable(pendingSubject)

    private val reminderBinding: Observable<Any> = toObservable(argsSubject)

    /**
     * The numeric and word-count suites below read formState lazily. nineDigitState,
     * fiveDigitState, ownerNameState and cityState expose them.
     */
    private val sizeRules: TestSuite = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.resourceId2132018589) { hasInvalidNineDigits(formState) }
        )
    )

    /**
     * This suite has no cases at all and is exposed as noValidationState.
     */
    private val emptyRules: TestSuite = TestSuite(emptyList())

    private val bankRules: TestSuite = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.resourceId2132019110) { hasInvalidFiveDigitCode(formState) }
        )
    )

    private val bankValidRules: TestSuite = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.resourceId2132017721) { hasInvalidCode(formState) }
        )
    )

    private val streetRules: TestSuite = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.resourceId2132017826) { hasSingleWordField(formState) }
        )
    )

    override val accountTypeField: Observable<Any> get() = line2Binding

    override val accountNumberWatcher: TextWatcher get() = nameWatcher

    /**
     * The address is stored first so that typeRules, once signalled, checks the new value.
     * billingAddressText receives the formatted multi-line text, or an empty string when the
     * address is null.
     */
    override var billingAddress: AddressDTO?
        get() = formState.accountBillingAddress
        set(dto) {
            formState = formState.copy(accountBillingAddress = dto)
            addressTextSubject.onNext(dto?.let { formatMultiLineAddress(it) }.orEmpty())
            typeSubject.onNext(Event)
        }

    override val institutionField: Observable<Any> get() = line1Binding

    override val ownerNameField: Observable<Any> get() = nameBinding

    override val billingFirstNameField: Observable<Any> get() = checkBinding

    open fun setLineTwo(value: String) {
        formState = formState.copy(accountBillingFirstName = value)
    }

    open fun setLineOne(value: String) {
        formState = formState.copy(accountBillingLastName = value)
    }

    open fun setCity(value: String) {
        formState = formState.copy(accountNumber = value)
    }

    open fun setZip(value: String) {
        formState = formState.copy(accountOwnerName = value)
    }

    override val routingWatcher: TextWatcher get() = line2Watcher

    override val transitWatcher: TextWatcher get() = cityWatcher

    open fun setStreet(value: String) {
        formState = formState.copy(institutionNumber = value)
    }

    /**
     * This value is read from the agreement provider on each access. It is null when there is no
     * current agreement or it has no details.
     */
    override val birthDateMillis: Long?
        get() = getAgreementHolder().getCurrentUnitAgreement()?.details?.operatingBankAccountCountryId

    /**
     * The date is stored before countrySubject fires so that countryRules checks it. The formatted
     * text uses the subclass's DateFormat and is empty for a null date.
     */
    override var birthDate: Date?
        get() = formState.accountBillingDateOfBirth
        set(date) {
            formState = formState.copy(accountBillingDateOfBirth = date)
            dateTextSubject.onNext(date?.let { getDateFormat().format(it) }.orEmpty())
            countrySubject.onNext(Event)
        }

    open fun setState(value: String) {
        formState = formState.copy(routingNumber = value)
    }

    open fun setCountry(value: String) {
        formState = formState.copy(transitNumber = value)
    }

    override val focusChangeListener: View.OnFocusChangeListener get() = focusListener

    override val ownerNameState: TestSuite get() = bankValidRules

    override val ownerNameWatcher: TextWatcher get() = phoneWatcher

    override val transitNumberState: TestSuite get() = line1Rules

    override val cityState: TestSuite get() = streetRules

    override val transitNumberWatcher: TextWatcher get() = emailWatcher

    override val billingLastNameWatcher: TextWatcher get() = zipWatcher

    override val nicknameWatcher: TextWatcher get() = line1Watcher

    override val accountNumberInputWatcher: TextWatcher get() = stateWatcher

    override val routingNumberField: Observable<Any> get() = phoneBinding

    override val transitNumberField: Observable<Any> get() = emailBinding

    override val institutionNumberField: Observable<Any> get() = cityBinding

    override val accountNumberField: Observable<Any> get() = stateBinding

    override val billingLastNameField: Observable<Any> get() = zipBinding

    override val billingDateOfBirthField: Observable<Any> get() = countryBinding

    override val billingAddressField: Observable<Any> get() = typeBinding

    override val paymentMethodSelection: Observable<Any> get() = selectionBinding

    override val pendingTypeField: Observable<Any> get() = dateBinding

    override val selectionField: Observable<Any> get() = pendingBinding

    override val saveEvents: Observable<Any> get() = saveBinding

    override val dateField: Observable<Any> get() = validBinding

    override val billingDateOfBirthText: Observable<Any> get() = previewBinding

    override val billingAddressText: Observable<Any> get() = dateSubjectBinding

    override val messages: Observable<Any> get() = reminderBinding

    override val billingAddressState: TestSuite get() = typeRules

    override val billingDateOfBirthState: TestSuite get() = countryRules

    override val billingFirstNameState: TestSuite get() = line2Rules

    override val billingLastNameState: TestSuite get() = zipRules

    override val noValidationState: TestSuite get() = emptyRules

    override val nineDigitState: TestSuite get() = sizeRules

    override val fiveDigitState: TestSuite get() = bankRules

    /**
     * Each access wraps whatever saveSubject is current, so a Completable taken before
     * resetSubjects stays tied to the old, completed subject.
     */
    override val saveCompletion: Completable get() = toCompletable(saveSubject)

    /**
     * This returns accountOwnerName, the value that nameWatcher writes through setZip.
     */
    open fun getAccountNumber(): String {
        return formState.accountOwnerName
    }

    /**
     * This is the inverse of line1Rules' second check. For example, an empty nickname and an empty
     * accountNumber count as unchanged.
     */
    protected fun isUnchanged(): Boolean {
        return nickname == formState.accountNumber
    }

    /**
     * A null value from birthDateMillis never equals 43, so this is false when no agreement is
     * loaded.
     */
    protected fun isDefaultUnitType(): Boolean {
        return birthDateMillis == 43L
    }

    protected fun isSpecialUnitType(): Boolean {
        return birthDateMillis == 244L
    }

    /**
     * The replacement happens before start(), so anything start sets up that reads saveCompletion
     * gets a subject that can still complete.
     */
    open fun resetSubjects() {
        saveSubject = PublishSubject.create()
        start()
    }

    // Message shown after a save attempt finishes with the given status
    private fun toStringResId(status: Int): Int {
        // handleResult calls this only for statuses 1 and 3, so the fallback id is not reached
        // from there.
        return when (status) {
            1 -> ResourceIds.resourceId2132017308
            3 -> ResourceIds.resourceId2132017306
            else -> ResourceIds.resourceId2132017338
        }
    }

    /**
     * The loadable is told whether to retry before the status switch, whatever the status is.
     * Statuses 0 and 2 turn loading on and 4 turns it off. For 1 or 3, an editable form first
     * sends an ErrorEvent on argsSubject, which feeds messages. For example, status 3 sends
     * resourceId2132017306 and then completes saveCompletion. Any other status only reaches the
     * loadable.
     */
    open fun handleResult(loadable: Loadable?, status: Int) {
        loadable?.load(
            RetryPolicy.shouldRetry(status)
        )
        when (status) {
            0 -> setLoading(true)
            1, 3 -> {
                if (editable) {
                    ErrorEvent(toStringResId(status), argsSubject).send()
                }
                saveSubject.onComplete()
            }
            2 -> setLoading(true)
            4 -> setLoading(false)
        }
    }

    /**
     * This relies on BankAccountState equality, so typing a value and then restoring every field
     * to the snapshot makes it false again.
     */
    override fun isValid(): Boolean {
        return snapshotState != formState
    }

    /**
     * This runs streetRules and line1Rules, the suites exposed as cityState and
     * transitNumberState. The focus listener calls it whenever a field loses focus.
     */
    protected open fun clearPendingErrors() {
        cityState.runFirstPassingTest()
        transitNumberState.runFirstPassingTest()
    }

    protected fun isJointAccount(): Boolean {
        return hasMultipleWords(formState)
    }

    /**
     * The getter falls back to NONE when accountTypeShort matches no known code. The setter
     * records whether the code was already the same before copying, so setting the current type
     * again still refreshes the UI but does not re-emit paymentMethodSelection.
     */
    override var paymentMethodInput: PaymentMethodType
        get() = PaymentMethodType.fromValue(formState.accountTypeShort) ?: PaymentMethodType.NONE
        set(value) {
            val c = formState.accountTypeShort == value.shortCode
            formState = formState.copy(accountTypeShort = value.shortCode)
            if (!c) {
                accountTypeSubject.onNext(value)
            }
        }

    protected fun isBankAccountType(): Boolean {
        return paymentMethodInput.paymentMethod == PaymentMethod.BANK_ACCOUNT
    }

    override val billingDobFieldPlaceholder: Observable<Any> get() = spanBinding

    open fun getAddressSubject(): Observable<Any> {
        return addressBinding
    }

    protected fun getSelectionSubject(): BehaviorSubject<Any> {
        return selectionSubject
    }

    protected fun getCheckSubject(): BehaviorSubject<Any> {
        return checkSubject
    }

    /**
     * This returns the same subject paymentMethodInput emits on, so a subclass that pushes here
     * also drives paymentMethodSelection.
     */
    protected fun getLoadingSubject(): BehaviorSubject<Any> {
        return accountTypeSubject
    }

    protected fun getPendingTypeSubject(): BehaviorSubject<Any> {
        return pendingTypeSubject
    }

    protected fun getPendingSubject(): BehaviorSubject<Any> {
        return pendingSubject
    }

    /**
     * The nickname and formState setters call this synchronously on every edit.
     */
    abstract fun refreshUi()

    abstract fun getDateFormat(): DateFormat

    abstract fun getAgreementHolder(): ICurrentUnitAgreementProvider

    /** The state last loaded (or started from), as the editors read it. */
    protected var pastState: BankAccountState
        get() = snapshotState
        set(value) {
            snapshotState = value
        }

    /** The form's starting state: the form is changed (valid to save) once it differs. */
    protected fun bindFormState(state: BankAccountState) {
        snapshotState = state
    }

    // The checks under the names the presenters call them by
    protected fun usesTransitNumber(): Boolean = isDefaultUnitType()
    protected fun usesRoutingNumber(): Boolean = isSpecialUnitType()
    protected fun areRequiredFieldsValid(): Boolean = isBankAccountType()
    protected fun areSimpleFieldsValid(): Boolean = isJointAccount()
    protected fun isAccountOwnerNameValid(): Boolean = isJointAccount()
    protected fun isAccountTypeValid(): Boolean = isBankAccountType()

    /** The holder's name, birth date and address count only where the form asks for them. */
    protected fun areAdditionalFieldsValid(): Boolean =
        !isEditable || hasFirstAndLast(formState) && !isUnder18(formState) && isValidAddress(formState)
}
