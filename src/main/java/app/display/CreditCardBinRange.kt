package app.display

/**
 * One BIN range of card numbers: numbers whose first binLength digits fall between from and to
 * belong to the card type creditCardTypeString and have between creditCardMinLength and
 * creditCardMaxLength digits.
 */
interface CreditCardBinRange {
    val binLength: Int
    val creditCardMaxLength: Int
    val creditCardMinLength: Int
    val creditCardTypeString: String?
    val from: Int
    val to: Int
}
