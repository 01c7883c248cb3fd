/*
 * Subclasses supply matchesPattern. isValid rejects null or empty input, while isValidOrEmpty
 * accepts it and consults the pattern only for non-empty text.
 */
package util;

public abstract class TextValidator {

    public boolean isValidOrEmpty(String value) {
        return !(value != null && value.length() != 0)
            || this.matchesPattern(value) ;
    }

    public boolean isValid(String value) {
        return value != null && value.length() != 0 && this.matchesPattern(value);
    }

    protected abstract boolean matchesPattern(String value);
}
