/*
 * Validation checks for a card payment form state. Most come in pairs: isX says whether a field
 * passes, and hasUnverifiedX is true only when the field has input that fails, so an empty field
 * is never flagged. Card number checks combine the Luhn check with a brand, found either by
 * PaymentMethodType or through the query provider and bin ranges.
 */
package app.display

import app.auth.support.ScrubbingLogger
import app.lease.PaymentMethodType
import app.payment3.PaymentFormView.State as CCDecoratorPaymentFormState
import payment.forte.LuhnValidator
import util.CardBrand
import util.QueryProvider as CardQueryProvider
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

fun CCDecoratorPaymentFormState.hasUnverifiedAddress() =
    billingAddressDto != null && !isAddressVerified()

/**
 * A null address is not verified; isCompleteAddress(true) must return true.
 */
fun CCDecoratorPaymentFormState.isAddressVerified() =
    billingAddressDto?.isCompleteAddress(true) == true

fun CCDecoratorPaymentFormState.hasUnverifiedBirthDate() =
    billingDateOfBirth != null && !isAdult()

/**
 * A null birth date never counts as adult.
 */
fun CCDecoratorPaymentFormState.isAdult() =
    billingDateOfBirth?.let { !it.isUnder18Now() } == true

fun CCDecoratorPaymentFormState.hasUnverifiedCity() =
    billingFirstName.isNotEmpty() && !isCityFilled()

/**
 * Checks billingFirstName, so hasUnverifiedCity is true only when that value is whitespace only,
 * such as "  ".
 */
fun CCDecoratorPaymentFormState.isCityFilled() = billingFirstName.isNotBlank()

/**
 * Follows the same pattern on billingLastName: only a whitespace-only value is flagged.
 */
fun CCDecoratorPaymentFormState.hasUnverifiedPostalCode() =
    billingLastName.isNotEmpty() && !isPostalCodeFilled()

fun CCDecoratorPaymentFormState.isPostalCodeFilled() =
    billingLastName.isNotBlank()

fun CCDecoratorPaymentFormState.isCardExpired(
    dateFormat: DateFormat,
    logger: ScrubbingLogger,
): Boolean {
    // Incomplete expiry counts as not expired and is left to hasPartialExpiry.
    if (!isExpiryComplete()) return false

    return try {
        val expirationDate =
            "$expirationMonth/$expirationYear"
                .let {
                    // Two-digit years are read as 2000 onwards
                    (dateFormat as SimpleDateFormat).set2DigitYearStart(Date(100, 0, 1))
                    // set2DigitYearStart changes the caller's format object, not a copy. The text
                    // "07/25" parses to the first instant of July 2025 in the format's zone.
                    dateFormat.parse(it) ?: return false
                }
                .toCalendar()

        // Comparing against one month ago keeps a card valid through its expiry month. For 07/25,
        // the card counts as expired once today is after 1 August 2025.
        val currentDate = Date().toCalendar().apply { add(Calendar.MONTH, -1) }

        currentDate.after(expirationDate)
    } catch (e: ParseException) {
        // A parse failure is reported and treated as not expired.
        logger.report(e, "CreditCardDecorator", "Error parsing expiration date")
        false
    }
}

fun CCDecoratorPaymentFormState.hasPartialExpiry() =
    (expirationMonth.isNotEmpty() || expirationYear.isNotEmpty()) && !isExpiryComplete()

/**
 * Each part must be exactly two characters long, so month "7" with year "25" is incomplete.
 */
fun CCDecoratorPaymentFormState.isExpiryComplete() =
    expirationMonth.length == 2 && expirationYear.length == 2

/**
 * Non-numeric text becomes 0, which is invalid. An empty month is not flagged.
 */
fun CCDecoratorPaymentFormState.isExpiryMonthInvalid() =
    if (expirationMonth.isNotEmpty()) {
        (expirationMonth.toIntOrNull() ?: 0) !in 1..12
    } else false

fun CCDecoratorPaymentFormState.hasUnverifiedFullName() =
    nameOnCard.isNotEmpty() && !isFullName()

/**
 * Any space makes a full name, even a trailing one, because "Ann " splits into "Ann" and "".
 */
fun CCDecoratorPaymentFormState.isFullName() =
    nameOnCard.split(" ").size > 1

fun CCDecoratorPaymentFormState.hasUnverifiedCvv() =
    cardSecurityCode.isNotEmpty() && !isCvvValid()

/**
 * Exactly 3 characters pass, so a 4-character code fails.
 */
fun CCDecoratorPaymentFormState.isCvvValid() = cardSecurityCode.length == 3

fun CCDecoratorPaymentFormState.getCardBrand(
    validator: CardQueryProvider,
    creditCardBinRanges: List<CreditCardBinRange>,
): CardBrand = validator.buildFilter(cardNumber, creditCardBinRanges)

fun CCDecoratorPaymentFormState.hasUnverifiedCardNumber() =
    cardNumber.length > 0 && !isCardNumberComplete()

fun CCDecoratorPaymentFormState.hasInvalidCardNumber(
    validator: CardQueryProvider,
    creditCardBinRanges: List<CreditCardBinRange>,
) = cardNumber.isNotEmpty() &&
        !isCardNumberValid(validator, creditCardBinRanges)

/**
 * Requires exactly 16 characters, a brand from PaymentMethodType and a Luhn pass. A 15-character
 * number never counts as complete.
 */
fun CCDecoratorPaymentFormState.isCardNumberComplete() =
    PaymentMethodType.detectBrand(cardNumber) != null &&
            cardNumber.length == 16 && LuhnValidator.isValid(cardNumber)

/**
 * Length isn't checked here. The query provider, given the bin ranges, must return a brand other
 * than NONE.
 */
fun CCDecoratorPaymentFormState.isCardNumberValid(
    validator: CardQueryProvider,
    creditCardBinRanges: List<CreditCardBinRange>,
) = LuhnValidator.isValid(cardNumber) &&
        validator.buildQuery(
            cardNumber,
            creditCardBinRanges,
        ) != CardBrand.NONE
