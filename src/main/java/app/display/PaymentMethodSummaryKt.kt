package app.display

import app.lease.PaymentMethod
import app.lease.PaymentMethodType
import com.almedor.resident.data.PaymentMethodDTO
import com.almedor.resident.data.PaymentMethodRequestDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO

/** Localised name of the short account type, falling back to the raw account type. */
public fun PaymentMethodSummaryDTO.getDisplayName(loadString: (Int) -> String): String? =
  accountTypeShort?.let { PaymentMethodType.localizedName(it, loadString) } ?: accountType

/** The string for [placeholderResId] followed by the display number. */
public fun PaymentMethodSummaryDTO.labelWithName(
  loadString: (Int) -> String,
  placeholderResId: Int,
): String = "${loadString(placeholderResId)} $displayNumber"

/** Display name followed by the display number. */
public fun PaymentMethodSummaryDTO.fullDisplayName(loadString: (Int) -> String): String =
  "${getDisplayName(loadString)} $displayNumber"

/**
 * An id that fromId maps to anything but CREDIT_CARD, including no match, gives false.
 */
public fun PaymentMethodSummaryDTO.isCreditCard(): Boolean =
  PaymentMethod.fromId(paymentMethodType) == PaymentMethod.CREDIT_CARD

/** Converts the summary to a [PaymentMethodDTO]. */
public fun PaymentMethodSummaryDTO.toPaymentMethodDTO(): PaymentMethodDTO = PaymentMethodDTO(
  paymentMethodId = paymentMethodSummaryId.toInt(),
  displayNumber = displayNumber ?: "",
  paymentMethodEnumType = paymentMethodType,
)

/**
 * Display summary built from a payment method request; the summary id is 0.
 */
public fun PaymentMethodRequestDTO.toSummary(
  loadString: (Int) -> String,
): PaymentMethodSummaryDTO {
  // The ACH type wins; only when it is absent or maps to no key is the card type tried.
  val accountTypeShort = achPaymentType?.let { PaymentMethodType.fromAchPaymentType(it)?.key }
    ?: cardType?.let { PaymentMethodType.fromCardType(it)?.key }
  return PaymentMethodSummaryDTO(
    paymentMethodSummaryId = 0,
    paymentMethodType = paymentMethodType,
    accountTypeShort = accountTypeShort,
    accountType = accountTypeShort?.let { PaymentMethodType.localizedName(it, loadString) },
    displayNumber = accountNumber?.takeLast(4) ?: last4Digits,
  )
}
