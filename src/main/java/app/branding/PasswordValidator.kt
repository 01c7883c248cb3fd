package app.branding

class PasswordValidator {
    fun isValid(password: String): Boolean {
        // All four checks must pass. && stops at the first failing one, so the later checks are
        // skipped.
        return hasMinimumLength(password) &&
                hasUppercase(password) &&
                hasLowercase(password) &&
                hasDigitOrSymbol(password)
    }

    fun hasMinimumLength(password: String?): Boolean {
        // A password of exactly 8 characters passes. A null password always fails.
        return password != null && password.length >= 8
    }

    /**
     * Checks if the password contains at least one lowercase character.
     *
     * @param password The password to check.
     * @return True if the password contains at least one lowercase character, otherwise false.
     */
    fun hasLowercase(password: String?): Boolean {
        password?.let {
            return password.chars().anyMatch { Character.isLowerCase(it) }
        } ?: return false
    }

    /**
     * Checks if the password contains at least one digit or one symbol.
     *
     * @param password The password to check.
     * @return True if the password contains at least one digit or symbol, otherwise false.
     */
    fun hasDigitOrSymbol(password: String?): Boolean {
        password?.let {
            val hasDigit = it.any { char -> char.isDigit() }
            // Any character that is not a letter or digit counts as a symbol, spaces included, so
            // "Abcdefg " passes isValid.
            val hasSymbol = it.any { char -> !char.isLetterOrDigit() }
            return hasDigit || hasSymbol
        } ?: return false
    }

        /**
     * Checks if the password contains at least one uppercase letter.
     *
     * @param password The password to check.
     * @return True if the password contains at least one uppercase letter, false otherwise.
     */
    fun hasUppercase(password: String?): Boolean {
        password?.let {
            return it.chars().anyMatch { char ->
                Character.isUpperCase(char)
            }
        } ?: return false
    }
}
