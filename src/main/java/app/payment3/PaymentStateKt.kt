/*
 * Extension functions on PaymentScheduleContract.PaymentState turn a payment's fields into what
 * the payment screen shows: drawable and string resource ids, visibility constants, and formatted
 * amount and schedule text. Most results come from a few predicates: isPaidByCard,
 * isPaymentInfoAllocated, getPaymentMethodType, and the private isDateTimeZoneMismatch, which
 * compares the calendar day of the payment date with the site calendar. When those days differ,
 * the amount, schedule, description, edit-message and recurrence helpers switch to their mismatch
 * variants. Text comes through the loadString and loadStringFormat lambdas, so these functions
 * need no Android context of their own.
 */
package app.payment3

import android.view.View
import androidx.annotation.StringRes
import app.display.siteCalendarOrNow
import app.display.totalWithConditionalFee
import app.display.totalWithOptionalFee
import app.epoxy.visibilityMap
import app.lease.PaymentMethod
import app.lease.RecurrenceFrequency
import com.almedor.resident.R
import com.almedor.resident.data.PaymentSettingsDTO
import com.almedor.resident.data.SiteSettingsV2DTO
import java.math.BigDecimal
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Locale
import util.calendarDay
import util.capitalizeFirst
import app.display.toCalendar

/**
 * True only when the payment is not fromAutoPay and merchantLimits reports the incoming monthly
 * hard limit as exceeded; a null merchantLimits or a null flag gives false through the == true
 * check.
 */
fun PaymentScheduleContract.PaymentState.isPaidByCard(): Boolean {
    return !fromAutoPay && merchantLimits?.hasExceededIncomingMonthlyHardLimit == true
}

fun PaymentScheduleContract.PaymentState.getPaymentTitleRes(): Int {
    return if (this@getPaymentTitleRes.isPaymentInfoAllocated()) R.string.payment_title_split_rent else R.string.payment_title
}

/**
 * Uses the split-payment flag as the visibilityMap key.
 */
fun PaymentScheduleContract.PaymentState.getPaymentIconRes(): Int {
    return visibilityMap.getValue(isPaymentInfoAllocated())
}

/**
 * A missing allocation or a null isSplitPayment counts as not split.
 */
fun PaymentScheduleContract.PaymentState.isPaymentInfoAllocated(): Boolean {
    return paymentInfoAllocation?.isSplitPayment ?: false
}

/**
 * Requires a payment method of type CREDIT_CARD.id with a non-zero summary id, plus an allocation
 * whose requiresNewCCMethodTargetingDta is exactly true; a null at any step gives false.
 */
fun PaymentScheduleContract.PaymentState.isCreditCardAllocated(): Boolean {
    // Copied into a local so the null check can smart-cast; paymentInfoAllocation below is copied
    // for the same reason.
    val paymentMethod = paymentMethod
    if (paymentMethod != null &&
        paymentMethod.paymentMethodType == PaymentMethod.CREDIT_CARD.id &&
        paymentMethod.paymentMethodSummaryId != 0L
    ) {
        val paymentInfoAllocation = paymentInfoAllocation
        if (paymentInfoAllocation != null &&
            paymentInfoAllocation.requiresNewCCMethodTargetingDta == true
        ) {
            return true
        }
    }
    return false
}

/**
 * Picks the card drawable when isPaidByCard holds and the wallet drawable otherwise;
 * getAutoPayLabelRes follows the same rule with its own pair of drawables.
 */
fun PaymentScheduleContract.PaymentState.getPaymentLabelRes(): Int {
    return if (this@getPaymentLabelRes.isPaidByCard())
            R.drawable.quantum_ic_wallet_card_grey600_24
        else
            R.drawable.quantum_ic_account_balance_wallet_grey600_24
}

fun PaymentScheduleContract.PaymentState.getAutoPayLabelRes(): Int {
    return if (this@getAutoPayLabelRes.isPaidByCard())
            R.drawable.quantum_ic_update_wallet_card_grey600_24
        else
            R.drawable.quantum_ic_autorenew_wallet_grey600_24
}

/**
 * The key is true when isPaidByCard holds or warning has non-blank text; a null or whitespace-only
 * warning alone gives false.
 */
fun PaymentScheduleContract.PaymentState.getPaymentHintRes(): Int {
    return visibilityMap.getValue(isPaidByCard() || !warning.isNullOrBlank())
}

/**
 * Checks only that id is set.
 */
fun PaymentScheduleContract.PaymentState.hasDueDate(): Boolean {
    return this@hasDueDate.id != null
}

/**
 * Returns the fromAutoPay flag unchanged.
 */
fun PaymentScheduleContract.PaymentState.isOneTimePayment(): Boolean {
    return fromAutoPay
}

/**
 * A missing payment method is looked up as id 0, and any id that fromId cannot resolve to a value
 * falls back to PaymentMethod.NONE.
 */
