package util

/**
 * The card network a card number belongs to, as a QueryProvider finds it from the number and the
 * server's BIN ranges. NONE: no accepted network matches.
 */
enum class CardBrand {
    NONE,
    VISA,
    MASTERCARD,
    DISCOVER,
}
