package app.display

import com.almedor.resident.R
import com.almedor.resident.data.PaymentSettingsDTO
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Bank convenience fee rounded to [scale] decimals with [RoundingMode.HALF_UP], or `null` when it
 * is absent. With [requirePositive] the fee must be present; a fee that is not positive then
 * gives `null`.
 */
public fun PaymentSettingsDTO.getRoundedFee(
  scale: Int,
  requirePositive: Boolean = false,
): Double? {
  // HALF_UP on the decimal form of the double: 2.345 at scale 2 gives 2.35.
  val fee = bankConvenienceFee?.toBigDecimal()
    ?.setScale(scale, RoundingMode.HALF_UP)?.toDouble()
  // With requirePositive an absent fee throws NullPointerException here instead of giving null.
  return if (requirePositive && !(fee!! > 0.0)) null else fee
}

/**
 * Bank convenience fee of the selected rail rounded to [scale] decimals, or `null` when it is
 * absent or 0, or with [requirePositive] when the rounded fee is not positive.
 */
public fun PaymentSettingsDTO.getRoundedFeeChecked(
  scale: Int,
  isDta: Boolean,
  requirePositive: Boolean = false,
): Double? {
  val fee = (if (isDta) bankDTAConvenienceFee else bankConvenienceFee) ?: return null
  // An exact 0 is treated like an absent fee, so callers fall back to no fee.
  if (fee == 0.0) return null
  val rounded = fee.toBigDecimal().setScale(scale, RoundingMode.HALF_UP).toDouble()
  // A fee that rounds away, e.g. 0.004 at scale 2, gives 0.0, or null with requirePositive.
  return if (requirePositive && !(rounded > 0.0)) null else rounded
}

/**
 * [enteredAmount] plus the rounded [PaymentSettingsDTO.bankConvenienceFee] (0 when absent).
 */
public fun PaymentSettingsDTO.totalWithFlatFee(enteredAmount: BigDecimal, scale: Int): Double {
  // Both sides are rounded before adding: fee 1.5, amount 10.005, scale 2 gives 1.50 + 10.01 =
  // 11.51.
  val fee = getRoundedFee(scale) ?: 0.0
  return fee.toBigDecimal().setScale(scale, RoundingMode.HALF_UP)
    .add(enteredAmount.setScale(scale, RoundingMode.HALF_UP))
    .toDouble()
}

/**
 * [enteredAmount] plus the selected rail's rounded bank convenience fee (0 when absent or 0).
 */
public fun PaymentSettingsDTO.totalWithOptionalFee(
  enteredAmount: BigDecimal,
  scale: Int,
  isDta: Boolean,
): Double {
  val fee = getRoundedFeeChecked(scale, isDta) ?: 0.0
  return fee.toBigDecimal().setScale(scale, RoundingMode.HALF_UP)
    .add(enteredAmount.setScale(scale, RoundingMode.HALF_UP))
    .toDouble()
}

/**
 * Card fee for [enteredAmount]: the service-fee percentage of the amount when the resident pays
 * it, plus the flat card convenience fee. With [requirePositive], a fee that is not positive
 * gives `null`.
 */
public fun PaymentSettingsDTO.amountWithSurcharge(
  enteredAmount: BigDecimal,
  scale: Int,
  requirePositive: Boolean = false,
): Double? {
  // The percentage is a fraction (0.03 for 3%) and multiplies the amount directly.
  val ccServiceFeePercentage =
    if (isCCServiceFeePaidByResident) ccServiceFeePercentage?.let { it.toBigDecimal() } ?: BigDecimal.ZERO
    else BigDecimal.ZERO
  val ccConvenienceFee = ccConvenienceFee?.toBigDecimal() ?: BigDecimal.ZERO
  val convenienceFee = ccConvenienceFee.setScale(scale, RoundingMode.HALF_UP)
  val gross = enteredAmount.setScale(scale, RoundingMode.HALF_UP)
  // Rounded after multiplying: 0.03 × 100.00 = 3.0000, giving 3.00; with a 1.25 flat fee the total
  // is 4.25.
  val serviceFeeAmount =
    ccServiceFeePercentage.multiply(gross).setScale(scale, RoundingMode.HALF_UP)
  val total = convenienceFee.plus(serviceFeeAmount)
  val result = total.toDouble()
  // Compared as BigDecimal, so a zero at any scale counts as not positive.
  return if (requirePositive && total <= BigDecimal.ZERO) null else result
}