fun PaymentScheduleContract.PaymentState.getPaymentMethodType(): PaymentMethod {
    return PaymentMethod.Companion.fromId(
        this@getPaymentMethodType.paymentMethod?.paymentMethodType ?: 0
    ) ?: PaymentMethod.NONE
}

/**
 * Editable when fromAutoPay is set or the payment date falls on a different calendar day from the
 * site calendar.
 */
fun PaymentScheduleContract.PaymentState.canEditPayment(settings: SiteSettingsV2DTO?): Boolean {
    return fromAutoPay || isDateTimeZoneMismatch(settings)
}

/**
 * The time-zone mismatch message takes priority; otherwise the recurring-payment alert is
 * returned, even when canEditPayment would be false.
 */
@StringRes
fun PaymentScheduleContract.PaymentState.getEditMessageRes(settings: SiteSettingsV2DTO?): Int {
    return if (isDateTimeZoneMismatch(settings))
            R.string.settings_alert_time_zone_mismatch
        else
            R.string.modify_recurring_payments_alert
}

/**
 * Builds the amount line. fee ends up holding the total from totalWithOptionalFee for bank
 * accounts or totalWithConditionalFee for cards, computed with the currency's
 * maximumFractionDigits. It falls back to the plain amount when the settings are null or the
 * method is neither type.
 */
fun PaymentScheduleContract.PaymentState.formatAmountText(
    loadString: (Int) -> String
, loadStringFormat: (Int, Any) -> String, currencyFormat: NumberFormat, paymentSettingsDTO: PaymentSettingsDTO?, siteSettingsDTO: SiteSettingsV2DTO?): String {
    val zeroAmount = BigDecimal.ZERO
    val hasAmount = amount > zeroAmount
    val hasMaxAmount = this@formatAmountText.maxAmount > zeroAmount
    var fee: BigDecimal? = null
    when (getPaymentMethodType()) {
        PaymentMethod.BANK_ACCOUNT -> {
            val paymentSettingsDTO = paymentSettingsDTO
            if (paymentSettingsDTO == null) {
                fee = null
            } else {
                fee = BigDecimal(paymentSettingsDTO.totalWithOptionalFee(amount, currencyFormat.maximumFractionDigits, false).toString())
            }
        }
        PaymentMethod.CREDIT_CARD -> {
            val paymentSettingsDTO = paymentSettingsDTO
            if (paymentSettingsDTO == null) {
                fee = null
            } else {
                fee = BigDecimal(paymentSettingsDTO.totalWithConditionalFee(amount, currencyFormat.maximumFractionDigits, false).toString())
            }
        }
        else -> {}
    }
    // With no settings, or for any other method type, the plain amount is shown.
    if (fee == null) {
        fee = amount
    }

    // On a day mismatch, a positive amount equal to balance shows the balance. compareTo ignores
    // scale, so 50.0 and 50.00 count as equal. A differing positive amount shows the fee-inclusive
    // total through payment_due_amount_fee. With no positive amount, the maxAmount text or the
    // invalid text is used.
    if (isDateTimeZoneMismatch(siteSettingsDTO)) {
        return if (hasAmount) {
                if (amount.compareTo(balance) != 0) {
                    loadStringFormat(
                        R.string.payment_due_amount_fee,
                        currencyFormat.format(fee)
                    )
                } else {
                    // balance.max(0) keeps a negative balance from being printed below zero.
                    currencyFormat.format(balance.max(zeroAmount))
                }
            } else if (hasMaxAmount) {
                loadStringFormat(
                    R.string.payment_due_amount_limited,
                    currencyFormat.format(maxAmount)
                )
            } else {
                loadString(R.string.payment_due_amount_invalid)
            }
    } else {
        // On the same day, a positive amount shows the total directly.
        if (hasAmount) {
            return currencyFormat.format(fee)
        } else if (hasMaxAmount) {
            // Caps the shown balance at maxAmount. With maxAmount 500, a balance of 320 gives 320,
            // a balance of 800 gives 500, and a balance of -20 gives 0.
            return currencyFormat.format(
                    this@formatAmountText.maxAmount.min(
                        this@formatAmountText.balance.max(zeroAmount)
                    )
                )
            } else {
            // Neither amount nor maxAmount is positive, so the balance, floored at zero, is shown.
            return currencyFormat.format(this@formatAmountText.balance.max(zeroAmount))
            }
        }
    }

/**
 * Returns null only for a one-time payment on the same calendar day as the site; every other case
 * yields text.
 */
