/*
 * Redacts log text in two stages. If any sensitive token from RedactionRules appears, ignoring
 * case, the whole text is replaced by a notice naming the first token matched. Otherwise each
 * sensitive regex masks its matches with [redacted].
 */
package app.auth.support;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class LogRedactor implements Redactor {

    @Override
    public String redact(String input) {
        // Null and blank input are returned as they are.
        if (input == null || StringsKt.isBlank(input)) return input;

        String matchedToken = null;
        for (String token : RedactionRules.getSensitiveTokens()) {
            if (StringsKt.contains(input, token, true)) {
                matchedToken = token;
                break;
            }
        }

        if (matchedToken != null) {
            return "[Log redacted due to occurrences of not-allowed token: " + matchedToken + "]";
        }

        String result = input;
        for (Regex pattern : RedactionRules.getSensitivePatterns()) {
            result = pattern.replace(result, "[redacted]");
        }
        return result;
    }
}
