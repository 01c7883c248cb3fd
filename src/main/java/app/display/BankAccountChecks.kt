/*
 * Wraps the bank-account form's validation and conversion extensions as top-level functions that
 * take the form state, or a DTO, as a plain argument. Each function only delegates to the
 * extension of the same name and returns its result unchanged, so the rules themselves live in the
 * extensions. Presenters call these functions instead of the receiver form.
 */
package app.display

import app.bankaccount.BankAccountForm.BankAccountState
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.BankVerificationRequestDTO
import com.almedor.resident.data.PaymentMethodDTO
import com.almedor.resident.data.PaymentMethodRequestDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO

/*
 * The bank-account form's checks in the form its presenters call them: the form state passed as
 * the argument rather than as the receiver of PaymentFormExtKt's extensions.
 */
fun hasInvalidFirstName(state: BankAccountState): Boolean = state.hasInvalidFirstName()
/**
 * Each check delegates its whole result, so changing a rule here has no effect; the extension has
 * to change instead.
 */
fun hasInvalidLastName(state: BankAccountState): Boolean = state.hasInvalidLastName()
fun hasAdultBirthDate(state: BankAccountState): Boolean = state.hasAdultBirthDate()
fun hasUnverifiedAddress(state: BankAccountState): Boolean = state.hasUnverifiedAddress()
fun hasInvalidNineDigits(state: BankAccountState): Boolean = state.hasInvalidNineDigits()
fun hasInvalidFiveDigitCode(state: BankAccountState): Boolean = state.hasInvalidFiveDigitCode()
fun hasInvalidCode(state: BankAccountState): Boolean = state.hasInvalidCode()
fun hasSingleWordField(state: BankAccountState): Boolean = state.hasSingleWordField()
fun hasMultipleWords(state: BankAccountState): Boolean = state.hasMultipleWords()
fun isValidAccountNumber(state: BankAccountState): Boolean = state.isValidAccountNumber()
fun isValidAddress(state: BankAccountState): Boolean = state.isValidAddress()
fun isUnder18(state: BankAccountState): Boolean = state.isUnder18()
fun hasFirstAndLast(state: BankAccountState): Boolean = state.hasFirstAndLast()
fun isThreeDigitCode(state: BankAccountState): Boolean = state.isThreeDigitCode()
fun isNineDigitNumber(state: BankAccountState): Boolean = state.isNineDigitNumber()
fun isFiveDigitCode(state: BankAccountState): Boolean = state.isFiveDigitCode()
/**
 * countryId may be null and forUpdate is passed as given; building the request is left entirely to
 * the extension.
 */
fun toPaymentRequest(state: BankAccountState, countryId: Long?, forUpdate: Boolean): PaymentMethodRequestDTO =
    state.toPaymentRequest(countryId, forUpdate)
fun toBankVerificationRequest(state: BankAccountState): BankVerificationRequestDTO = state.toBankVerificationRequest()
/**
 * Unlike the others, this function and the next take a payment summary or an address DTO, not the
 * form state.
 */
fun toPaymentMethodDTO(summary: PaymentMethodSummaryDTO): PaymentMethodDTO = summary.toPaymentMethodDTO()
fun formatMultiLineAddress(address: AddressDTO): String = address.formatMultiLineAddress()
