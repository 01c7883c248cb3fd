/*
 * Checks a digit string with the Luhn checksum through one shared instance. Starting at the
 * rightmost digit it doubles every second digit, subtracts 9 from results above 9, and accepts
 * when the sum is a multiple of 10.
 */
package app.payment;

public final class LuhnChecker {

    public static final LuhnChecker INSTANCE = new LuhnChecker();


    private LuhnChecker() {
    }

    public final boolean isValid(String str) {
        // Null or any non-digit character, such as a space or a dash, gives false, but an empty
        // string passes because its sum is 0; for "18", 8 is kept and 1 doubles to 2, so the sum
        // is 10 and the string is valid.
        if (str == null) {
            return false;
        }
        int sum = 0;
        boolean flag = true;
        for (int i = str.length() - 1; -1 < i; i--) {
            char charAt = str.charAt(i);
            if (!Character.isDigit(charAt)) {
                return false;
            }
            int numericValue = Character.getNumericValue(charAt);
            boolean nextFlag = !flag;
            // every second digit from the right is doubled
            if (!flag) {
                numericValue *= 2;
            }
            if (numericValue > 9) {
                numericValue -= 9;
            }
            sum += numericValue;
            flag = nextFlag;
        }
        return sum % 10 == 0;
    }
}