/**
 * Card fee for [enteredAmount] on the rail selected by [isDta]: the rail's service-fee percentage
 * of the amount when the resident pays it, plus the rail's flat card convenience fee. With
 * [requirePositive], a fee that is not positive gives `null`.
 */
public fun PaymentSettingsDTO.amountWithFeeOption(
  enteredAmount: BigDecimal,
  scale: Int,
  requirePositive: Boolean = false,
  isDta: Boolean,
): Double? {
  // Each rail has its own percentage and payer flag; the percentage counts only when the resident
  // pays on that rail.
  val ccServiceFeePercentage = if (isFeeAvailable(isDta)) {
    (if (isDta) ccDTAServiceFeePercentage else this.ccServiceFeePercentage)?.toBigDecimal()
      ?: BigDecimal.ZERO
  } else BigDecimal.ZERO

  val ccConvenienceFee = (if (isDta) ccDTAConvenienceFee else this.ccConvenienceFee) ?: 0.0

  val convenienceFee = ccConvenienceFee.toBigDecimal().setScale(scale, RoundingMode.HALF_UP)
  val gross = enteredAmount.setScale(scale, RoundingMode.HALF_UP)
  val serviceFeeAmount = ccServiceFeePercentage.multiply(gross).setScale(scale, RoundingMode.HALF_UP)
  val total = convenienceFee.plus(serviceFeeAmount)
  val result = total.toDouble()
  return if (requirePositive && result <= 0.0) null else result
}

/**
 * [enteredAmount] plus the card fee from [amountWithSurcharge] (0 when absent).
 */
public fun PaymentSettingsDTO.totalWithFeeRate(enteredAmount: BigDecimal, scale: Int): Double {
  val fee = amountWithSurcharge(enteredAmount, scale) ?: 0.0
  return fee.toBigDecimal().setScale(scale, RoundingMode.HALF_UP)
    .add(enteredAmount.setScale(scale, RoundingMode.HALF_UP))
    .toDouble()
}

/**
 * [enteredAmount] plus the card fee from [amountWithFeeOption] on the rail selected by [isDta]
 * (0 when absent).
 */
public fun PaymentSettingsDTO.totalWithConditionalFee(
  enteredAmount: BigDecimal,
  scale: Int,
  isDta: Boolean,
): Double {
  // isDta is named because the defaulted requirePositive parameter sits before it.
  val fee = amountWithFeeOption(enteredAmount, scale, isDta = isDta)
    ?: 0.0
  return fee.toBigDecimal().setScale(scale, RoundingMode.HALF_UP)
    .add(enteredAmount.setScale(scale, RoundingMode.HALF_UP))
    .toDouble()
}

/**
 * Amount before card fees, recovered from [amountWithCreditCardFees]: the flat card convenience
 * fee is subtracted and the rest divided by `1 + ccServiceFeePercentage` (percentage only when
 * the resident pays it), then truncated to whole units.
 */
public fun PaymentSettingsDTO.grossForCardFees(
  amountWithCreditCardFees: BigDecimal,
  scale: Int,
): Double {
  val ccServiceFeePercentage =
    if (isCCServiceFeePaidByResident) ccServiceFeePercentage?.let { it.toBigDecimal() } ?: BigDecimal.ZERO
    else BigDecimal.ZERO
  val ccConvenienceFee = ccConvenienceFee?.toBigDecimal() ?: BigDecimal.ZERO
  val convenienceFee = ccConvenienceFee.setScale(scale, RoundingMode.HALF_UP)
  val net = amountWithCreditCardFees.subtract(convenienceFee).setScale(scale, RoundingMode.HALF_UP)
  // Inverts amountWithSurcharge: 104.25 with a 1.25 flat fee and 3% gives 103.00 / 1.03 = 100.00,
  // so 100. divide keeps net's scale with HALF_EVEN, and DOWN then drops the fraction, so 50.00 /
  // 1.03 = 48.54 becomes 48.
  return net.divide(BigDecimal.ONE.plus(ccServiceFeePercentage), RoundingMode.HALF_EVEN)
    .setScale(scale, RoundingMode.HALF_UP)
    .setScale(0, RoundingMode.DOWN)
    .toDouble()
}

