/*
 * Formats a rent reporting subscription for display: prices, dates, a key, name fallbacks, a label
 * resource for the package term, and Int visibility flags looked up from visibilityMap by a
 * Boolean. Every function reads only the DTO and its arguments. Missing values become "-" or null.
 * formatNextPaymentDate falls back to formatScheduledDate, and hasAnyPayment depends on
 * isNextPaymentDateMissing and statusCode.
 */
package app.display

import android.view.View
import androidx.annotation.StringRes
import app.epoxy.visibilityMap
import com.almedor.resident.R
import com.almedor.resident.data.ModifyRentReportingSubscriptionDTO
import com.almedor.resident.data.RentReportingSubscriptionDTO
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Date

// Display/format helpers for RentReportingSubscriptionDTO

// Map DTO to a modify DTO
fun RentReportingSubscriptionDTO.toModifyDTO(): ModifyRentReportingSubscriptionDTO {
    // Builds the modify DTO from the subscription id and the fixed value 3; no other field is
    // copied.
    return ModifyRentReportingSubscriptionDTO(id, 3)
}

// Formatted package price, or "-" when there is no package
fun RentReportingSubscriptionDTO.formatPackagePrice(currencyFormat: NumberFormat): String =
    rentReportingPackage
        ?.let { pkg -> currencyFormat.format(pkg.amount) }
        ?: "-"

/**
 * Reads trialEndDate, not any other end field, and gives "-" when it is null.
 */
fun RentReportingSubscriptionDTO.formatEndDate(dateFormat: DateFormat): String =
    trialEndDate
        ?.let { date -> dateFormat.format(date) } ?: "-"

// Key format: accountId-id
fun RentReportingSubscriptionDTO.subscriptionKey(): String =
    "$accountId-$id"

// Card last 4 or "-"
fun RentReportingSubscriptionDTO.displayName(): String =
    cardLast4 ?: "-"

// Next payment date formatter; falls back to the scheduled date
fun RentReportingSubscriptionDTO.formatNextPaymentDate(
    dateFormat: DateFormat,
    getNextPaymentDate: (RentReportingSubscriptionDTO) -> Date? = { it.nextPaymentDate }
): String =
    getNextPaymentDate(this)
        ?.let { date -> dateFormat.format(date) }
        ?: formatScheduledDate(dateFormat)

// Whether the date picked by the getter is missing
fun RentReportingSubscriptionDTO.isNextPaymentDateMissing(
    getNextPaymentDate: (RentReportingSubscriptionDTO) -> Date?
): Boolean =
    getNextPaymentDate(this) == null

/**
 * Only terms 1 and 12 have a label; any other term, or a missing package, gives null.
 */
@StringRes
fun RentReportingSubscriptionDTO.packageTermLabelRes(): Int? =
    when (rentReportingPackage?.subscriptionTerm) {
        1 -> R.string.prompt_current_rent_reporting_package_term_monthly
        12 -> R.string.prompt_current_rent_reporting_package_term_yearly
        else -> null
    }

/**
 * Visible only when trialEndDate is later than the current moment; a null date counts as false.
 */
fun RentReportingSubscriptionDTO.futurePaymentFlag(): Int =
    visibilityMap.getValue(trialEndDate?.after(Date()) ?: false)

fun RentReportingSubscriptionDTO.hasNextPaymentFlag(): Int =
    visibilityMap.getValue(nextPaymentDate != null)

/**
 * Used as the fallback of formatNextPaymentDate, so a subscription with neither date shows "-".
 */
fun RentReportingSubscriptionDTO.formatScheduledDate(dateFormat: DateFormat): String =
    autoOptinNextPaymentDate
        ?.let { date -> dateFormat.format(date) } ?: "-"

fun RentReportingSubscriptionDTO.hasAnyPayment(): Int {
    // True when lastSuccessfulPaymentDate is set or statusCode finds a card or account last 4, so
    // either card or account digits alone are enough.
    val present = !isNextPaymentDateMissing { it.lastSuccessfulPaymentDate } || (statusCode() != null)
    return visibilityMap.getValue(present)
}

fun RentReportingSubscriptionDTO.lacksNextPaymentDate(): Boolean =
    nextPaymentDate == null

/**
 * Returns View.VISIBLE whatever the subscription holds.
 */
fun RentReportingSubscriptionDTO.zeroFlag(): Int = View.VISIBLE

// Fallback chain: card last 4 -> account last 4 -> "-"
fun RentReportingSubscriptionDTO.nameOrFallback(): String =
    cardLast4 ?: accountLast4 ?: "-"

/**
 * Card digits win over account digits: with both set the result is the confirmed title, with only
 * account digits it is the processing prompt, and with neither it is null.
 */
@StringRes
fun RentReportingSubscriptionDTO.statusCode(): Int? =
    cardLast4?.let { R.string.title_payment_schedule_payment_confirmed } ?:
    accountLast4?.let { R.string.prompt_payment_schedule_payment_processing }

// Visibility flag for status id 6
fun RentReportingSubscriptionDTO?.flagForStatusSix(): Int =
    visibilityMap.getValue(this != null && subscriptionStatusId == 6)
