/*
 * Validation checks and request builders over BankAccountState. Most checks come in pairs: a
 * has/is predicate tests the valid form, and a hasInvalid-style variant reports an error only once
 * the field is non-empty, so untouched fields show none. toPaymentRequest builds its request
 * through buildPaymentRequest and, for countryId 43, passes it through withRoutingNumber with the
 * institution and transit numbers.
 */
package app.display

import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.BankVerificationRequestDTO
import com.almedor.resident.data.BillingAddressDTO
import com.almedor.resident.data.PaymentMethodRequestDTO
import app.bankaccount.BankAccountForm.BankAccountState
import app.lease.PaymentMethod
import app.lease.PaymentMethodType

fun BankAccountState.hasUnverifiedAddress(): Boolean = accountBillingAddress != null && !isValidAddress()

/**
 * Always uses the forUpdate rule, so the postal code must pass PostalCodes.isValid for the address
 * country.
 */
fun BankAccountState.isValidAddress(): Boolean = accountBillingAddress?.let { it.isCompleteAddress(true) } == true

fun BankAccountState.hasAdultBirthDate(): Boolean = accountBillingDateOfBirth != null && !isUnder18()

/**
 * A null birth date makes this false, which is why hasAdultBirthDate also requires a date.
 */
fun BankAccountState.isUnder18(): Boolean = accountBillingDateOfBirth?.isUnder18Now() == true

fun BankAccountState.hasFirstAndLast(): Boolean = hasFirstName() && hasLastName()

/**
 * A name of only spaces is invalid, while an empty one is merely missing and shows no error.
 */
fun BankAccountState.hasInvalidFirstName(): Boolean = accountBillingFirstName.length > 0 && !hasFirstName()

fun BankAccountState.hasFirstName(): Boolean = accountBillingFirstName.isNotBlank()

fun BankAccountState.hasInvalidLastName(): Boolean = accountBillingLastName.length > 0 && !hasLastName()

fun BankAccountState.hasLastName(): Boolean = accountBillingLastName.isNotBlank()

/**
 * The whole string must be 3 to 17 digits; spaces or dashes fail.
 */
fun BankAccountState.isValidAccountNumber(): Boolean = accountNumber.matches("\\d{3,17}".toRegex())

fun BankAccountState.hasSingleWordField(): Boolean {
    return accountOwnerName.isNotBlank() && !hasMultipleWords()
}

fun BankAccountState.hasMultipleWords(): Boolean {
    // Splits on single spaces after trimming, so "Ann  Lee" with two spaces gives three parts and
    // still counts as several words.
    return accountOwnerName.trim().split(" ").size > 1
}

fun BankAccountState.hasInvalidCode(): Boolean {
    return institutionNumber.length > 0 && !isThreeDigitCode()
}

fun BankAccountState.isThreeDigitCode(): Boolean {
    return institutionNumber.matches("\\d{3}".toRegex())
}

/**
 * Requires id 0 and empty account fields only; billing name, address and birth date are ignored.
 */
fun BankAccountState.isBlankForm(): Boolean {
    return id == 0 && accountTypeShort.length == 0 && accountNumber.length == 0 && transitNumber.length == 0 && institutionNumber.length == 0 && routingNumber.length == 0 && accountOwnerName.length == 0
}

fun BankAccountState.hasInvalidNineDigits(): Boolean {
    return routingNumber.length > 0 && !isNineDigitNumber()
}

fun BankAccountState.isNineDigitNumber(): Boolean {
    return routingNumber.matches("\\d{9}".toRegex())
}

fun BankAccountState.toPaymentRequest(countryId: Long?, forUpdate: Boolean): PaymentMethodRequestDTO {
    return if (countryId == 43L) {
        buildPaymentRequest(forUpdate).withRoutingNumber(institutionNumber, transitNumber)
    } else {
        buildPaymentRequest(forUpdate)
    }
}

private fun BankAccountState.buildPaymentRequest(forUpdate: Boolean): PaymentMethodRequestDTO {
    // The owner name is destructured into the first and last name sent on the request.
    val (name, lastName) = accountOwnerName.splitPair()
    val address: AddressDTO? = accountBillingAddress

    // billingAddress is sent only when forUpdate is true and an address exists; it carries the
    // separate billing names and birth date, not the owner name.
    return PaymentMethodRequestDTO(
        paymentMethodType = PaymentMethod.BANK_ACCOUNT.id,
        achPaymentType = PaymentMethodType.fromValue(accountTypeShort)?.typeName,
        firstName = name,
        lastName = lastName,
        accountNumber = accountNumber,
        routingNumber = routingNumber,
        billingAddress = address.takeIf { forUpdate }?.let {
            BillingAddressDTO(
                firstName = accountBillingFirstName,
                lastName = accountBillingLastName,
                dateOfBirth = accountBillingDateOfBirth,

                line1 = it.line1,
                line2 = it.line2,
                city = it.city,
                state = it.state,
                postalCode = it.postalCode,
                countryId = it.countryId
            )
        },
    )
}

fun BankAccountState.toBankVerificationRequest(): BankVerificationRequestDTO {
    return BankVerificationRequestDTO(
        accountNumber = accountNumber,
        routingNumber = routingNumber,
    )
}

fun BankAccountState.hasInvalidFiveDigitCode(): Boolean {
    return transitNumber.length > 0 && !isFiveDigitCode()
}

/**
 * The transit number must be exactly five digits.
 */
fun BankAccountState.isFiveDigitCode(): Boolean {
    return transitNumber.matches("\\d{5}".toRegex())
}