/** [amountWithBankFees] minus the rounded bank convenience fee; 0 when there is no fee. */
public fun PaymentSettingsDTO.bankFeeRemainder(
  amountWithBankFees: BigDecimal,
  scale: Int,
): Double {
  // Falling back to the amount itself makes the result 0 when there is no fee.
  val bankFee = getRoundedFee(scale) ?: amountWithBankFees.toDouble()
  return amountWithBankFees.subtract(bankFee.toBigDecimal()).toDouble()
}

/**
 * Formatted bank convenience fee of the rail selected by [isDta], or `null` when it is 0 or
 * absent.
 */
public fun PaymentSettingsDTO.formatFeeAmount(isDta: Boolean, format: (Double) -> String): String? {
  val fee = if (isDta) bankDTAConvenienceFee else bankConvenienceFee
  // An absent fee passes this check and gives null from the let below.
  if (fee == 0.0) return null
  return fee?.let { format(it) }
}

/**
 * "<formatted amount> <note>" when the bank fee is set, the placeholder string otherwise.
 */
public fun PaymentSettingsDTO.describeFee(
  isDta: Boolean,
  format: (Double) -> String,
  loadString: (Int) -> String,
): String = formatFeeAmount(isDta, format)?.let { amount ->
  "$amount ${loadString(R.string.note)}"
} ?: loadString(R.string.placeholder)

/**
 * Card fee text "<percentage> + <formatted fee> <note>", dropping the part that is unset. When
 * neither is set, `null` if [nullWhenUnset], else the placeholder string.
 */
public fun PaymentSettingsDTO.describeFeeRate(
  isDta: Boolean,
  format: (Double) -> String,
  loadString: (Int) -> String,
  nullWhenUnset: Boolean = false,
): String? {
  val percentage = describeFeePercent(isDta)
  val fee = formatRate(isDta, format)
  return when {
    // The combined case must come first, or a set percentage would hide the flat fee.
    percentage != null && fee != null -> "$percentage + $fee ${loadString(R.string.note)}"
    percentage != null -> "$percentage ${loadString(R.string.note)}"
    fee != null -> "$fee ${loadString(R.string.note)}"
    nullWhenUnset -> null
    else -> loadString(R.string.placeholder)
  }
}

/**
 * Card service-fee percentage of the selected rail as text, or `null` when the resident does not
 * pay it or the percentage is absent or 0.
 */
public fun PaymentSettingsDTO.describeFeePercent(isDta: Boolean): String? {
  // A percentage that the resident does not pay is never shown, even when it is set.
  if (!isFeeAvailable(isDta)) return null
  return (if (isDta) ccDTAServiceFeePercentage else ccServiceFeePercentage)
    ?.takeIf { it != 0.0 }?.toStringWithPercentage()
}

/**
 * Formatted flat card convenience fee of the selected rail, or `null` when it is absent or 0.
 */
public fun PaymentSettingsDTO.formatRate(isDta: Boolean, format: (Double) -> String): String? {
  // An absent fee stays null through takeIf, so absent and 0 both give null.
  val fee =
    if (isDta) ccDTAConvenienceFee.takeIf { it != 0.0 } else ccConvenienceFee.takeIf { it != 0.0 }
  return fee?.let { format(it) }
}

/** Formats a fraction as a percentage, e.g. 0.03 as "3.0%". */
private fun Double.toStringWithPercentage() : String{
  // Multiplying as BigDecimal keeps 0.07 as "7.0%"; a double multiply gives 7.000000000000001.
  return "${toBigDecimal().multiply(100.0.toBigDecimal()).toDouble()}%"
}

/** Whether pre-lease payments are paused. */
public val PaymentSettingsDTO.isFeeEnabled: Boolean
  get() = arePreLeasePaymentsPaused

/**
 * True when no eviction is pending, pre-lease payments are not paused and at least one payment
 * rail is enabled.
 */
public val PaymentSettingsDTO.isFeeApplicable: Boolean
  get() = !isEvictionPending && !isFeeEnabled && (canMakeBankPayments || canMakeCreditCardPayments)

/** At least one payment rail is enabled for the resident. */
public val PaymentSettingsDTO.supportsPayment: Boolean
  get() = canMakeBankPayments || canMakeCreditCardPayments

/** Whether the resident pays the card service fee on the selected rail. */
public fun PaymentSettingsDTO.isFeeAvailable(isDta: Boolean): Boolean =
  if (isDta) isCCDTAServiceFeePaidByResident else isCCServiceFeePaidByResident
