package app.lease

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize
import androidx.annotation.StringRes
import com.almedor.resident.R

/**
 * The short account type of a payment method (AccountTypeShort): the two bank account kinds and
 * the card brands. Keys follow the card processor's codes ("C"/"S" for ACH accounts, "visa",
 * "mast", "disc" for cards); typeName is the name the server gives in ACHPaymentType / CardType.
 */
@Parcelize
enum class PaymentMethodType(
    val key: String,
    val typeName: String,
    @StringRes val labelResId: Int,
    val paymentMethod: PaymentMethod,
) : Parcelable {
    NONE("", "", R.string.payment_method_type_none, PaymentMethod.NONE),
    CHECKING("C", "Checking", R.string.payment_method_type_checking, PaymentMethod.BANK_ACCOUNT),
    SAVINGS("S", "Savings", R.string.payment_method_type_savings, PaymentMethod.BANK_ACCOUNT),
    VISA("visa", "Visa", R.string.payment_method_type_visa, PaymentMethod.CREDIT_CARD),
    MASTERCARD("mast", "MasterCard", R.string.payment_method_type_mastercard, PaymentMethod.CREDIT_CARD),
    DISCOVER("disc", "Discover", R.string.payment_method_type_discover, PaymentMethod.CREDIT_CARD);

    /** The short code (AccountTypeShort) the bank-account form keeps. */
    val shortCode: String get() = key

    /** The bank-account form's call form of [labelResId]. */
    @StringRes
    fun labelResId(): Int = labelResId

    companion object {

        /** The bank account kinds a resident picks from. */
        fun getAll(): List<PaymentMethodType> = listOf(CHECKING, SAVINGS)

        /** The bank-account form's name for [getAll]. */
        fun all(): List<PaymentMethodType> = getAll()

        /** By short key, case ignored; an unknown or blank key gives null. */
        fun fromValue(key: String?): PaymentMethodType? =
            key?.takeIf { it.isNotBlank() }?.let { k -> entries.find { it.key.equals(k, ignoreCase = true) } }

        /** A bank kind by its ACH name or key; card brands never match. */
        fun fromAchPaymentType(type: String): PaymentMethodType? =
            entries.find { it.paymentMethod == PaymentMethod.BANK_ACCOUNT && it.matches(type) }

        /** A card brand by its card type name or key; bank kinds never match. */
        fun fromCardType(type: String): PaymentMethodType? =
            entries.find { it.paymentMethod == PaymentMethod.CREDIT_CARD && it.matches(type) }

        /** The localized label of a short key, or null for an unknown key. */
        fun localizedName(key: String, loadString: (Int) -> String): String? =
            fromValue(key)?.let { loadString(it.labelResId) }

        /** The entry whose localized label is label; NONE when none is. */
        fun fromLabel(label: String, loadString: (Int) -> String): PaymentMethodType =
            entries.find { it != NONE && loadString(it.labelResId) == label } ?: NONE

        /** The card brand a (partial) card number starts like, or null. */
        fun detectBrand(cardNumber: String): PaymentMethodType? = when {
            CardPatterns.getVisaPattern().containsMatchIn(cardNumber) -> VISA
            CardPatterns.getMastercardPattern().containsMatchIn(cardNumber) -> MASTERCARD
            CardPatterns.getDiscoverPattern().containsMatchIn(cardNumber) -> DISCOVER
            else -> null
        }

        /** The payment method type of a card brand; NONE (no accepted brand) gives null. */
        fun fromCardBrand(brand: util.CardBrand): PaymentMethodType? = when (brand) {
            util.CardBrand.VISA -> VISA
            util.CardBrand.MASTERCARD -> MASTERCARD
            util.CardBrand.DISCOVER -> DISCOVER
            util.CardBrand.NONE -> null
        }

        /** The list icon of a short account type key: a card for card brands, else the bank account's. */
        @DrawableRes
        fun iconForAccountType(key: String): Int =
            if (fromValue(key)?.paymentMethod == PaymentMethod.CREDIT_CARD) R.drawable.creditCardIcon
            else R.drawable.quantum_ic_account_balance_wallet_grey600_24

        private fun PaymentMethodType.matches(type: String): Boolean =
            typeName.equals(type.trim(), ignoreCase = true) || key.equals(type.trim(), ignoreCase = true)
    }
}
