/*
 * Formats and validates postal codes by looking up a rule keyed by country id, falling back to a
 * generic rule for ids not in the map. The US rule groups nine digits as 5-4, the Canadian rule
 * splits six characters into 3 and 3, and the generic rule only bounds the length.
 */
package util;

import java.util.HashMap;
import java.util.Map;

/** Provides formatting and validation rules for postal codes by country. */
public abstract class PostalCodes {

    private static final Map validators = createValidators();
    private static final PostalRule defaultValidator = new GenericPostalRule();

    private static Map createValidators() {
        Map dict = new HashMap();
        // Keys are boxed as Long, and the long countryId passed to format and isValid autoboxes to
        // Long, so the lookups match.
        dict.put(244L, new UsPostalRule());
        dict.put(43L, new CanadianPostalRule());
        return dict;
    }

    /** Formats the postal code if applicable. */
    public static String format(long countryId, String postalCode) {
        // A null code becomes "", while a blank one such as "  " comes back unchanged, without any
        // rule applied.
        if (StringUtils.isNull(postalCode)) {
            return "";
        }
        if (StringUtils.isNullOrBlank(postalCode)) {
            return postalCode;
        }
        if (validators.containsKey(countryId)) {
            PostalRule deliveryField = (PostalRule) validators.get(countryId);
            if (deliveryField != null) {
                return deliveryField.formatValue(postalCode);
            }
        }
        return defaultValidator.formatValue(postalCode);
    }

    /** Indicates if the value is a valid postal code. */
    public static boolean isValid(long countryId, String postalCode) {
        if (StringUtils.isNullOrEmpty(postalCode)) {
            return false;
        }
        if (validators.containsKey(countryId)) {
            PostalRule field = (PostalRule) validators.get(countryId);
            // A key mapped to null counts as valid.
            return field == null || field.validateValue(postalCode);
        }
        return defaultValidator.validateValue(postalCode);
    }

    public interface PostalRule {

        String formatValue(String value);

        boolean validateValue(String value);
    }

    private static class UsPostalRule implements PostalRule {

        @Override
        public String formatValue(String value) {
            String stripped = stripDashes(value);
            // "12345-6789" strips to "123456789" and returns "12345-6789". Ten digits keep only
            // the first nine. Shorter input returns with its dashes removed, for example "12345".
            return stripped.length() >= 9
                ? stripped.substring(0, 5)
                    + "-"
                    + stripped.substring(5, 9)
                : stripped;
        }

        @Override
        public boolean validateValue(String value) {
            // Dashes anywhere are ignored, so "1-2345" passes as five digits.
            return stripDashes(value).matches("(\\d{5})|(\\d{9})");
        }

        public String stripDashes(String input) {
            return StringUtils.isNull(input) ? "" : input.replace("-", "");
        }
    }

    private static class CanadianPostalRule implements PostalRule {

        @Override
        public String formatValue(String value) {
            String stripped = stripSpaces(value);
            // "k1a 0b1" becomes "k1a0b1" and then "k1a 0b1"; letter case is left as it is.
            return stripped.length() >= 6
                ? stripped.substring(0, 3)
                    + " "
                    + stripped.substring(3, 6)
                : stripped;
        }

        @Override
        public boolean validateValue(String value) {
            // Only the count of letters and digits is checked, not the order in which letters and
            // digits alternate.
            return stripSpaces(value).matches("[A-Za-z\\d]{6}");
        }

        public String stripSpaces(String input) {
            return StringUtils.isNull(input) ? "" : input.replace(" ", "");
        }
    }

    private static class GenericPostalRule implements PostalRule {

        @Override
        public String formatValue(String value) {
            return StringUtils.isNull(value) ? "" : value;
        }

        @Override
        public boolean validateValue(String value) {
            // The length is measured on the raw value, so spaces or dashes count toward the 3 to 8
            // limit.
            return !StringUtils.isNull(value)
                && value.length() >= 3
                && value.length() <= 8;
        }
    }
}