fun PaymentScheduleContract.PaymentState.formatScheduleText(
    loadString: (Int) -> String
, loadStringFormat: (Int, Any) -> String, currencyFormat: NumberFormat, dateFormat: DateFormat, siteSettingsDTO: SiteSettingsV2DTO?) : String? {
    val zeroAmount = BigDecimal.ZERO
    val hasAmount = amount > zeroAmount
    val hasMaxAmount = this@formatScheduleText.maxAmount > zeroAmount
    val schedule: String
    if (isDateTimeZoneMismatch(siteSettingsDTO)) {
        // On a mismatch the text uses the payment date itself rather than frequency.nextDate, and
        // only the recurring variant is capitalized.
        if (this@formatScheduleText.frequency != RecurrenceFrequency.ONE_TIME) {
            return loadStringFormat(
                R.string.payment_frequency_schedule_one_time_mismatch, arrayOf<String>(
                    loadString(this@formatScheduleText.frequency.labelRes).lowercase(Locale.ROOT),
                    dateFormat.format(date) // payment due date
                )
            ).capitalizeFirst()
        } else {
            return loadStringFormat(
                R.string.payment_one_time_date_mismatch, arrayOf<String>(
                    dateFormat.format( date) // payment due date
                )
            )
        }
    } else if (this@formatScheduleText.frequency != RecurrenceFrequency.ONE_TIME) {
        // For recurring payments, the next date comes from frequency.nextDate(date). The
        // positive-amount, maxAmount-limited and invalid variants differ only in their resource,
        // and the limited one also passes the formatted maxAmount.
        if (hasAmount) {
            schedule = loadStringFormat(
                R.string.payment_frequency_schedule_next_date, arrayOf<String>(
                    loadString(this@formatScheduleText.frequency.labelRes).lowercase(Locale.ROOT),
                    dateFormat.format(this@formatScheduleText.frequency.nextDate(date))
                )
            )
        } else if (hasMaxAmount) {
            schedule = loadStringFormat(
                R.string.payment_frequency_schedule_next_date_limited, arrayOf<String>(
                    loadString(this@formatScheduleText.frequency.labelRes).lowercase(Locale.ROOT),
                    dateFormat.format(this@formatScheduleText.frequency.nextDate(date)),
                    currencyFormat.format(this@formatScheduleText.maxAmount)
                )
            )
        } else {
            schedule = loadStringFormat(
                R.string.payment_frequency_schedule_next_date_invalid, arrayOf<String>(
                    loadString(this@formatScheduleText.frequency.labelRes).lowercase(Locale.ROOT),
                    dateFormat.format(this@formatScheduleText.frequency.nextDate(date))
                )
            )
        }
    } else {
        return null // no schedule
    }
    return schedule.capitalizeFirst()
}

fun PaymentScheduleContract.PaymentState.getRecurrenceType(
    siteSettingsDTO: SiteSettingsV2DTO?):
        Int {
    // INVISIBLE comes only from a one-time payment dated today; everything else gives VISIBLE.
    if (isDateTimeZoneMismatch(siteSettingsDTO)) {
        // A day mismatch shows the view for every frequency, including ONE_TIME.
        return View.VISIBLE
    }
    return when (this@getRecurrenceType.frequency) {
        RecurrenceFrequency.ONE_TIME -> View.INVISIBLE
        else -> View.VISIBLE
    }
}

/**
 * Chooses the mismatched-zones hint over the default warning string when the calendar days differ.
 */
@StringRes
fun PaymentScheduleContract.PaymentState.getDescriptionRes(siteSettingsDTO: SiteSettingsV2DTO?): Int {
    return if (isDateTimeZoneMismatch(siteSettingsDTO)) {
            R.string.make_onetime_payment_rent_hint_mismatched_zones
        } else {
            R.string.make_payment_rent_solid_red_warning
        }
}

/**
 * The first value is the method type id, or 0 when there is no method; the second is the payment
 * id, or 0L when it is null.
 */
fun PaymentScheduleContract.PaymentState.getTypeAndAmount(): Pair<Int, Long> {
    return Pair(paymentMethod?.paymentMethodType ?: 0, this@getTypeAndAmount.id ?: 0L)
}

//region Formatting ------------------------------------------------------------------------------
fun PaymentScheduleContract.PaymentState.getDisplayLabel(loadString: (Int) -> String): String {
    // Returns the debit label when isPaidByCard holds; otherwise returns warning, or an empty
    // string when warning is null.
    return if (this@getDisplayLabel.isPaidByCard()) loadString(R.string.debit_label) else warning.orEmpty()
}

/**
 * Compares only the calendarDay of the payment date's calendar with that of siteCalendarOrNow,
 * which is called on the possibly null settings. A true result sends every caller above into its
 * mismatch branch.
 */
private fun PaymentScheduleContract.PaymentState.isDateTimeZoneMismatch(siteSettingsDTO: SiteSettingsV2DTO?): Boolean {
    return date.toCalendar().calendarDay() != siteSettingsDTO.siteCalendarOrNow().calendarDay()
}
